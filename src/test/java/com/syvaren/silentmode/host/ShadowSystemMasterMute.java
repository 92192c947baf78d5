package com.syvaren.silentmode.host;

import android.media.AudioSystem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioSystem;

/** Host stand-in for the device: AudioSystem's master mute is the one ShadowMasterMute keeps. */
@Implements(AudioSystem.class)
public class ShadowSystemMasterMute extends ShadowAudioSystem {
    @Implementation
    protected static int setMasterMute(boolean mute) {
        ShadowMasterMute.masterMute = mute;
        return 0;
    }

    @Implementation
    protected static boolean getMasterMute() {
        return ShadowMasterMute.masterMute;
    }
}
