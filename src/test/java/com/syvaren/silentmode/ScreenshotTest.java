package com.syvaren.silentmode;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.choco.silentmode.R;
import com.syvaren.silentmode.screenshot.ScreenshotActivity;
import com.syvaren.silentmode.screenshot.ScreenshotReceiver;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import unnamed.AssistSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreenshotTest extends AppTest {

    private Intent next() {
        for (int i = 0; i < 200; i++) {
            settle();
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) return intent;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("nothing started");
    }

    /** Runs the screen until it asks for the share chooser (the load runs on its own thread). */
    private Intent loadAndAnimate(ScreenshotActivity activity) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null && Intent.ACTION_CHOOSER.equals(started.getAction())) return started;
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        throw new AssertionError("no share chooser");
    }

    @Before
    public void forgetOtherTestsFileRoots() throws Exception { // the provider keeps them in a static
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void assistantScreenshotIsSavedLoadedAndShared() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Bitmap screenshot = Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888);
        screenshot.eraseColor(Color.RED);
        new AssistSession(app).onHandleScreenshot(screenshot);
        Intent first = next();
        assertFalse(first.hasExtra("extra_screenshot_saved_uri"));
        Intent saved = next();
        Uri uri = Uri.parse(saved.getStringExtra("extra_screenshot_saved_uri"));

        ActivityController<ScreenshotActivity> controller = Robolectric.buildActivity(ScreenshotActivity.class, first).setup();
        controller.newIntent(saved);
        ScreenshotActivity activity = controller.get();
        loadAndAnimate(activity);
        assertNotNull(((ImageView) activity.findViewById(R.id.foreground_image)).getDrawable());
        Intent chooser = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(uri, share.getParcelableExtra(Intent.EXTRA_STREAM));
        shadowOf(activity).receiveResult(chooser, android.app.Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());

        ActivityController<ScreenshotActivity> again = Robolectric.buildActivity(ScreenshotActivity.class, saved).setup();
        assertTrue(again.get().isFinishing()); // a fresh start with the address closes as written
    }

    @Test
    public void failedSaveOrMissingPermissionEndTheScreen() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<ScreenshotActivity> controller = Robolectric.buildActivity(ScreenshotActivity.class).setup();
        controller.newIntent(new Intent(app, ScreenshotActivity.class));
        assertTrue(controller.get().isFinishing());
        assertEquals(app.getString(R.string.assist_share_screenshot_failure), ShadowToast.getTextOfLatestToast());

        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ScreenshotActivity activity = Robolectric.buildActivity(ScreenshotActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(8, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(8, new String[0], new int[0]);
        assertTrue(activity.isFinishing());
        assertEquals(app.getString(R.string.screenshot_retry), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void receiverCancelsTheNotificationAndDeletesOnlyANamedScreenshot() throws Exception {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        File dir = new File(app.getCacheDir(), "screenshots");
        dir.mkdirs();
        File file = new File(dir, "shot.png");
        assertTrue(file.createNewFile());
        Uri uri = FileProvider.getUriForFile(app, "com.choco.silentmode.screenshots", file);
        Notification notification = new Notification();
        nm.notify(R.id.notification_screenshot, notification);

        new ScreenshotReceiver().onReceive(app, new Intent("com.syvaren.action.SCREENSHOT_DELETE"));
        assertEquals(1, shadowOf(nm).size());
        new ScreenshotReceiver().onReceive(app, new Intent("com.syvaren.action.SCREENSHOT_CHOSEN"));
        assertEquals(0, shadowOf(nm).size());

        nm.notify(R.id.notification_screenshot, notification);
        new ScreenshotReceiver().onReceive(app, new Intent("com.syvaren.action.SCREENSHOT_DELETE")
                .putExtra("android:screenshot_uri_id", uri.toString()));
        for (int i = 0; i < 100 && file.exists(); i++) {
            Thread.sleep(10);
        }
        assertFalse(file.exists());
        assertNull(shadowOf(nm).getNotification(R.id.notification_screenshot));
    }
}
