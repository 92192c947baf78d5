/*
 * Drives the assistant screenshot path under Robolectric. AssistSession receives a bitmap, and
 * ScreenshotActivity is started once without the saved file's address and again with it. The
 * activity shows the image and opens a share chooser. ScreenshotReceiver answers the
 * notification's chosen and delete actions. Saving, loading and deleting run on other threads, so
 * the tests poll with await and take started activities through next(). The FileProvider cache is
 * cleared before each test so that one test's file roots do not carry into the next.
 */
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.Predicate;

import unnamed.AssistSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreenshotTest extends AppTest {

    /** Waits for the next started activity that is wanted (saving and loading run on other threads). */
    private Intent next(Predicate<Intent> wanted) {
        // A one-element array lets the lambda store the match, since a lambda can only capture
        // effectively final locals.
        Intent[] found = new Intent[1];
        await(() -> {
            // getNextStartedActivity removes the intent from Robolectric's queue, so each poll
            // consumes at most one start.
            Intent started = shadowOf(app).getNextStartedActivity();
            // A started intent that the predicate rejects is dropped, not put back, so a later
            // next() call never sees it.
            if (started != null && wanted.test(started)) found[0] = started;
            // Once an intent is found, every later poll returns true without reading the queue
            // again.
            return found[0] != null;
        });
        return found[0];
    }

    @Before
    public void forgetOtherTestsFileRoots() throws Exception { // the provider keeps them in a static
        // Reflection reaches the private static map because FileProvider offers no way to clear
        // it. Clearing it makes getUriForFile build its roots again from this test's application
        // directories.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void assistantScreenshotIsSavedLoadedAndShared() {
        // With storage permission granted, the save path runs instead of the explanation dialog
        // that the next test triggers.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Any 40 by 80 bitmap will do; the red fill just gives it content to save and load.
        Bitmap screenshot = Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888);
        screenshot.eraseColor(Color.RED);
        new AssistSession(app).onHandleScreenshot(screenshot);
        // The first start carries no address yet, which the next line checks; the second start
        // arrives once saving has finished.
        Intent first = next(i -> true);
        assertFalse(first.hasExtra("extra_screenshot_saved_uri"));
        Intent saved = next(i -> true);
        Uri uri = Uri.parse(saved.getStringExtra("extra_screenshot_saved_uri"));

        // The activity is built from the first intent, then receives the saved one through
        // newIntent, the same way a running activity would.
        ActivityController<ScreenshotActivity> controller = Robolectric.buildActivity(ScreenshotActivity.class, first).setup();
        controller.newIntent(saved);
        ScreenshotActivity activity = controller.get();
        // Skips any other starts until the share chooser appears, which happens only after loading
        // finishes.
        Intent chooser = next(i -> Intent.ACTION_CHOOSER.equals(i.getAction()));
        assertNotNull(((ImageView) activity.findViewById(R.id.foreground_image)).getDrawable());
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual share intent, whose stream must be the address from the
        // save step.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(uri, share.getParcelableExtra(Intent.EXTRA_STREAM));
        // A RESULT_OK from the chooser ends the screen.
        shadowOf(activity).receiveResult(chooser, android.app.Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());

        ActivityController<ScreenshotActivity> again = Robolectric.buildActivity(ScreenshotActivity.class, saved).setup();
        assertTrue(again.get().isFinishing()); // a fresh start with the address closes as written
    }

    @Test
    public void failedSaveOrMissingPermissionEndTheScreen() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With no saved address at creation or in the new intent, the screen treats the save as
        // failed: it shows the failure toast and finishes.
        ActivityController<ScreenshotActivity> controller = Robolectric.buildActivity(ScreenshotActivity.class).setup();
        controller.newIntent(new Intent(app, ScreenshotActivity.class));
        assertTrue(controller.get().isFinishing());
        assertEquals(app.getString(R.string.assist_share_screenshot_failure), ShadowToast.getTextOfLatestToast());

        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With permission denied, creation shows an explanation dialog, and its positive button
        // asks for the permission with request code 8.
        ScreenshotActivity activity = Robolectric.buildActivity(ScreenshotActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(8, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Empty result arrays, as from a cancelled request, end the screen with the retry toast.
        activity.onRequestPermissionsResult(8, new String[0], new int[0]);
        assertTrue(activity.isFinishing());
        assertEquals(app.getString(R.string.screenshot_retry), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void receiverCancelsTheNotificationAndDeletesOnlyANamedScreenshot() throws Exception {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // The file sits in cache/screenshots and gets its address from the screenshots authority,
        // so the delete action can map the address back to this file.
        File dir = new File(app.getCacheDir(), "screenshots");
        dir.mkdirs();
        File file = new File(dir, "shot.png");
        assertTrue(file.createNewFile());
        Uri uri = FileProvider.getUriForFile(app, "com.choco.silentmode.screenshots", file);
        Notification notification = new Notification();
        nm.notify(R.id.notification_screenshot, notification);

        // A delete without the address extra leaves the notification in place, so one notification
        // is still counted.
        new ScreenshotReceiver().onReceive(app, new Intent("com.syvaren.action.SCREENSHOT_DELETE"));
        assertEquals(1, shadowOf(nm).size());
        // The chosen action cancels the notification and needs no address.
        new ScreenshotReceiver().onReceive(app, new Intent("com.syvaren.action.SCREENSHOT_CHOSEN"));
        assertEquals(0, shadowOf(nm).size());

        nm.notify(R.id.notification_screenshot, notification);
        new ScreenshotReceiver().onReceive(app, new Intent("com.syvaren.action.SCREENSHOT_DELETE")
                .putExtra("android:screenshot_uri_id", uri.toString()));
        // The file is deleted on another thread, so the test polls until it is gone before
        // checking that the notification was cancelled.
        await(() -> !file.exists());
        assertNull(shadowOf(nm).getNotification(R.id.notification_screenshot));
    }
}
