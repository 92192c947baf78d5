package unnamed;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.service.voice.VoiceInteractionSession;

import androidx.core.content.FileProvider;

import com.syvaren.silentmode.screenshot.ScreenshotActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The assistant's session, one per assist invocation: it toggles silent mode through the app's own
 * TOGGLE broadcast (to ExternalReceiver) and closes once the new state is announced. A screenshot
 * handed to it is shared through ScreenshotActivity.
 */
@TargetApi(23)
public class AssistSession extends VoiceInteractionSession {
    public static final String ACTION_MUTE_CHANGED = "com.syvaren.silentmode.action.ASSIST_MUTE";

    public final BroadcastReceiver muteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    public AssistSession(Context context) {
        super(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        getContext().registerReceiver(muteReceiver, new IntentFilter(ACTION_MUTE_CHANGED));
    }

    @Override
    public void onShow(Bundle args, int showFlags) {
        super.onShow(args, showFlags);
        getContext().sendBroadcast(new Intent("com.syvaren.action.TOGGLE").setPackage(getContext().getPackageName()));
    }

    /**
     * Opens the share screen at once, then saves the screenshot as a PNG that the app's file
     * provider serves and hands its address to the screen (without it when saving failed).
     */
    @Override
    public void onHandleScreenshot(Bitmap screenshot) {
        final Context context = getContext();
        final Intent screen = new Intent(context, ScreenshotActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(screen);
        AsyncTask.execute(() -> {
            Intent saved = new Intent(screen);
            try {
                File dir = new File(context.getCacheDir(), "screenshots");
                dir.mkdirs();
                File file = new File(dir, "screenshot_" + System.currentTimeMillis() + ".png");
                try (OutputStream out = new FileOutputStream(file)) {
                    if (screenshot != null && screenshot.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                        saved.putExtra("extra_screenshot_saved_uri",
                                FileProvider.getUriForFile(context, context.getPackageName() + ".screenshots", file).toString());
                    }
                }
            } catch (Exception ignored) {
                // the screen is told without an address and closes
            }
            context.startActivity(saved);
        });
    }

    @Override
    public void onDestroy() {
        getContext().unregisterReceiver(muteReceiver);
        super.onDestroy();
    }

    /** Tells a showing session (in the assistant's process) the new mute state. */
    public static void sendMuteBroadcast(Context context, boolean muted) {
        context.sendBroadcast(new Intent(ACTION_MUTE_CHANGED).setPackage(context.getPackageName()).putExtra("mute", muted));
    }
}
