/*
 * Handles the two actions sent from the screenshot notification. The chosen action only cancels
 * that notification. The delete action cancels it and hands the screenshot URI, read as a string
 * from the extra, to DeleteUrisTask; any other action is ignored.
 */
package com.syvaren.silentmode.screenshot;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.choco.silentmode.R;

import unnamed.DeleteUrisTask;

public class ScreenshotReceiver extends BroadcastReceiver {
    private static final String ACTION_SCREENSHOT_CHOSEN = "com.syvaren.action.SCREENSHOT_CHOSEN";
    private static final String ACTION_SCREENSHOT_DELETE = "com.syvaren.action.SCREENSHOT_DELETE";
    private static final String EXTRA_SCREENSHOT_URI_ID = "android:screenshot_uri_id";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_SCREENSHOT_CHOSEN.equals(action)) {
            final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // getSystemService can return null, in which case cancelling is skipped.
            if (nm != null) {
                nm.cancel(R.id.notification_screenshot);
            }
        } else if (ACTION_SCREENSHOT_DELETE.equals(action)) {
            // Without the URI extra nothing happens, not even cancelling the notification.
            if (!intent.hasExtra(EXTRA_SCREENSHOT_URI_ID))
                return;
            final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            final Uri screenshotUri = Uri.parse(intent.getStringExtra(EXTRA_SCREENSHOT_URI_ID));
            if (nm != null) {
                nm.cancel(R.id.notification_screenshot);
            }
            new DeleteUrisTask(context).execute(screenshotUri);
        }
    }
}
