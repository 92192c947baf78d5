/*
 * Checks the assist path, where the service hands out sessions and a session that is shown flips
 * the silence state and then finishes itself. The subclass below records each finish() call in a
 * one-element array, which the anonymous class can change.
 */
package com.syvaren.silentmode;

import com.syvaren.silentmode.assist.AssistSessionService;

import org.junit.Test;
import org.robolectric.Robolectric;

import unnamed.AssistSession;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

public class AssistSessionTest extends AppTest {

    @Test
    public void eachInvocationTogglesAndTheNewStateClosesTheSession() {
        AssistSessionService service = Robolectric.setupService(AssistSessionService.class);
        // Two calls must yield two distinct sessions, so each invocation gets its own object.
        assertNotSame(service.onNewSession(null), service.onNewSession(null));

        boolean[] finished = new boolean[1];
        AssistSession session = new AssistSession(service) {
            @Override
            public void finish() {
                finished[0] = true;
            }
        };
        session.onCreate();
        session.onShow(null, 0);
        settle();
        assertTrue(isMuted());
        assertTrue(finished[0]); // the application announced the new state

        // After onDestroy, a later mute broadcast no longer reaches this session, so finish stays
        // uncalled.
        finished[0] = false;
        session.onDestroy();
        AssistSession.sendMuteBroadcast(app, false);
        settle();
        assertFalse(finished[0]);
    }
}
