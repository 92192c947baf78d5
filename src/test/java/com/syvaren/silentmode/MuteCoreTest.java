/*
 * Tests the central mute handling. A ModeRequest is posted on the command sink, and the app
 * answers with a MuteResult and a MuteEvent on the bus, plus the request's callback on the main
 * thread when the state changed. The test object registers itself as a subscriber and collects
 * everything posted, in order. Further cases check that "mute_music" also mutes the music stream,
 * and that the ongoing notification appears while muted, unmutes when tapped and is left out when
 * "sbn" is false.
 */
package com.syvaren.silentmode;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.syvaren.silentmode.receiver.ExternalReceiver;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.ModeRequest;
import unnamed.MuteEvent;
import unnamed.MuteResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MuteCoreTest extends AppTest {
    /**
     * Filled by both subscribers, in arrival order, while the test object is registered.
     */
    final List<Object> posted = new ArrayList<>();

    @Subscribe
    public void onResult(MuteResult result) {
        posted.add(result);
    }

    @Subscribe
    public void onEvent(MuteEvent event) {
        posted.add(event);
    }

    /**
     * Posts a request of the given type and, after settle, returns what its callback received, or
     * null if the callback never ran. The callback asserts that it runs on the main looper.
     */
    private MuteResult request(int type) {
        MuteResult[] got = new MuteResult[1];
        ModeRequest request = new ModeRequest(type);
        request.callback = result -> {
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            got[0] = result;
        };
        AppConfig.getCommandSink().post(request);
        settle();
        return got[0];
    }

    @Test
    public void requestsMuteToggleAndUnmuteWithResultsEventsAndCallback() {
        AppConfig.getCommandSink().register(this);
        try {
            // As traced here: type 2 from unmuted mutes, giving state 1, and a second 2 changes
            // nothing. Type 1 flips to unmuted with state 2, then back to muted with 1. Type 3
            // unmutes with state 2.
            assertEquals(1, request(2).state);
            assertTrue(isMuted());
            assertNull(request(2)); // no change: no callback, MuteResult(0)
            assertEquals(2, request(1).state);
            assertFalse(isMuted());
            assertEquals(1, request(1).state);
            assertEquals(2, request(3).state);
            assertFalse(isMuted());
        } finally {
            AppConfig.getCommandSink().unregister(this);
        }
        List<Integer> states = new ArrayList<>();
        int events = 0;
        for (Object o : posted) {
            if (o instanceof MuteResult) states.add(((MuteResult) o).state);
            else events++;
        }
        // Five requests give five results, the no-change one as state 0, but only four events, one
        // per actual change.
        assertEquals(List.of(1, 0, 2, 1, 2), states);
        assertEquals(4, events);
        // Type 4 is rejected by the app's handler when called directly.
        assertThrows(IllegalArgumentException.class, () -> app.onMuteRequest(new ModeRequest(4)));
    }

    @Test
    public void muteMusicAlsoMutesTheMusicStream() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        request(2);
        // Without "mute_music" the music stream is untouched. Once it is true, muting also mutes
        // STREAM_MUSIC and unmuting clears that.
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        request(3);
        unnamed.AppSettings.instance.preferences.edit().putBoolean("mute_music", true).apply();
        request(2);
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        request(3);
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void ongoingNotificationWhileMutedUnmutesOnTapAndGoesOnUnmute() {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        AppConfig.getCommandSink().post(new ModeRequest(2, true));
        settle();
        // After ModeRequest(2, true), an ongoing notification is shown on channel
        // "silent_mode_high".
        Notification shown = shadowOf(nm).getNotification(com.choco.silentmode.R.id.notification_silentmode);
        assertEquals("silent_mode_high", shown.getChannelId());
        assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // Its tap intent is an explicit UNMUTE broadcast to ExternalReceiver. Sending it unmutes
        // and removes the notification.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals("com.syvaren.action.UNMUTE", tap.getAction());
        assertEquals(ExternalReceiver.class.getName(), tap.getComponent().getClassName());

        app.sendBroadcast(tap);
        settle();
        assertFalse(isMuted());
        assertEquals(0, shadowOf(nm).size());

        // With "sbn" false, muting again shows no notification.
        unnamed.AppSettings.instance.preferences.edit().putBoolean("sbn", false).apply();
        request(2);
        assertTrue(isMuted());
        assertEquals(0, shadowOf(nm).size());
    }
}
