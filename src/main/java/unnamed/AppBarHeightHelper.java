package unnamed;

import android.app.Activity;

import com.google.android.material.appbar.AppBarLayout;

/** Keeps the main screen's app bar at a third of the screen's height, the size of its image. */
public class AppBarHeightHelper {
    public final Activity activity;

    public AppBarHeightHelper(Activity activity) {
        this.activity = activity;
    }

    public void updateAppBarHeight(AppBarLayout appBarLayout) {
        if (appBarLayout == null) return;
        appBarLayout.getLayoutParams().height = activity.getResources().getDisplayMetrics().heightPixels / 3;
        appBarLayout.requestLayout();
    }
}
