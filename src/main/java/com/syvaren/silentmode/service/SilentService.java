/*
 * Accessibility service that passes accessibility events to one silence monitor, chosen on connect
 * by hashed comparisons of the device model, the manufacturer and a settings string.
 * onServiceConnected builds and resets that monitor, registers its screen on/off receiver, and
 * subscribes this service to the command bus. onDestroy undoes the bus subscription, releases the
 * monitor and clears the enabled flag. After a call-started bus event sets inCall, events are
 * dropped until telephony reports idle again.
 */
package com.syvaren.silentmode.service;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.accessibility.AccessibilityEvent;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;

import unnamed.AppConfig;
import unnamed.CallStartedEvent;
import unnamed.DefaultSilenceMode;
import unnamed.ScreenSilenceMode;
import unnamed.SettingsSilenceMode;
import unnamed.SilentModeMonitor;
import unnamed.StockSilenceMode;
import unnamed.TextMatcher;
import unnamed.VendorSilenceMode;

public class SilentService extends AccessibilityService {

    public SilentModeMonitor mode;
    public boolean inCall;
    /**
     * Static, so isRunning works without an instance; it is set true as the last step of
     * onServiceConnected and false as the last step of onDestroy.
     */
    private static boolean connected;

    /** Whether the service is connected. */
    public static boolean isRunning() {
        return connected;
    }

    /**
     * Joins a fixed package prefix and this class's canonical name with a slash, giving a
     * "package/class" string.
     */
    public static String getServiceComponentName() {
        return new StringBuilder("com.choco.silentmode/")
                .append(SilentService.class.getCanonicalName())
                .toString();
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent e) {
        // Telephony is polled only while the flag is set. A missing TelephonyManager counts as no
        // call, so the flag clears and events are forwarded again.
        if (inCall) {
            TelephonyManager mTelephonyManager =
                    (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            boolean isCallOn = mTelephonyManager != null
                    && mTelephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE;
            if (isCallOn) {
                // Ignore events until the call has ended.
                return;
            }
            inCall = false;
        }
        mode.onAccessibilityEvent(this, e);
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onCallStarted(CallStartedEvent __) {
        // Runs on the main thread from the command bus and only sets the flag that the next
        // accessibility event checks.
        inCall = true;
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public void onDestroy() {
        // unregister call state event
        try {
            // Any failure is swallowed so that the monitor cleanup and flag resets below still
            // run.
            AppConfig.getCommandSink().unregister(this);
        } catch (Throwable ignore) {
        }

        // cleanup
        inCall = false;
        if (mode != null) {
            // The monitor is released before the reference is dropped, and connected is cleared
            // last.
            mode.onServiceDestroyed(this);
            mode = null;
        }
        AppConfig.setServiceEnabled(this, false);
        connected = false;
    }

    @Override
    public void onServiceConnected() {
        String model = Build.MODEL;
        // Drops the last character of the model before the hash check, so a six-character model is
        // compared on its first five characters.
        model = model.substring(0, model.length() - 1);
        // Pick the monitor implementation by hashed device and settings identifiers.
        if (AppConfig.matchesHash(model, 807171908)) {
            mode = new StockSilenceMode();
        } else if (AppConfig.matchesHash(Build.MANUFACTURER, 75306)) {
            if (AppConfig.isRomFlagged()) {
                mode = new VendorSilenceMode();
            } else {
                mode = new DefaultSilenceMode();
            }
        } else if (AppConfig.matchesHash(AppConfig.getStringSetting(this, "settings_title"), -973293906)) {
            mode = new SettingsSilenceMode();
        } else {
            // Fallback branch: with the old-Android flag, the ROM checks choose the screen or
            // settings monitor; in every other case the base SilentModeMonitor is used.
            boolean oldAndroid = AppConfig.isOldAndroid();
            if (oldAndroid && AppConfig.isModernRom()) {
                mode = new ScreenSilenceMode();
            } else if (oldAndroid && AppConfig.isRomFlagged()) {
                mode = new SettingsSilenceMode();
            } else {
                mode = new SilentModeMonitor();
            }
        }

        // reset the monitor state
        mode.service = this;
        // Per-connection fields are reset so that state from an earlier connection does not carry
        // over; enablePending starts true.
        mode.lastPackage = null;
        mode.silencedByUs = false;
        mode.enablePending = true;
        mode.suppressNext = false;
        mode.showToasts = false;
        // Any matcher already on the monitor is released before a new one replaces it.
        TextMatcher textMatcher = mode.textMatcher;
        if (textMatcher != null) {
            textMatcher.release();
            mode.textMatcher = null;
        }
        // Handler() binds to the looper of the thread running onServiceConnected.
        mode.handler = new Handler();
        mode.textMatcher = new TextMatcher(this);
        // Handler and text matcher are set first, so both exist when the cache is seeded.
        mode.seedActivityCache(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SCREEN_ON");
        filter.addAction("android.intent.action.SCREEN_OFF");
        // Priority 999 places this receiver early among the receivers of these two actions.
        filter.setPriority(999);
        registerReceiver(mode.screenStateReceiver, filter);

        // register call state event
        inCall = false;
        // Unregistering first leaves exactly one subscription, even if the service connects again
        // without a destroy in between.
        try {
            AppConfig.getCommandSink().unregister(this);
        } catch (Throwable ignore) {
        }
        AppConfig.getCommandSink().register(this);

        AppConfig.setServiceEnabled(this, true);
        connected = true;
    }
}
