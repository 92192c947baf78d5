/*
 * Tests the standalone receivers: CommandReceiver with its start, toggle and finish commands,
 * AlarmReceiver, CallReceiver with its permission request, and BootReceiver. Results are read from
 * AudioSystem's master mute, the notification manager, toasts, stream volumes and preferences.
 * Most cases call onReceive directly on a new receiver. Any state these receivers need between
 * calls must therefore live outside the instance, as the repeated-ringing check shows.
 */
package com.syvaren.silentmode;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioSystem;
import android.telephony.TelephonyManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.choco.silentmode.R;
import com.syvaren.silentmode.receiver.AlarmReceiver;
import com.syvaren.silentmode.receiver.BootReceiver;
import com.syvaren.silentmode.receiver.CallReceiver;
import com.syvaren.silentmode.receiver.CommandReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

import unnamed.AppSettings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OldReceiversTest extends AppTest {

    @Test
    public void commandReceiverSwitchesNotifiesAndRunsTheCallbackOnlyOnAChange() {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // A START broadcast master-mutes and posts the notification on "silent_mode_high". Its tap
        // sends FINISH back to CommandReceiver. START also broadcasts WIDGET_EXTERNAL with "mute"
        // true.
        app.sendBroadcast(new Intent(CommandReceiver.Command.START.action).setPackage(app.getPackageName()));
        settle();
        assertTrue(AudioSystem.getMasterMute());
        Notification shown = shadowOf(nm).getNotification(R.id.notification_silentmode);
        assertEquals("silent_mode_high", shown.getChannelId());
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(CommandReceiver.Command.FINISH.action, tap.getAction());
        assertEquals(CommandReceiver.class.getName(), tap.getComponent().getClassName());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i ->
                "com.syvaren.silentmode.action.WIDGET_EXTERNAL".equals(i.getAction()) && i.getBooleanExtra("mute", false)));

        int[] calls = new int[1];
        // sendCommand returns whether the state changed and runs the callback only then. START
        // while already muted returns false and skips the callback, while TOGGLE returns true and
        // calls it once.
        assertFalse(CommandReceiver.sendCommand(app, CommandReceiver.Command.START, () -> calls[0]++));
        assertEquals(0, calls[0]);
        AppSettings.instance.preferences.edit().putBoolean("mute_music", true).apply();
        assertTrue(CommandReceiver.sendCommand(app, CommandReceiver.Command.TOGGLE, () -> calls[0]++));
        assertEquals(1, calls[0]);
        // Toggled off, the master mute is cleared and the notification removed.
        assertFalse(AudioSystem.getMasterMute());
        assertEquals(0, shadowOf(nm).size());
        // This START, with "mute_music" now true and no callback, posts on "silent_mode_low" and
        // also mutes the music stream.
        assertTrue(CommandReceiver.sendCommand(app, CommandReceiver.Command.START));
        assertEquals("silent_mode_low", shadowOf(nm).getNotification(R.id.notification_silentmode).getChannelId());
        assertTrue(app.getSystemService(android.media.AudioManager.class).isStreamMute(android.media.AudioManager.STREAM_MUSIC));
    }

    @Test
    public void alarmReceiverUnmutesWithItsPolicyAndClearsTheFlag() {
        // With "sipol" holding "1", the alarm keeps the master mute on.
        AppSettings.instance.preferences.edit().putStringSet("sipol", Set.of("1")).apply();
        AudioSystem.setMasterMute(true);
        AppSettings.setMuted(true);
        new AlarmReceiver().onReceive(app, new Intent("com.android.deskclock.ALARM_ALERT"));
        assertTrue(AudioSystem.getMasterMute());

        // Without "sipol", the alarm unmutes, sets "mm" false and shows the alarm toast.
        AppSettings.instance.preferences.edit().remove("sipol").apply();
        new AlarmReceiver().onReceive(app, new Intent("com.android.deskclock.ALARM_ALERT"));
        assertFalse(AudioSystem.getMasterMute());
        assertFalse(AppSettings.instance.preferences.getBoolean("mm", true));
        assertEquals(app.getString(R.string.disable_silent_mode_due_to_alarm), ShadowToast.getTextOfLatestToast());
    }

    private void call(String state) {
        // Every call goes to a new CallReceiver, so the tracking of ringing, offhook and idle must
        // outlast the instance.
        new CallReceiver().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state));
    }

    @Test
    public void callReceiverUnmutesForACallAndMutesAgainOnlyAfterItself() {
        int[] incoming = new int[1];
        // Counts the local APCS broadcasts, and the call sequence below yields two of them.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                incoming[0]++;
            }
        }, new IntentFilter("com.syvaren.silentmode.service.action.APCS"));

        // Ringing while unmuted leaves nothing to restore, so idle does not mute.
        call(TelephonyManager.EXTRA_STATE_RINGING); // not muted: nothing to restore later
        call(TelephonyManager.EXTRA_STATE_IDLE);
        assertFalse(AudioSystem.getMasterMute());

        // Muted before ringing, so the ring unmutes.
        AudioSystem.setMasterMute(true);
        call(TelephonyManager.EXTRA_STATE_RINGING);
        assertFalse(AudioSystem.getMasterMute());
        AudioSystem.setMasterMute(true); // a repeated state is ignored
        call(TelephonyManager.EXTRA_STATE_RINGING);
        assertTrue(AudioSystem.getMasterMute());
        // The master mute is cleared by hand, so the result after idle shows the receiver muting
        // again after offhook.
        AudioSystem.setMasterMute(false);
        call(TelephonyManager.EXTRA_STATE_OFFHOOK);
        call(TelephonyManager.EXTRA_STATE_IDLE);
        assertTrue(AudioSystem.getMasterMute());
        assertEquals(app.getString(R.string.reenable_silent_mode), ShadowToast.getTextOfLatestToast());
        // The APCS count is read only after settle.
        settle();
        assertEquals(2, incoming[0]);

        // With "sipol" holding "2", an outgoing call leaves the master mute on.
        AppSettings.instance.preferences.edit().putStringSet("sipol", Set.of("2")).apply();
        new CallReceiver().onReceive(app, new Intent(Intent.ACTION_NEW_OUTGOING_CALL));
        assertTrue(AudioSystem.getMasterMute());
    }

    @Test
    public void callPermissionRationaleFirstThenTheRequest() {
        // This flow asks for READ_PHONE_STATE alone, and only after the dialog's positive button.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CallReceiver.ensurePhoneStatePermission(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void bootReceiverRestoresSilenceAndTheSavedVolumes() {
        android.media.AudioManager audio = app.getSystemService(android.media.AudioManager.class);
        // With "boo" true, boot completion restores silence only once the stored state is muted,
        // and the quick-boot action does the same.
        AppSettings.instance.preferences.edit().putBoolean("boo", true).apply();
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertFalse(AudioSystem.getMasterMute());
        AppSettings.setMuted(true);
        new BootReceiver().onReceive(app, new Intent("android.intent.action.QUICKBOOT_POWERON"));
        assertTrue(AudioSystem.getMasterMute());

        // With "sil_boo" true, shutdown sets ring 5 and music 7 to 0. The next boot completion
        // puts 5 and 7 back and removes "prev" from the "volumes" preferences.
        AppSettings.instance.preferences.edit().putBoolean("sil_boo", true).apply();
        audio.setStreamVolume(android.media.AudioManager.STREAM_RING, 5, 0);
        audio.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, 7, 0);
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_SHUTDOWN));
        assertEquals(0, audio.getStreamVolume(android.media.AudioManager.STREAM_RING));
        assertEquals(0, audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC));
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(5, audio.getStreamVolume(android.media.AudioManager.STREAM_RING));
        assertEquals(7, audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC));
        assertNull(app.getSharedPreferences("volumes", Context.MODE_PRIVATE).getString("prev", null));
    }
}
