/*
 * Loads an installed app's icon in the background and shows it in an ImageView. doInBackground
 * looks up the package's ApplicationInfo and loads its icon, giving null on any exception.
 * onPostExecute then sets the icon and releases every reference the task holds. The view is held
 * weakly, so a pending task does not keep it alive.
 */
package unnamed;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class AppIconLoadTask extends AsyncTask<Void, Void, Drawable> {
    public final WeakReference<ImageView> imageViewRef; // WeakReference 사용
    public String packageName;
    public PackageManager packageManager;

    public AppIconLoadTask(ImageView imageView, String packageName, PackageManager packageManager) {
        this.imageViewRef = new WeakReference<>(imageView);
        this.packageName = packageName;
        this.packageManager = packageManager;
    }

    @Override
    public Drawable doInBackground(Void... voids) {
        Drawable icon = null;
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            icon = info.loadIcon(packageManager);
        } catch (Exception ignored) {
            // 예외 무시
        }
        return icon;
    }

    @Override
    public void onPostExecute(Drawable result) {
        ImageView imageView = imageViewRef.get(); // WeakReference로부터 ImageView 가져오기
        // Both checks are needed: the lookup may fail, and the view may have been collected while
        // the task ran.
        if (result != null && imageView != null) {
            imageView.setImageDrawable(result);
        }
        // 메모리 정리
        imageViewRef.clear();
        packageManager = null; // PackageManager 참조 해제
        packageName = null; // 문자열 참조 해제
    }
}
