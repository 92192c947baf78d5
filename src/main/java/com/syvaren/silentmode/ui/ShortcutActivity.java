/*
 * Handles both creating a launcher shortcut and launching it, without showing any screen of its
 * own. An ACTION_CREATE_SHORTCUT intent builds a launch intent that points back at this class with
 * the toggle action. The shortcut is then either pinned through ShortcutManager or returned as
 * legacy result extras. A later launch with one of three shortcut actions posts a ModeRequest to
 * the command bus from AppConfig and finishes at once. When the request's callback reports a
 * change, it records the muted state in AppSettings. An unrecognized action falls through without
 * calling finish.
 */
package com.syvaren.silentmode.ui;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.choco.silentmode.R;
import com.hwangjr.rxbus.Bus;

import unnamed.AppConfig;
import unnamed.AppSettings;
import unnamed.ModeRequest;

public class ShortcutActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String intentAction = getIntent().getAction();
        if (Intent.ACTION_CREATE_SHORTCUT.equals(intentAction)) {

            // The shortcut's intent names this class and carries the toggle action, so tapping it
            // re-enters onCreate in the last branch.
            Intent launchIntent = new Intent(Intent.ACTION_MAIN);
            launchIntent.setClassName(this, ShortcutActivity.class.getName());
            launchIntent.setAction("com.syvaren.silentmode.shortcut.TOGGLE_SILENT_MODE");

            ShortcutManager shortcutManager;
            // The manager is fetched only when AppConfig reports support; short-circuiting leaves
            // it unassigned otherwise, and the else branch never reads it.
            if (AppConfig.supportsShortcutManager() && (shortcutManager = getSystemService(ShortcutManager.class)).isRequestPinShortcutSupported()) {

                // The fixed id means repeated pin requests refer to the same shortcut.
                ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(this, "toggle-shortcut")
                        .setShortLabel(getString(R.string.shortcut_name))
                        .setIcon(Icon.createWithResource(this, R.drawable.ic_repeat_app_icon_color_24))
                        .setIntent(launchIntent)
                        .build();

                // The intent from createShortcutResultIntent is wrapped as a broadcast
                // PendingIntent, whose IntentSender the system fires once pinning succeeds.
                shortcutManager.requestPinShortcut(shortcutInfo, PendingIntent.getBroadcast(this, 0, shortcutManager.createShortcutResultIntent(shortcutInfo), 0).getIntentSender());
            } else {
                // Legacy path: the launcher reads the target intent, name and icon from the extras
                // of this activity's result.
                Intent resultIntent = new Intent();
                resultIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
                resultIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.shortcut_name));
                Intent.ShortcutIconResource shortcutIcon = Intent.ShortcutIconResource.fromContext(this, R.mipmap.ic_shortcut_48dp);
                resultIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, shortcutIcon);

                // The result has to be set before finish so the calling launcher receives the
                // extras.
                setResult(RESULT_OK, resultIntent);
            }

            finish();
        } else if ("com.syvaren.silentmode.shortcut.START_SILENT_MODE".equals(intentAction)) {
            Bus commandSink = AppConfig.getCommandSink();

            // The START action sends code 2, FINISH sends 3 and TOGGLE sends 1.
            ModeRequest request = new ModeRequest(2);
            request.callback = result -> {
                // An unchanged result leaves AppSettings alone; otherwise the stored muted flag
                // follows the result.
                if (result.isNotChanged()) return;

                AppSettings.setMuted(result.isMuted());
            };
            commandSink.post(request);

            // Finishing right after post means the activity does not wait for the callback to run.
            finish();
        } else if ("com.syvaren.silentmode.shortcut.FINISH_SILENT_MODE".equals(intentAction)) {
            Bus commandSink = AppConfig.getCommandSink();

            ModeRequest request = new ModeRequest(3);
            request.callback = result -> {
                if (result.isNotChanged()) return;

                AppSettings.setMuted(result.isMuted());
            };
            commandSink.post(request);

            finish();
        } else if ("com.syvaren.silentmode.shortcut.TOGGLE_SILENT_MODE".equals(intentAction)) {
            Bus commandSink = AppConfig.getCommandSink();

            ModeRequest request = new ModeRequest(1);
            request.callback = result -> {
                if (result.isNotChanged()) return;

                AppSettings.setMuted(result.isMuted());
            };
            commandSink.post(request);

            finish();
        }

    }
}
