/*
 * Drives one launch under Robolectric: the application is idled, an intent is built from system
 * properties, and the activity is built and set up from it. Then its view tree and any showing
 * dialog are walked for text and drawn into one bitmap, with printTexts as the recursive walk
 * shared by both trees.
 */
package com.syvaren.silentmode;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way the Android host does, with Robolectric as the host: the application
 * from the manifest, then an activity (the launcher, or -Dactivity=CLASS with optional
 * -Daction=ACTION and -Dextras=key=value,...), the main looper run, the texts on screen printed
 * and a PNG of the window written to target/start.png. Not part of the test suite: run it with
 * mvn test -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Started application " + app.getClass().getName() + " (" + app.getPackageName() + ")");
        // Runs the work the application posted while starting before any activity is built.
        shadowOf(Looper.getMainLooper()).idle();

        Intent intent;
        String name = System.getProperty("activity", "");
        if (!name.isEmpty()) {
            // An explicit class name takes precedence over the launcher entry.
            intent = new Intent().setComponent(new ComponentName(app, name));
        } else {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (intent == null) {
                System.out.println("No launcher activity in the manifest yet: stopping after the application.");
                return;
            }
        }
        String action = System.getProperty("action", "");
        if (!action.isEmpty()) intent.setAction(action);
        // With no property the split yields one empty string, which is skipped;
        // "mode=true,name=a=b" gives boolean true for mode and the string "a=b" for name, since
        // each pair splits at its first '='.
        for (String pair : System.getProperty("extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            String key = pair.substring(0, eq), value = pair.substring(eq + 1);
            // Only the exact lowercase words become booleans; "TRUE" stays a string.
            if (value.equals("true") || value.equals("false")) intent.putExtra(key, Boolean.parseBoolean(value));
            else intent.putExtra(key, value);
        }

        // asSubclass throws ClassCastException if the named class is not an Activity; setup()
        // takes the activity through its lifecycle to a resumed, visible state.
        Activity activity = Robolectric.buildActivity(Activity.class.getClassLoader()
                .loadClass(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Started activity " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));

        View root = activity.getWindow().getDecorView();
        // The latest dialog may already be dismissed, hence the isShowing check below.
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("Texts on screen:");
        printTexts(root);
        View top = null;
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            top = dialog.getWindow().getDecorView();
            printTexts(top);
        }
        // createBitmap rejects zero dimensions, so an unlaid-out window gets no image.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            root.draw(canvas);
            if (top != null) { // the dialog over a dimmed screen, in the middle
                canvas.drawColor(0x99000000);
                // For example a 1080x1920 window and an 800x600 dialog shift the canvas by 140,
                // 660, centring the dialog.
                canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
                top.draw(canvas);
            }
            File png = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Wrote " + png.getAbsolutePath());
        }
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
