/*
 * Mutes and unmutes the device and reports the mute state, using either a native library or
 * AudioManager calls. The choice is made once, when the class loads: nativeSupported is true only
 * when both AppConfig checks pass, and only then is the audio-controller library loaded. Without
 * native support, setMuted sets master mute and may also mute the music stream, and isSilentMode
 * reads master mute from a fresh AudioManager. With native support, both go to the native methods,
 * which need the loaded library and so are reached only on that path.
 */
package com.syvaren.silentmode.controller;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioSystem;

import unnamed.AppSettings;
import unnamed.AppConfig;

public class AudioSystemController {

    public static final boolean nativeSupported;

    static {
        nativeSupported = AppConfig.isNativeSdkLevel() && AppConfig.isNativeLibrarySupported();

        if (nativeSupported) System.loadLibrary("audio-controller");
    }

    public final AudioManager audioManager;

    public AudioSystemController(final Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    private AudioManager getAudioManager() {
        return audioManager;
    }

    public final void applyMasterMute(final AudioManager audioManager, final boolean state, final int flags) {
        audioManager.setMasterMute(state, flags);
    }

    public void setMuted(final boolean state) {
        // The native path skips the mute_music handling below, so the music stream is touched only
        // when nativeSupported is false.
        if (!nativeSupported) {
            if (AppConfig.isRecentPlatform()) {
                applyMasterMute(getAudioManager(), state, 0);
            } else {
                AudioSystem.setMasterMute(state);
            }

            // 音楽再生のミュート
            if (AppSettings.instance.preferences.getBoolean("mute_music", false)) {
                // mute_music defaults to false; on API 23 and later ADJUST_MUTE or ADJUST_UNMUTE
                // is sent with flags 0, and older releases fall back to setStreamMute.
                if (state) {
                    if (AppConfig.isMarshmallowOrLater()) {
                        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
                    } else {
                        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                    }
                } else {
                    if (AppConfig.isMarshmallowOrLater()) {
                        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
                    } else {
                        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                    }
                }
            }
            return;
        }

        // ネイティブ実装
        setSilentMode29(state);
    }

    public static boolean isSilentMode(final Context context) {
        if (!nativeSupported) {
            return isMasterMuted((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
        }

        // ネイティブ実装
        return isSilentModeOn29();
    }

    public static boolean isMasterMuted(final AudioManager audioManager) {
        return audioManager.isMasterMute();
    }

    public static native boolean isSilentModeOn29();

    public final native void setSilentMode29(final boolean state);
}
