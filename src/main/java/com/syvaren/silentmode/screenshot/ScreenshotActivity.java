/*
 * Shows a saved screenshot as an animated thumbnail and can open a share chooser for it. onCreate
 * configures the window and asks for storage write permission when it is missing. onStart binds
 * the views, records the screen size and fades in a scrim and a delayed spinner. The screenshot
 * URI arrives through onNewIntent, which passes it to a ScreenshotLoader. onLoadFinished receives
 * the bitmap, lays out the thumbnail from the stored screen size, replaces the spinner with both
 * images and may launch the chooser for screenshotUri; the activity finishes on load failure,
 * after a permission result, or when the chooser returns.
 */
package com.syvaren.silentmode.screenshot;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.app.LoaderManager.LoaderCallbacks;
import androidx.loader.content.Loader;

import com.choco.silentmode.R;

import unnamed.ScreenshotLoader;
import unnamed.AppSettings;

@TargetApi(Build.VERSION_CODES.M)
public class ScreenshotActivity extends AppCompatActivity implements LoaderCallbacks {

    private static final String EXTRA_SCREENSHOT_SAVED_URI = "extra_screenshot_saved_uri";

    public static final Interpolator interpolator = new AccelerateDecelerateInterpolator();

    public ImageView backgroundImage;
    public ImageView foregroundImage;
    public ProgressBar spinner;

    public ViewPropertyAnimator spinnerAnimator;
    public int screenWidth;
    public int screenHeight;
    public Uri screenshotUri;

    @Override
    public void onNewIntent(Intent newIntent) {
        if (newIntent == null) {
            finish();
            return;
        }

        if (newIntent.hasExtra(EXTRA_SCREENSHOT_SAVED_URI)) {

            // The extra holds the URI as a string; it is kept in screenshotUri so the share step
            // in onLoadFinished can attach it.
            screenshotUri = Uri.parse(newIntent.getStringExtra(EXTRA_SCREENSHOT_SAVED_URI));

            final Bundle args = new Bundle();
            args.putParcelable("buri", screenshotUri);
            // Loader id 0 is used every time; if that loader already exists, initLoader keeps it
            // and ignores these new arguments.
            LoaderManager.getInstance(this).initLoader(0, args, this);
        } else {
            finish();
            Toast.makeText(getApplicationContext(), R.string.assist_share_screenshot_failure, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Missing arguments give the loader a null URI.
        final Uri saved = args == null ? null : (Uri) args.getParcelable("buri");
        return new ScreenshotLoader(this, saved);
    }

    @Override
    public void onLoadFinished(Loader loader, Object exception) {
        // The result is cast to Bitmap, and null is treated as a failed load.
        final Bitmap exceptionBitmap = (Bitmap) exception;
        if (exceptionBitmap == null) {
            finish();
            Toast.makeText(getApplicationContext(), R.string.assist_share_screenshot_failure, Toast.LENGTH_LONG).show();
        } else if (!isDestroyed()) {
            foregroundImage.setImageBitmap(exceptionBitmap);
            backgroundImage.setImageBitmap(exceptionBitmap);

            final float top = screenHeight / 16f;

            // Scale the bitmap down to thumbnail size.
            final int scaledHeight = Math.round(0.75f * foregroundImage.getDrawable().getBounds().height());
            final int scaledWidth = Math.round(0.75f * foregroundImage.getDrawable().getBounds().width());

            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(scaledWidth, scaledHeight);
            layoutParams.leftMargin = (screenWidth - scaledWidth) / 2;
            layoutParams.topMargin = Math.round(top);
            foregroundImage.setLayoutParams(layoutParams);

            // Cancelling the spinner's animator stops its delayed fade-in when the bitmap arrives
            // within the 800 ms delay.
            spinnerAnimator.cancel();
            spinner.setVisibility(View.GONE);

            foregroundImage.setVisibility(View.VISIBLE);
            backgroundImage.setVisibility(View.VISIBLE);

            animateFadeIn(foregroundImage)
                    .setDuration(400)
                    .alpha(1f)
                    .withStartAction(() -> {
                        final int semiTransparent = ContextCompat.getColor(this, R.color.assist_scrim);
                        ObjectAnimator.ofArgb(foregroundImage, "backgroundColor", semiTransparent, Color.WHITE)
                                .setDuration(400)
                                .start();
                        // The preference defaults to true, so the chooser opens unless it was set
                        // to false.
                        boolean show = AppSettings.instance.preferences.getBoolean("sss", true);
                        if(show) {
                            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                            sharingIntent.setType("image/png");
                            sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);

                            Intent i = Intent.createChooser(sharingIntent, getString(R.string.screen_assist_share_title));
                            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                            // Request code 0 is what onActivityResult checks to finish the
                            // activity once the chooser returns.
                            startActivityForResult(i, 0);
                        }
                    })
                    .start();

            animateFadeIn(backgroundImage)
                    .setDuration(400)
                    .alpha(1f)
                    .start();
        }
    }


    @Override
    public void onStart() {
        super.onStart();

        final Intent launchIntent = getIntent();

        // A launch intent that already carries the URI ends the activity, so the URI is accepted
        // only through onNewIntent.
        if (launchIntent != null && launchIntent.hasExtra(EXTRA_SCREENSHOT_SAVED_URI)) {
            finish();
            return;
        }

        backgroundImage = findViewById(R.id.background_image);
        foregroundImage = findViewById(R.id.foreground_image);
        final View scrim = findViewById(R.id.shade);
        spinner = findViewById(R.id.scrim_spinner);

        spinnerAnimator = animateFadeIn(spinner);

        // The screen size stored here is read by onLoadFinished to place the thumbnail, so onStart
        // has to run before a load result arrives.
        final Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        final Point size = new Point();
        display.getSize(size);

        screenWidth = size.x;
        screenHeight = size.y;

        final int semiTransparent = ContextCompat.getColor(this, R.color.assist_scrim);
        ObjectAnimator.ofArgb(scrim, "backgroundColor", Color.WHITE, semiTransparent)
                .setDuration(400).start();

        spinner.setVisibility(View.VISIBLE);

        // The spinner begins fading in only after 800 ms and takes 400 ms to reach full opacity.
        spinnerAnimator
                .alpha(1f)
                .setStartDelay(800)
                .setDuration(400)
                .start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // requestWindowFeature has to come before setContentView, which Android enforces.
        overridePendingTransition(0, 0);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

        setContentView(R.layout.screenshot_activity);
        super.onCreate(savedInstanceState);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        final int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            CharSequence storagePermissionGroupLabel = null;
            final PackageManager pm = getPackageManager();
            // The dialog names the permission group by its label; if the lookup fails the label
            // stays null and is still passed to the message format.
            try {
                final PermissionInfo perm = pm.getPermissionInfo(Manifest.permission.WRITE_EXTERNAL_STORAGE, 0);
                final String permGroup = perm.group != null ? perm.group : perm.name;
                final PermissionGroupInfo permGroupInfo = pm.getPermissionGroupInfo(permGroup, 0);
                storagePermissionGroupLabel = permGroupInfo.loadLabel(pm);
            } catch (PackageManager.NameNotFoundException e) {}
            final AlertDialog.Builder about = new AlertDialog.Builder(this);
            about.setTitle(R.string.title_permission_required);
            final String message = getString(R.string.message_storage_permission_required, storagePermissionGroupLabel);
            about.setMessage(message);
            about.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                // Request code 8 is the one onRequestPermissionsResult checks.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        8);
            });
            about.setNegativeButton(android.R.string.cancel,
                    (dialog, which) -> {
                        finish();
                    });
            about.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Whatever the grant result, the user is told to retry and the activity ends.
        if (requestCode == 8) {
            Toast.makeText(getApplicationContext(), R.string.screenshot_retry, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * view.animate() returns the view's own animator, so these settings stay on it; callers
     * override the 100 ms duration as needed.
     */
    public static ViewPropertyAnimator animateFadeIn(View view) {
        return view.animate()
                .setInterpolator(interpolator)
                .setDuration(100)
                .setStartDelay(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0)
            finish();
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }
}
