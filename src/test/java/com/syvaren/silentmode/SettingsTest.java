/*
 * Exercises the settings screens through SettingsFragment. It covers the enabling rules between
 * preferences, links that start other activities, the reset menu item, a number picker dialog, and
 * the event entry dialog that builds an encrypted code. open() builds the screen, lets start-up
 * work settle and clears the dialog shown on start, so later getLatestDialog calls see only
 * dialogs the test causes. openDialog() calls onDisplayPreferenceDialog directly and looks up the
 * shown dialog fragment by its tag.
 */
package com.syvaren.silentmode;

import android.content.ClipboardManager;
import android.content.Intent;
import android.provider.Settings;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

import com.choco.silentmode.R;
import com.google.android.material.textfield.TextInputLayout;
import com.syvaren.silentmode.assist.AssistSettingsActivity;
import com.syvaren.silentmode.ui.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import unnamed.AppSettings;
import unnamed.SettingsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTest {

    private SettingsFragment open(Class<? extends AppCompatActivity> screen) {
        // setup() runs the activity through create, start and resume, so the fragment is attached
        // before it is looked up.
        AppCompatActivity activity = Robolectric.buildActivity(screen).setup().get();
        settle();
        ShadowDialog.reset(); // the phone permission explanation
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Each screen must either have no action bar or show the up arrow, since home handling is
        // tested later through onOptionsItemSelected.
        assertTrue(activity.getSupportActionBar() == null
                || (activity.getSupportActionBar().getDisplayOptions() & androidx.appcompat.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
        return (SettingsFragment) fragment;
    }

    private DialogFragment openDialog(SettingsFragment settings, String key) {
        settings.onDisplayPreferenceDialog(settings.findPreference(key));
        settle();
        // This returns null if the fragment shows its dialog under any other tag.
        return (DialogFragment) settings.getParentFragmentManager().findFragmentByTag("android.support.v7.preference.PreferenceFragment.DIALOG");
    }

    @Test
    public void settingsFollowTheirRulesAndResetToDefaults() {
        SettingsFragment settings = open(SettingsActivity.class);
        Preference boot = settings.findPreference("boo");
        SwitchPreference manual = settings.findPreference("manual_priority");
        // The boot preference starts out disabled and depends on both the manual switch and the
        // stored policy.
        assertFalse(boot.isEnabled());
        manual.performClick();
        assertTrue(boot.isEnabled()); // default policy lacks "1"
        // A policy that contains "1" disables the boot preference again.
        settings.onPreferenceChange(settings.findPreference("sipol"), Set.of("1", "2"));
        assertFalse(boot.isEnabled());
        SwitchPreference perm = settings.findPreference("perm");
        assertFalse(perm.isChecked());
        // Clicking the permission switch does not check it; the preference keeps its off state.
        perm.performClick();
        assertFalse(perm.isChecked());
        // The beta entry exists only for Play Store installs, as the next test sets up.
        assertNull(settings.findPreference("beta"));
        assertFalse(settings.findPreference("cat_event").isVisible());

        settings.findPreference("asst").performClick();
        assertEquals(Settings.ACTION_VOICE_INPUT_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        settings.findPreference("cafe").performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        settings.findPreference("license").performClick();
        AlertDialog licences = (AlertDialog) ShadowDialog.getLatestDialog();
        // The licence dialog lists 12 entries.
        assertEquals(12, licences.getListView().getAdapter().getCount());

        ((SwitchPreference) settings.findPreference("tst")).setChecked(false);
        // Menu item 22 returns false and opens a confirmation dialog; the reset happens only after
        // the positive button.
        assertFalse(settings.onOptionsItemSelected(new RoboMenuItem(22)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // The reset turns the toast back on even though it was unchecked just before, sets manual
        // priority off and restores the selection to {"2", "3"}.
        assertTrue(AppSettings.isToastEnabled());
        assertFalse(manual.isChecked());
        assertEquals(Set.of("2", "3"), AppSettings.getStoredSelection());
        // Home is consumed, returning true, and closes the screen.
        assertTrue(settings.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(settings.getActivity().isFinishing());
    }

    @Test
    public void betaOpensTheTestingPageOnPlayStoreInstalls() {
        // Setting the installer to the Play Store package makes the beta preference appear.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        open(SettingsActivity.class).findPreference("beta").performClick();
        assertEquals("https://play.google.com/apps/testing/com.choco.silentmode",
                shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void delayPickerSavesTheChosenSeconds() {
        SettingsFragment settings = open(AssistSettingsActivity.class);
        DialogFragment dialog = openDialog(settings, "sof");
        NumberPicker picker = dialog.getDialog().findViewById(R.id.number_picker);
        // The picker runs from 0 to 10, with each displayed label equal to its index; index 3
        // shows "3".
        assertEquals(10, picker.getMaxValue());
        assertEquals("3", picker.getDisplayedValues()[3]);
        picker.setValue(3);
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // The chosen number is stored as its string, "3", under the preference key.
        assertEquals("3", AppSettings.getValue("sof"));
    }

    @Test
    public void eventEntryChecksItsFieldsAndCopiesTheEncryptedCode() throws Exception {
        SettingsFragment settings = open(SettingsActivity.class);
        DialogFragment fragment = openDialog(settings, "event_apply");
        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        // The entry dialog cannot be cancelled, so it closes only through its own buttons.
        assertFalse(fragment.isCancelable());
        Button generate = dialog.findViewById(R.id.generate);
        // Generate stays disabled until the agreement box is checked.
        assertFalse(generate.isEnabled());
        ((CheckBox) dialog.findViewById(R.id.agreement)).setChecked(true);
        // Fields are checked in order: an empty contact fails first, then an empty order id, and
        // each error shows on its own layout.
        generate.performClick();
        assertEquals(app.getString(R.string.event_entry_error_input_contact),
                ((TextInputLayout) dialog.findViewById(R.id.contact_layout)).getError().toString());
        ((EditText) dialog.findViewById(R.id.contact)).setText("me@example.com");
        generate.performClick();
        assertEquals(app.getString(R.string.event_entry_error_input_order_id),
                ((TextInputLayout) dialog.findViewById(R.id.order_id_layout)).getError().toString());
        ((EditText) dialog.findViewById(R.id.order_id)).setText("GPA.1234");
        generate.performClick();
        String code = ((TextView) dialog.findViewById(R.id.result)).getText().toString();
        // The code is a Base64 key part and a Base64 payload joined by "_", framed by start and
        // end lines.
        assertTrue(code, code.matches("---start---\n[A-Za-z0-9+/=]+_[A-Za-z0-9+/=]+\n---end---"));
        String[] parts = code.split("\n")[1].split("_");
        // The key part is Base64 of a Base64 string, so it is decoded twice to get the raw AES
        // key.
        byte[] key = Base64.getDecoder().decode(new String(Base64.getDecoder().decode(parts[0])));
        byte[] sealed = Base64.getDecoder().decode(parts[1]);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The payload's first 16 bytes are the CBC initialisation vector, and the rest is the
        // ciphertext.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(sealed, 0, 16));
        // The plaintext joins five fields with "$!$": two unset fields appear as "null", and the
        // contact and order id appear as typed.
        assertEquals("null$!$store$!$me@example.com$!$null$!$GPA.1234",
                new String(cipher.doFinal(sealed, 16, sealed.length - 16), StandardCharsets.UTF_8));

        dialog.findViewById(R.id.copy).performClick();
        // Copy puts the exact displayed code on the clipboard and confirms it with a toast.
        assertEquals(code, app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.toast_event_entry_code_copied), ShadowToast.getTextOfLatestToast());
    }
}
