package unnamed;

import android.content.Context;
import android.widget.Toast;

public final class AppUtils {

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /** Whether the package name hashes to the given value. */
    public static boolean isPackageAllowed(String packageName, int hash) {
        return AppConfig.matchesHash(packageName, hash);
    }

    /** On older Android an unlock is not taken as a change of the front app. */
    public static boolean shouldSkipPackageUpdate() {
        return AppConfig.isOldAndroid();
    }
}
