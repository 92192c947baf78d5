/*
 * Covers the app's screens: the main activity's disclaimer, its manual and automatic switches and
 * its chosen-app list, plus the app chooser, the help pager and the message dialog activity.
 * start() builds a MainActivity through its full setup lifecycle and settles. nextStarted()
 * reports the next started activity as a class name, or as an action for intents without a
 * component. install() registers a minimal package. All main-screen tests except the first accept
 * the disclaimer beforehand, because otherwise its dialog comes up on every start. Fake launcher
 * entries, saved package sets and messengers stand in for the user's choices.
 */
package com.syvaren.silentmode;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.choco.silentmode.R;
import com.syvaren.silentmode.service.SilentService;
import com.syvaren.silentmode.ui.Chooser;
import com.syvaren.silentmode.ui.IMMLeakFixActivity;
import com.syvaren.silentmode.ui.ImageViewPager;
import com.syvaren.silentmode.ui.MainActivity;
import com.syvaren.silentmode.ui.SettingsActivity;
import com.syvaren.silentmode.ui.SimpleDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import unnamed.AppSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTest {

    /**
     * Each call builds a new MainActivity through create, start and resume, then settles before
     * returning it.
     */
    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    private String nextStarted() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Implicit intents, such as the accessibility settings one, carry no component, so their
        // action is returned instead.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
    }

    private void install(String pkg) {
        // The package name goes on both the PackageInfo and its ApplicationInfo before the package
        // is installed.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.name = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void disclaimerShowsUntilAcceptedAndNoFinishes() {
        MainActivity activity = start();
        // The disclaimer appears on first start. Declining it finishes the activity and starts
        // IMMLeakFixActivity.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(activity.isFinishing());
        assertEquals(IMMLeakFixActivity.class.getName(), nextStarted());

        // A fresh start shows the dialog again because nothing was accepted. Accepting records the
        // choice.
        start();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(AppSettings.isDisclaimerAccepted());
        // reset clears the recorded dialog, so a null result after the next start means none was
        // shown.
        ShadowDialog.reset();
        start();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void manualSwitchMutesThroughTheBusAndBlocksBackUntilTheResult() {
        AppSettings.acceptDisclaimer();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        SwitchCompat manual = activity.findViewById(R.id.manual_switch);
        // Turning the switch on disables it until the result arrives, and back is ignored during
        // that wait.
        manual.setChecked(true);
        assertFalse(manual.isEnabled());
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // After settle the result has come back: the switch is enabled again, sound is muted and
        // "mm" is true.
        settle();
        assertTrue(isMuted());
        assertTrue(manual.isEnabled());
        assertTrue(AppSettings.instance.preferences.getBoolean("mm", false));

        unnamed.AppConfig.getCommandSink().post(new unnamed.ModeRequest(3)); // changed elsewhere
        settle();
        // The outside ModeRequest(3) leaves sound on, and the switch unchecks to match.
        assertFalse(manual.isChecked());
        controller.destroy();
    }

    @Test
    public void autoSwitchWarnsThenNeedsTheServiceAndShowsTheChosenApps() {
        AppSettings.acceptDisclaimer();
        MainActivity activity = start();
        SwitchCompat auto = activity.findViewById(R.id.auto_switch);
        TextView status = activity.findViewById(R.id.accessibility_status_Text);
        // With no accessibility service enabled, the status reads off.
        assertEquals(app.getString(R.string.accessibility_service_status_off), status.getText().toString());

        auto.setChecked(true); // first: the warning
        assertFalse(auto.isChecked());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        auto.setChecked(true); // no service, first run: help pager
        assertEquals(ImageViewPager.class.getName(), nextStarted());
        auto.setChecked(true); // then a snackbar
        // Each refused attempt leaves the switch unchecked and auto run off.
        assertFalse(auto.isChecked());
        assertNotNull(activity.snackbar);
        assertFalse(AppSettings.isAutoRun());

        // Tapping the status opens the accessibility settings, and the floating button opens
        // SettingsActivity.
        status.performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, nextStarted());
        activity.findViewById(R.id.fab).performClick();
        assertEquals(SettingsActivity.class.getName(), nextStarted());

        // Writing the service's component name into the enabled accessibility services makes the
        // next start see the service as on. Two packages are installed, and one of them is saved
        // as selected.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                SilentService.getServiceComponentName());
        install("com.example.game");
        install("com.example.mail");
        AppSettings.saveSelectedPackages(Set.of("com.example.game"));
        activity = start();
        auto = activity.findViewById(R.id.auto_switch);
        // With the service on, the switch stays on, auto run is stored and the hidden layout
        // holding the list appears.
        auto.setChecked(true);
        assertTrue(AppSettings.isAutoRun());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hidden_layout).getVisibility());
        assertEquals(app.getString(R.string.accessibility_service_status_on),
                ((TextView) activity.findViewById(R.id.accessibility_status_Text)).getText().toString());

        View select = activity.findViewById(R.id.select);
        // The select button disables itself while the chooser is open for a result, and is enabled
        // again once the result is received.
        select.performClick();
        assertFalse(select.isEnabled());
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Chooser.class.getName(), chooser.getComponent().getClassName());
        // The chooser returns its pick in the "result" extra, which is added to the saved set
        // rather than replacing it.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("result", "com.example.mail"));
        assertTrue(select.isEnabled());
        assertEquals(Set.of("com.example.game", "com.example.mail"), AppSettings.getPackages());

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The list is measured and laid out by hand, so its row views exist and can be clicked.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Removing row 0 drops com.example.game, so that entry sits first in the list.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.remove).performClick();
        assertEquals(Set.of("com.example.mail"), AppSettings.getPackages());
    }

    @Test
    public void chooserListsLaunchableAppsAndReturnsTheTappedOne() {
        // Both apps answer the plain launcher intent, one labelled Mail and the other Game.
        for (String pkg : new String[]{"com.example.mail", "com.example.game"}) {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
            android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
            info.activityInfo = new android.content.pm.ActivityInfo();
            info.activityInfo.packageName = pkg;
            info.activityInfo.name = pkg + ".Main";
            info.nonLocalizedLabel = pkg.endsWith("mail") ? "Mail" : "Game";
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
        }
        // The already selected game is left out, so the chooser should list only Mail.
        AppSettings.saveSelectedPackages(Set.of("com.example.game"));
        Chooser chooser = Robolectric.buildActivity(Chooser.class).setup().get();
        // The test waits for the adapter to fill before counting its items.
        await(() -> chooser.adapter.getItemCount() > 0);
        assertEquals(1, chooser.adapter.getItemCount());
        RecyclerView list = chooser.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Mail", ((TextView) row.findViewById(R.id.title)).getText().toString());
        // Tapping a row sets RESULT_OK, puts the package in "result" and finishes.
        row.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals("com.example.mail", shadowOf(chooser).getResultIntent().getStringExtra("result"));
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void helpPagerClosesFromItsLastPage() {
        ImageViewPager pager = Robolectric.buildActivity(ImageViewPager.class).setup().get();
        ViewPager view = pager.findViewById(R.id.pager);
        // The pager has three pages. On the last one, index 2, a visible close view finishes the
        // activity.
        assertEquals(3, view.getAdapter().getCount());
        view.setCurrentItem(2, false);
        settle();
        View close = null;
        // Neighbouring pages are also children of the ViewPager, so the test takes the close view
        // that is visible. Each child must hold a close view for this loop to work.
        for (int i = 0; i < view.getChildCount(); i++) {
            View candidate = view.getChildAt(i).findViewById(R.id.close);
            if (candidate.getVisibility() == View.VISIBLE) close = candidate;
        }
        close.performClick();
        assertTrue(pager.isFinishing());
    }

    @Test
    public void simpleDialogShowsItsExtrasAndAnswersThroughTheMessengers() {
        List<Integer> answers = new ArrayList<>();
        // The handler on the main looper records the what of each message the dialog sends.
        Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                answers.add(msg.what);
            }
        });
        // The test checks "m" as the message, and "pt" and "nt" as the positive and negative
        // button texts. Both "pl" and "nl" carry the same messenger.
        Intent intent = new Intent(app, SimpleDialog.class).putExtra("t", "Title").putExtra("m", "Message")
                .putExtra("pt", "Yes").putExtra("pl", messenger).putExtra("nt", "No").putExtra("nl", messenger);
        SimpleDialog activity = Robolectric.buildActivity(SimpleDialog.class, intent).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Message", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Yes", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("No", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // Pressing No sends one message whose what is BUTTON_NEGATIVE, and the activity finishes.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(List.of(AlertDialog.BUTTON_NEGATIVE), answers);
        assertTrue(activity.isFinishing());

        // Starting with only "m" makes setup throw IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () ->
                Robolectric.buildActivity(SimpleDialog.class, new Intent(app, SimpleDialog.class).putExtra("m", "Message")).setup());
    }
}
