/*
 * Checks what application start-up leaves in place: the audio controller, the native path switched
 * off on the host, the store folder under files, two notification channels, and a receiver for
 * screen-off. It also checks that a request posted on the command bus reaches the application and
 * mutes the device.
 */
package com.syvaren.silentmode;

import android.app.NotificationManager;
import android.content.Intent;

import com.syvaren.silentmode.receiver.ExternalReceiver;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void applicationStartsWithControllerChannelsBusAndReceiver() {
        assertNotNull(app.audioController);
        assertFalse(com.syvaren.silentmode.controller.AudioSystemController.nativeSupported);
        assertTrue(new File(app.getFilesDir(), "mmkv").isDirectory());
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // Importance 4 and 2 are IMPORTANCE_HIGH and IMPORTANCE_LOW in NotificationManager.
        assertEquals(4, nm.getNotificationChannel("silent_mode_high").getImportance());
        assertEquals(2, nm.getNotificationChannel("silent_mode_low").getImportance());
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(w -> w.broadcastReceiver instanceof ExternalReceiver
                        && w.intentFilter.hasAction(Intent.ACTION_SCREEN_OFF)));

        // registered on the bus: a request posted there reaches the application
        unnamed.AppConfig.getCommandSink().post(new unnamed.ModeRequest(2));
        // settle lets the posted request be handled, so ModeRequest(2) ends with the device muted.
        settle();
        assertTrue(isMuted());
    }
}
