package unnamed;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import java.util.Set;

/**
 * The app's settings: the default SharedPreferences, which the settings screen writes.
 */
public class AppSettings {
    public static AppSettings instance = new AppSettings(ActivityThread.currentApplication());

    public final SharedPreferences preferences;

    public AppSettings(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** Stores whether silent mode was switched on by hand ("mm"). */
    public static void setMuted(boolean muted) {
        instance.preferences.edit().putBoolean("mm", muted).apply();
    }

    /**
     * Whether silent mode ends on the trigger: "1" screen off, "2" an alarm, "3" a call. No saved
     * choice counts as all of them.
     */
    public static boolean isAutoUnmuteTriggerEnabled(String trigger) {
        Set<String> triggers = instance.preferences.getStringSet("sipol", null);
        return triggers == null || triggers.contains(trigger);
    }

    public static boolean isScreenOffUnmuteEnabled() {
        return isAutoUnmuteTriggerEnabled("1");
    }

    public static boolean areLightsDisabled() {
        return !instance.preferences.getBoolean("lights", true);
    }
}
