/*
 * Drives the accessibility service the way the system would: window-change events go in, and the
 * tests check that entering a chosen app silences and leaving it unsilences. Preferences set
 * inside each test vary the outcome: a delay, manual priority, the fix offer and the whitelist.
 * connect() runs before every test. It registers two fake activities, turns auto run on, selects
 * one package and connects a new service. window() builds a TYPE_WINDOW_STATE_CHANGED event for a
 * package and class, hands it to that service and settles, so the assertions can follow at once.
 */
package com.syvaren.silentmode;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.choco.silentmode.R;
import com.syvaren.silentmode.service.SilentService;
import com.syvaren.silentmode.ui.AutoRunFixActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Set;

import unnamed.AppConfig;
import unnamed.AppSettings;
import unnamed.CallStartedEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AutomaticSilenceTest extends AppTest {
    /**
     * Created anew in connect() for each test, and shared by window() and the teardown checks.
     */
    SilentService service;

    @Before
    public void connect() {
        PackageManager pm = app.getPackageManager();
        // Registering both activity components lets events that name them count as app windows. A
        // class that is not registered, such as the FrameLayout case below, takes the fix path
        // instead.
        shadowOf(pm).addActivityIfNotPresent(new ComponentName("com.example.game", "com.example.game.Play"));
        shadowOf(pm).addActivityIfNotPresent(new ComponentName("com.example.mail", "com.example.mail.Inbox"));
        // Auto run must be on and the game package selected before the service connects, so only
        // that package should bring silence.
        AppSettings.setAutoRun(true);
        AppSettings.instance.preferences.edit().putStringSet("packages", Set.of("com.example.game")).apply();
        service = Robolectric.setupService(SilentService.class);
        // The asserts confirm that, once connected, the service reports itself running and is
        // recorded as enabled.
        service.onServiceConnected();
        assertTrue(SilentService.isRunning());
        assertTrue(AppConfig.isServiceEnabled(app));
    }

    private void window(String pkg, String cls) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(pkg);
        event.setClassName(cls);
        // The event goes straight to the service rather than through the accessibility framework.
        service.onAccessibilityEvent(event);
        settle();
    }

    @Test
    public void chosenAppSilencesAndLeavingItUnsilencesAtOnceOrAfterTheDelay() {
        // Entering the selected package silences and shows the "is on" toast.
        window("com.example.game", "com.example.game.Play");
        assertTrue(isMuted());
        assertEquals(app.getString(R.string.silent_mode_is_on), ShadowToast.getTextOfLatestToast());
        window("com.choco.silentmode", "com.syvaren.silentmode.ui.MainActivity"); // own window: no change
        assertTrue(isMuted());
        // Switching to an unselected app unsilences at once, because no delay is set yet.
        window("com.example.mail", "com.example.mail.Inbox");
        assertFalse(isMuted());

        // With "sof" at "2", leaving the chosen app keeps silence for now, and the toast reports
        // the delay formatted as "2 seconds".
        AppSettings.instance.preferences.edit().putString("sof", "2").apply();
        window("com.example.game", "com.example.game.Play");
        window("com.example.mail", "com.example.mail.Inbox");
        assertTrue(isMuted());
        assertEquals(app.getString(R.string.silent_mode_is_off_delayed, "2 seconds"), ShadowToast.getTextOfLatestToast());
        window("com.example.game", "com.example.game.Play"); // coming back cancels the pending switch-off
        // Idling 3 seconds passes the 2-second delay, yet silence is still on. The switch-off
        // scheduled on leaving was therefore dropped when the game came back.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        settle();
        assertTrue(isMuted());
        window("com.example.mail", "com.example.mail.Inbox");
        // This time nothing cancels it, so 3 seconds later the delayed switch-off has run.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        settle();
        assertFalse(isMuted());

        // Removing "sof" restores the immediate path. Here, only "manual_priority" together with
        // "mm" keeps silence on when the game is left.
        AppSettings.instance.preferences.edit().putBoolean("manual_priority", true).putBoolean("mm", true).remove("sof").apply();
        window("com.example.game", "com.example.game.Play");
        window("com.example.mail", "com.example.mail.Inbox");
        assertTrue(isMuted()); // a manual silence is kept
    }

    @Test
    public void callsScreenOffAndUnknownWindowsAreHandled() {
        // With a CallStartedEvent posted and the call state ringing, entering the game leaves
        // sound on.
        AppConfig.getCommandSink().post(new CallStartedEvent());
        settle();
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        window("com.example.game", "com.example.game.Play");
        assertFalse(isMuted()); // ignored during the call
        // The call state goes back to idle before the screen checks.
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_IDLE);

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        settle();
        window("com.example.game", "com.example.game.Play");
        assertFalse(isMuted()); // screen off, not locked: no silence
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        settle();
        // After screen on, the mail window comes first, so the game window that follows is a
        // switch from another app and silences again.
        window("com.example.mail", "com.example.mail.Inbox");
        window("com.example.game", "com.example.game.Play");
        assertTrue(isMuted());

        // With "fix_autorun" on, a game event whose class is a plain FrameLayout, not a registered
        // activity, opens AutoRunFixActivity with that class in the "cn" extra.
        AppSettings.instance.preferences.edit().putBoolean("fix_autorun", true).apply();
        window("com.example.game", "android.widget.FrameLayout");
        Intent fix = shadowOf(app).getNextStartedActivity();
        assertEquals(AutoRunFixActivity.class.getName(), fix.getComponent().getClassName());
        assertEquals("android.widget.FrameLayout", fix.getStringExtra("cn"));
        window("com.example.game", "android.widget.FrameLayout");
        assertNull(shadowOf(app).getNextStartedActivity()); // offered once

        // Teardown through onDestroy also turns isRunning false.
        service.onDestroy();
        assertFalse(SilentService.isRunning());
        assertFalse(AppConfig.isServiceEnabled(app)); // not recorded as running after teardown
    }

    @Test
    public void fixScreenAddsTheComponentToTheRecognisedOnes() {
        // Started with no "cn" extra, the fix screen finishes during setup.
        ActivityController<AutoRunFixActivity> closed = Robolectric.buildActivity(AutoRunFixActivity.class,
                new Intent(app, AutoRunFixActivity.class).putExtra("pn", "com.example.game")).setup();
        assertTrue(closed.get().isFinishing());

        // "exc" starts as "111", so the test can check that the new entry is appended to it.
        AppSettings.instance.preferences.edit().putString("exc", "111").putBoolean("fix_autorun", true).apply();
        AutoRunFixActivity activity = Robolectric.buildActivity(AutoRunFixActivity.class,
                new Intent(app, AutoRunFixActivity.class).putExtra("pn", "com.example.game").putExtra("cn", "Splash")).setup().get();
        // The label shows the class taken from the "cn" extra.
        assertEquals(app.getString(R.string.class_name, "Splash"), ((TextView) activity.findViewById(R.id.class_name)).getText().toString());
        ((CheckBox) activity.findViewById(R.id.dont_show_checkbox)).setChecked(true);
        // The checkbox writes "fix_autorun" straight away: checked stores false, unchecked stores
        // true.
        assertFalse(AppSettings.instance.preferences.getBoolean("fix_autorun", true));
        ((CheckBox) activity.findViewById(R.id.dont_show_checkbox)).setChecked(false);
        assertTrue(AppSettings.instance.preferences.getBoolean("fix_autorun", false));
        ((Button) activity.findViewById(R.id.fix_button)).performClick();
        // The fix button finishes the screen and records the component.
        assertTrue(activity.isFinishing());
        // The entry is the String hashCode of package and class joined with no separator,
        // "com.example.game" + "Splash". It is appended to "exc" after a slash, and getWhitelist
        // reads the list back as the integers 111 and that hash, in order.
        int hash = "com.example.gameSplash".hashCode();
        assertEquals("111/" + hash, AppSettings.instance.preferences.getString("exc", null));
        assertEquals(java.util.List.of(111, hash), AppSettings.getWhitelist());
        // After the fix, "fix_autorun" is false.
        assertFalse(AppSettings.instance.preferences.getBoolean("fix_autorun", true));

        service.onServiceConnected(); // the whitelist now counts the component as an activity
        // Splash is now recognised, so the game window silences.
        window("com.example.game", "Splash");
        assertTrue(isMuted());
    }
}
