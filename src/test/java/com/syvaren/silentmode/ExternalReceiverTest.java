/*
 * Checks the receiver that turns outside signals into silence changes: explicit commands, boot,
 * alarm, screen off and phone states. It also checks the receiver's phone permission flow. send()
 * broadcasts an action limited to this package and then settles. phone() instead calls a new
 * receiver directly with a phone state extra. Several cases depend on preferences, on the
 * service-enabled flag or on static receiver fields, and the tests set these before sending.
 */
package com.syvaren.silentmode;

import android.content.Intent;
import android.telephony.TelephonyManager;

import com.syvaren.silentmode.receiver.ExternalReceiver;

import android.Manifest;
import android.content.pm.PackageManager;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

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

public class ExternalReceiverTest extends AppTest {

    private void send(String action) {
        // setPackage limits the broadcast to this app's receivers.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
        settle();
    }

    private void phone(String state) { // straight to this receiver: CallReceiver takes calls too
        // A new receiver handles every phone state, so the call tracking it relies on lives in
        // static fields, which the ringing test resets.
        new ExternalReceiver().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state));
        settle();
    }

    @Test
    public void externalCommandsMuteUnmuteAndToggle() {
        // MUTE with no extra mutes. With the boolean "mute" extra it sets that value: false
        // unmutes and true mutes.
        send("com.syvaren.action.MUTE");
        assertTrue(isMuted());
        app.sendBroadcast(new Intent("com.syvaren.action.MUTE").setPackage(app.getPackageName()).putExtra("mute", false));
        settle();
        assertFalse(isMuted());
        app.sendBroadcast(new Intent("com.syvaren.action.MUTE").setPackage(app.getPackageName()).putExtra("mute", true));
        settle();
        assertTrue(isMuted());
        // UNMUTE unmutes, and TOGGLE from unmuted mutes.
        send("com.syvaren.action.UNMUTE");
        assertFalse(isMuted());
        send("com.syvaren.action.TOGGLE");
        assertTrue(isMuted());
    }

    @Test
    public void bootMutesAgainOnlyWithRestoreAndManualFlag() {
        // With "boo" true but the stored state unmuted, boot completion leaves sound on.
        AppSettings.instance.preferences.edit().putBoolean("boo", true).apply();
        send(Intent.ACTION_BOOT_COMPLETED);
        assertFalse(isMuted());
        // Once the stored state is muted, the quick-boot action restores silence.
        AppSettings.setMuted(true);
        // The permission is granted before the second boot broadcast. That broadcast then also
        // writes the voice recognition and assistant secure settings.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SECURE_SETTINGS);
        send("android.intent.action.QUICKBOOT_POWERON");
        assertTrue(isMuted());
        // the assistant is set off the main thread
        await(() -> Settings.Secure.getString(app.getContentResolver(), "voice_recognition_service") != null);
        // The assistant value is a flattened component name: package, a slash, then the class.
        assertEquals("com.choco.silentmode/com.syvaren.silentmode.assist.AssistService",
                Settings.Secure.getString(app.getContentResolver(), "assistant"));
    }

    @Test
    public void alarmUnmutesAndClearsTheManualFlagOnlyWithItsTrigger() {
        // With "sipol" holding only "3", the first alarm arrives while unmuted. The second alarm,
        // after MUTE and setMuted, leaves silence on.
        AppSettings.instance.preferences.edit().putStringSet("sipol", Set.of("3")).apply();
        send("com.android.deskclock.ALARM_ALERT");
        send("com.syvaren.action.MUTE");
        AppSettings.setMuted(true);
        send("com.android.deskclock.ALARM_ALERT");
        assertTrue(isMuted());

        // With "sipol" holding "2", the alarm unmutes, sets "mm" false and shows the alarm toast.
        AppSettings.instance.preferences.edit().putStringSet("sipol", Set.of("2")).apply();
        send("com.android.deskclock.ALARM_ALERT");
        assertFalse(isMuted());
        assertFalse(AppSettings.instance.preferences.getBoolean("mm", true));
        assertEquals(app.getString(com.choco.silentmode.R.string.disable_silent_mode_due_to_alarm), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void screenOffUnmutesOnlyWhenChosenAndWhileTheServiceFlagIsOff() {
        send("com.syvaren.action.MUTE");
        unnamed.AppConfig.setServiceEnabled(app, false);
        send(Intent.ACTION_SCREEN_OFF);
        assertTrue(isMuted()); // the settings screen's default leaves screen off out
        // With "1" in "sipol", screen off unmutes only while the service flag is off. The try with
        // the flag on keeps silence; the try with it off unmutes.
        AppSettings.instance.preferences.edit().putStringSet("sipol", Set.of("1")).apply();
        unnamed.AppConfig.setServiceEnabled(app, true);
        send(Intent.ACTION_SCREEN_OFF);
        assertTrue(isMuted());
        unnamed.AppConfig.setServiceEnabled(app, false);
        send(Intent.ACTION_SCREEN_OFF);
        assertFalse(isMuted());
    }

    @Test
    public void ringingUnmutesAndIdleMutesAgainOnlyAfterThat() {
        // Both fields are static and outlive a single test, so they are reset to a known idle
        // start.
        ExternalReceiver.lastState = TelephonyManager.CALL_STATE_IDLE;
        ExternalReceiver.unmutedForCall = false;
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        assertFalse(isMuted()); // nothing was unmuted, so nothing is muted again

        // Muted first: ringing unmutes and shows the call toast. The idle that follows offhook
        // mutes again and shows the re-enable toast.
        send("com.syvaren.action.MUTE");
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        assertFalse(isMuted());
        assertEquals(app.getString(com.choco.silentmode.R.string.disable_silent_mode_due_to_call), ShadowToast.getTextOfLatestToast());
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK);
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        assertTrue(isMuted());
        assertEquals(app.getString(com.choco.silentmode.R.string.reenable_silent_mode), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phonePermissionsAreExplainedFirstThenRequested() {
        // Telephony is declared present before the check runs.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The first call shows the explanation dialog and requests nothing. The positive button
        // then requests READ_PHONE_STATE and PROCESS_OUTGOING_CALLS, in that order.
        ExternalReceiver.checkPhonePermissions(activity, false);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.PROCESS_OUTGOING_CALLS},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // reset clears the recorded dialog, so a null result below means no new dialog came up.
        ShadowDialog.reset();
        ExternalReceiver.checkPhonePermissions(activity, false); // explained already: asks at once
        assertNull(ShadowDialog.getLatestDialog());
    }
}
