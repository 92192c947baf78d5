package unnamed;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.choco.silentmode.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The app's settings: the default SharedPreferences, which the settings screen writes.
 */
public class AppSettings {
    public static AppSettings instance = new AppSettings(ActivityThread.currentApplication());

    public final SharedPreferences preferences;
    private final Set<String> defaultTriggers = new HashSet<>();

    public AppSettings(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Collections.addAll(defaultTriggers,
                context.getResources().getStringArray(R.array.pref_silent_mode_off_policy_values_default));
    }

    /** Stores whether silent mode was switched on by hand ("mm"). */
    public static void setMuted(boolean muted) {
        instance.preferences.edit().putBoolean("mm", muted).apply();
    }

    /**
     * Whether silent mode ends on the trigger: "1" screen off, "2" an alarm, "3" a call. No saved
     * choice counts as the settings screen's default.
     */
    public static boolean isAutoUnmuteTriggerEnabled(String trigger) {
        return instance.preferences.getStringSet("sipol", instance.defaultTriggers).contains(trigger);
    }

    public static boolean isScreenOffUnmuteEnabled() {
        return isAutoUnmuteTriggerEnabled("1");
    }

    public static boolean areLightsDisabled() {
        return !instance.preferences.getBoolean("lights", true);
    }

    /** Whether silent mode follows the chosen apps (the main screen's auto switch). */
    public static boolean isAutoRun() {
        return instance.preferences.getBoolean("auto_run", false);
    }

    public static void setAutoRun(boolean autoRun) {
        instance.preferences.edit().putBoolean("auto_run", autoRun).apply();
    }

    /** The chosen apps' packages. */
    public static Set<String> getPackages() {
        return new HashSet<>(instance.preferences.getStringSet("packages", new HashSet<>()));
    }

    public static boolean isToastEnabled() {
        return instance.preferences.getBoolean("tst", true);
    }

    /** Whether leaving a chosen app for the lock screen may end silent mode. */
    public static boolean isLockedCheckEnabled() {
        return instance.preferences.getBoolean("locked_check", true);
    }

    /** A setting's value as text ("null" when unset). */
    public static String getValue(String key) {
        return String.valueOf(instance.preferences.getAll().get(key));
    }

    /** The delay before silent mode goes off ("sof", seconds), for messages. */
    public static String getDelayText(Context context) {
        return context.getString(R.string.delay_seconds, getValue("sof"));
    }

    /** The components marked as real activities on the auto-run fix screen ("exc": hashes). */
    public static List<Integer> getWhitelist() {
        List<Integer> hashes = new ArrayList<>();
        String text = instance.preferences.getString("exc", "");
        for (String hash : text.split("/")) {
            if (!hash.isEmpty()) {
                hashes.add(Integer.valueOf(hash));
            }
        }
        return hashes;
    }

    public static void setShowFixHint(boolean show) {
        instance.preferences.edit().putBoolean("fix_autorun", show).apply();
    }

    public static void saveSelectedPackages(Set<String> packages) {
        instance.preferences.edit().putStringSet("packages", new HashSet<>(packages)).apply();
    }

    /** The apps the chooser does not offer: those chosen already. */
    public static Set<String> getHiddenPackages() {
        return getPackages();
    }

    public static boolean isDisclaimerAccepted() {
        return instance.preferences.getBoolean("disclaimer", false);
    }

    public static void acceptDisclaimer() {
        instance.preferences.edit().putBoolean("disclaimer", true).apply();
    }

    /** Whether the warning about automatic silence was shown. */
    public static boolean isJellybeanAccepted() {
        return instance.preferences.getBoolean("jellybean", false);
    }

    public static void acceptJellybean() {
        instance.preferences.edit().putBoolean("jellybean", true).apply();
    }

    /** True the first time it is asked only. */
    public static boolean isFirstRun() {
        boolean first = !instance.preferences.getBoolean("run", false);
        instance.preferences.edit().putBoolean("run", true).apply();
        return first;
    }

    /** The stored choice of when silent mode ends ("sipol"), or null. */
    public static Set<String> getStoredSelection() {
        return instance.preferences.getStringSet("sipol", null);
    }
}
