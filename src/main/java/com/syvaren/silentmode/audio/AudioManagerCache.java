package com.syvaren.silentmode.audio;

import android.content.Context;
import android.media.AudioManager;

/** The AudioManager that the receivers share, taken from the application context. */
public class AudioManagerCache {
    public static AudioManager audioManager;

    /** Takes the AudioManager if none is held yet, or anew when refresh is set. */
    public static void init(Context context, boolean refresh) {
        if (refresh || audioManager == null) {
            audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        }
    }
}
