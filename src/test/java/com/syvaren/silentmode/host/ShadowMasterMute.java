package com.syvaren.silentmode.host;

import android.media.AudioManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowAudioManager;

/**
 * Host stand-in for the device: Robolectric's AudioManager keeps no master mute, a phone does.
 * This keeps it, device-wide, and leaves the rest to Robolectric's own shadow.
 */
@Implements(AudioManager.class)
public class ShadowMasterMute extends ShadowAudioManager {
    static boolean masterMute;

    @Implementation
    protected void setMasterMute(boolean mute, int flags) {
        masterMute = mute;
    }

    @Implementation
    protected boolean isMasterMute() {
        return masterMute;
    }

    @Resetter
    public static void reset() {
        masterMute = false;
        ShadowAudioManager.reset();
    }
}
