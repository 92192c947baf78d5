/*
 * Registers itself on the loader's context when constructed. On each package broadcast it marks
 * the loader's content changed, so a started loader reloads.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.loader.content.Loader;

/** Tells the loader that the installed apps changed. */
public class PackageChangeReceiver extends BroadcastReceiver {
    public final Loader loader;

    public PackageChangeReceiver(Loader loader) {
        this.loader = loader;
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        // Package broadcasts carry a package: data URI, and without this scheme the filter matches
        // none of them.
        filter.addDataScheme("package");
        loader.getContext().registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        loader.onContentChanged();
    }
}
