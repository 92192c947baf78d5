/*
 * Builds the settings screen from the pref_setting XML resource and decides which entries show,
 * based on the installer, the locale and voice-input support. onCreatePreferences loads the tree,
 * removes or hides entries, sets the first enabled state of 'boo' and registers this fragment as
 * change listener for 'sipol', 'manual_priority' and 'perm'. onPreferenceChange then keeps 'boo'
 * enabled only while the policy set lacks "1" and manual priority is on. Clicks on a few keys open
 * system settings, a web page or a license list dialog, and menu item 22 asks before restoring
 * fixed defaults. Number-picker and simple-dialog preferences get their own dialog fragments, each
 * given the preference key in its arguments.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.LocaleList;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.preference.MultiSelectListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceDialogFragmentCompat;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.choco.silentmode.R;
import com.syvaren.silentmode.preference.SimpleDialogPreference;
import com.syvaren.silentmode.receiver.ExternalReceiver;
import com.h6ah4i.android.preference.NumberPickerPreferenceCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

public class SettingsFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener {

    /**
     * Hides 'cat_event' unless forceHide is false and the resolved locale equals Locale.KOREA. It
     * never makes the category visible again, so once hidden it stays hidden for this tree. It
     * must run after the preferences are loaded, because it looks the category up in the current
     * tree.
     */
    public final void updateEventCategory(Context context, boolean forceHide) {
        boolean isKorea;
        if (!forceHide) {
            // Check the locale
            Resources resources = context.getResources();
            Locale locale;
            // On Nougat and above, the locale is the first configured locale that matches one of
            // the app's asset locales. Older releases expose only the single configuration locale.
            if (AppConfig.isAtLeastNougat()) {
                LocaleList locales = resources.getConfiguration().getLocales();
                locale = locales.getFirstMatch(resources.getAssets().getLocales());
            } else {
                locale = resources.getConfiguration().locale;
            }
            // Only an exact match counts, because Locale.equals compares language and country.
            // Locale.KOREA is ko with country KR, so a plain ko locale with no country still hides
            // the category.
            isKorea = Locale.KOREA.equals(locale);

            if (isKorea) {
                // We don't need to hide the category
                return;
            }
        }

        // Hide the event category
        PreferenceCategory cat_event = findPreference("cat_event");
        cat_event.setVisible(false);
    }

    @Override
    @SuppressLint("InlinedApi")
    public boolean onPreferenceTreeClick(Preference preference) {
        // Keys handled here consume the click by returning true. Any other key goes to the
        // superclass's default handling.
        String key = preference.getKey();
        switch (key) {
            case "asst":
                // This entry is removed in onCreatePreferences when AppConfig.hasVoiceInput() is
                // false, so the click only arrives when that check passed.
                Intent intent = new Intent(Settings.ACTION_VOICE_INPUT_SETTINGS);
                preference.getContext().startActivity(intent);
                return true;

            case "cafe":
                Intent intent2 = new Intent(Intent.ACTION_VIEW);
                intent2.setData(Uri.parse("http://forum.example/app-community"));
                preference.getContext().startActivity(intent2);
                return true;

            case "license":
                Context context = preference.getContext();
                // The TreeSet orders entries by LicenseEntry's own comparison and drops entries
                // that compare equal. The dialog order therefore need not follow the order written
                // below.
                TreeSet<LicenseEntry> entries = new TreeSet<>();
                // Each list below is an anonymous ArrayList subclass whose instance initializer
                // adds its single value.
                entries.addAll(Arrays.asList(
                        new LicenseEntry("NumberPickerPreferenceCompat",
                                new ArrayList<String>() {{
                                    add("Copyright (C) 2017 Haruki Hasegawa");
                                }},
                                new ArrayList<LicenseLink>() {{
                                    add(LicenseType.APACHE.link);
                                }},
                                "https://github.com/h6ah4i/android-numberpickerprefcompat",
                                null),
                        new LicenseEntry("RecyclerView-FastScroll",
                                new ArrayList<String>() {{
                                    add("Copyright (C) 2016 Tim Malseed");
                                }},
                                new ArrayList<LicenseLink>() {{
                                    add(LicenseType.APACHE.link);
                                }},
                                "https://github.com/timusus/RecyclerView-FastScroll",
                                null),
                        new LicenseEntry("AttributionPresenter",
                                new ArrayList<String>() {{
                                    add("Copyright 2017 Francisco José Montiel Navarro");
                                }},
                                new ArrayList<LicenseLink>() {{
                                    add(LicenseType.APACHE.link);
                                }},
                                "https://github.com/franmontiel/AttributionPresenter",
                                null),
                        new LicenseEntry("CircleIndicator",
                                new ArrayList<String>() {{
                                    add("Copyright (C) 2014 relex");
                                }},
                                new ArrayList<LicenseLink>() {{
                                    add(LicenseType.APACHE.link);
                                }},
                                "https://github.com/ongakuer/CircleIndicator",
                                null),
                        new LicenseEntry("Material Design Icons",
                                new ArrayList<String>() {{
                                    add("Provided by Google");
                                }},
                                new ArrayList<LicenseLink>() {{
                                    add(LicenseType.APACHE.link);
                                }},
                                "https://material.io/icons/",
                                null),
                        new LicenseEntry("drawable/cats.jpg",
                                new ArrayList<String>() {{
                                    add("Made by YouToDesign");
                                }},
                                new ArrayList<LicenseLink>() {{
                                    // This entry, like the one at 145, builds its LicenseLink
                                    // inline instead of using a LicenseType constant.
                                    add(new LicenseLink("CC 3.0 BY", "http://creativecommons.org/licenses/by/3.0"));
                                }},
                                "http://youtodesign.com/Vector/Animals/2013/0308/494.html",
                                null),
                        new LicenseEntry("mipmap/ic_launcher.png",
                                new ArrayList<String>() {{
                                    add("Icon made by Roundicons from www.flaticon.com");
                                }},
                                new ArrayList<LicenseLink>() {{
                                    add(new LicenseLink("Flaticon Basic License", "https://file000.flaticon.com/downloads/license/license.pdf"));
                                }},
                                "https://www.flaticon.com/free-icon/mute_189653",
                                null),
                        new LicenseEntry("An efficient, small mobile key-value storage framework",
                                new ArrayList<String>() {{
                                    add("THL A29 Limited, a Tencent company");
                                }},
                                new ArrayList<LicenseLink>() {{
                                    add(LicenseType.BSD_3.link);
                                }},
                                "https://github.com/Tencent/MMKV",
                                null),
                        new LicenseEntry("FreeReflection",
                                new ArrayList<String>() {{
                                    add("Author : weishu");
                                }},
                                new ArrayList<LicenseLink>() {{
                                    add(LicenseType.MIT.link);
                                }},
                                "https://github.com/tiann/FreeReflection",
                                null),
                        new LicenseEntry("RxJava: Reactive Extensions for the JVM",
                                new ArrayList<String>() {{
                                    add("RxJava Contributors");
                                }},
                                new ArrayList<LicenseLink>() {{
                                    add(LicenseType.APACHE.link);
                                }},
                                "https://github.com/ReactiveX/RxJava",
                                null),
                        new LicenseEntry("RxAndroid: Reactive Extensions for Android",
                                new ArrayList<String>() {{
                                    add("The RxAndroid authors");
                                }},
                                new ArrayList<LicenseLink>() {{
                                    add(LicenseType.APACHE.link);
                                }},
                                "https://github.com/ReactiveX/RxAndroid",
                                null),
                        new LicenseEntry("Event Bus By RxJava",
                                new ArrayList<String>() {{
                                    add("HwangJR, Inc.");
                                }},
                                new ArrayList<LicenseLink>() {{
                                    add(LicenseType.APACHE.link);
                                }},
                                "https://github.com/AndroidKnife/RxBus",
                                null)
                ));

                LicenseDialogConfig config = new LicenseDialogConfig(
                        entries,
                        LicenseConstants.default_item_attribution,
                        LicenseConstants.default_license_text,
                        null,
                        null);

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(context.getString(R.string.title_license));
                // The config serves as the dialog's list adapter. Because the click listener is
                // null, rows have no click action and only the button closes the dialog.
                builder.setAdapter(config, null);
                builder.setNegativeButton(android.R.string.ok, null);
                builder.show();
                return true;

            default:
                break;
        }

        return super.onPreferenceTreeClick(preference);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Item id 22 is the same literal matched in onOptionsItemSelected, so the two must change
        // together.
        MenuItem menu0 = menu.add(0, 22, 0,
                R.string.action_reset_default);
        menu0.setIcon(R.drawable.ic_settings_backup_restore_white_24);
        menu0.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Activity activity = getActivity();
        // getActivity() is null once the fragment is detached, and returning false leaves the
        // event unhandled.
        if (activity == null) {
            return false;
        }

        switch (item.getItemId()) {
            case android.R.id.home:
                activity.finish();
                return true;

            case 22:
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.dialog_title_reset);
                builder.setMessage(builder.getContext().getText(R.string.dialog_message_reset));
                // The reset runs only when the user confirms. setChecked and setValue persist and
                // redraw but do not call onPreferenceChange, so the 'boo' enabled state is set by
                // hand at the end.
                builder.setPositiveButton(android.R.string.ok, (DialogInterface dialogInterface, int which) -> {
                    // Update preference views
                    SwitchPreference toast = findPreference("tst");
                    SwitchPreference notification = findPreference("sbn");
                    SwitchPreference muteMusic = findPreference("mute_music");
                    MultiSelectListPreference policy = findPreference("sipol");
                    // The default policy comes from a string array resource and is turned into a
                    // set at 258.
                    String[] defaultValues = getActivity().getResources()
                            .getStringArray(R.array.pref_silent_mode_off_policy_values_default);

                    NumberPickerPreferenceCompat off = findPreference("sof");
                    SwitchPreference fixAutorun = findPreference("fix_autorun");
                    SwitchPreference manualPriority = findPreference("manual_priority");
                    SwitchPreference boot = findPreference("boo");

                    toast.setChecked(true);
                    notification.setChecked(true);
                    muteMusic.setChecked(false);
                    policy.setValues(new HashSet<>(Arrays.asList(defaultValues)));
                    off.setValue(0);
                    fixAutorun.setChecked(false);
                    manualPriority.setChecked(false);
                    boot.setChecked(false);
                    // Manual priority was just turned off, so by the rule in onPreferenceChange
                    // 'boo' cannot be enabled whatever the policy holds.
                    boot.setEnabled(false);
                });
                builder.setNegativeButton(android.R.string.no, null);
                builder.show();

                return false;

            default:
                break;
        }

        return false;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Load the preferences from XML resource
        PreferenceHelper.appSettings = AppSettings.instance;
        setPreferencesFromResource(R.xml.pref_setting, rootKey);
        // Without this call, onCreateOptionsMenu is never called and the reset item does not
        // appear.
        setHasOptionsMenu(true);

        Context context = getContext();
        if (context == null) {
            return;
        }

        // Outside the Play Store, drop the beta entry and always hide the event category
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        // getInstallerPackageName can return null, for example for an app installed by hand.
        // Calling equals on the literal handles null, which sends it to the hiding branch.
        if (!"com.android.vending".equals(installer)) {
            PreferenceCategory etc = findPreference("cat_etc");
            Preference beta = findPreference("beta");
            etc.removePreference(beta);
            updateEventCategory(context, true);
        } else {
            updateEventCategory(context, false);
        }

        // CATEGORY: General
        // Hide the voice assistant preference item
        PreferenceCategory cat_gen = findPreference("cat_gen");
        if (!AppConfig.hasVoiceInput()) {
            cat_gen.removePreference(findPreference("asst"));
        }

        // Set the 'On boot' preference summary
        Preference boot = findPreference("boo");
        boot.setSummary(AppConfig.fromHtml(getString(R.string.pref_summary_silent_mode_on_boot)));

        // 'On boot' is enabled only when the policy lacks "1" and manual priority is on
        MultiSelectListPreference silentPolicy = findPreference("sipol");
        SwitchPreference manualPriority = findPreference("manual_priority");
        // For example, a saved policy of {"2","3"} with manual priority on gives true. Adding "1"
        // to the policy, or switching manual priority off, gives false.
        boolean bootEnabled = !silentPolicy.getValues().contains("1")
                && manualPriority.isChecked();
        boot.setEnabled(bootEnabled);

        // Listen for changes that affect 'On boot'
        silentPolicy.setOnPreferenceChangeListener(this);

        // Both registrations route to onPreferenceChange, which tells them apart by type:
        // MultiSelectListPreference for the policy and SwitchPreference for manual priority.
        // 'perm' is a SwitchPreference too, but it is caught first by its key.
        manualPriority.setOnPreferenceChangeListener(this);

        // CATEGORY: etc, reflect the permission state
        PreferenceCategory etc = findPreference("cat_etc");
        SwitchPreference perm = etc.findPreference("perm");
        // The switch mirrors the current permission state. Because onPreferenceChange rejects
        // 'perm', taps never change the stored value.
        perm.setChecked(AppConfig.isPhonePermissionGranted(getContext()));
        perm.setOnPreferenceChangeListener(this);

        ExternalReceiver.checkPhonePermissions(getActivity(), false);
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        final FragmentManager manager = getParentFragmentManager();
        if (manager == null) {
            return;
        }

        // The check below only finds dialogs shown under this tag, which are the ones shown at
        // 372, so a second custom dialog is not stacked on an open one.
        final String tag = "android.support.v7.preference.PreferenceFragment.DIALOG";
        if (manager.findFragmentByTag(tag) != null) {
            return;
        }

        PreferenceDialogFragmentCompat dialogFragment = null;
        if (preference instanceof NumberPickerPreferenceCompat) {
            String key = preference.getKey();
            dialogFragment = new NumberPickerDialog();
            // Each dialog fragment gets the preference key under "key". Bundle(1) only sizes the
            // bundle for that one entry.
            Bundle bundle = new Bundle(1);
            bundle.putString("key", key);
            dialogFragment.setArguments(bundle);
        } else if (preference instanceof SimpleDialogPreference) {
            // Of the simple dialog preferences, only "event_apply" gets the event entry dialog;
            // every other key gets SimpleDialogFragment.
            if ("event_apply".equals(preference.getKey())) {
                String key = preference.getKey();
                dialogFragment = new EventEntryFragment();
                Bundle bundle = new Bundle(1);
                bundle.putString("key", key);
                dialogFragment.setArguments(bundle);
            } else {
                String key = preference.getKey();
                dialogFragment = new SimpleDialogFragment();
                Bundle bundle = new Bundle(1);
                bundle.putString("key", key);
                dialogFragment.setArguments(bundle);
            }
        }

        // Show the dialog with this fragment as its target
        if (dialogFragment != null) {
            // PreferenceDialogFragmentCompat finds its preference through the target fragment and
            // the key argument. Preferences of any other type fall back to the superclass dialogs.
            dialogFragment.setTargetFragment(this, 0);
            dialogFragment.show(manager, tag);
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean bootEnabled = false;

        // Returning false rejects the change, so a tap on 'perm' is never persisted and 'boo' is
        // left as it was.
        if ("perm".equals(preference.getKey())) {
            return false;
        } else if (preference instanceof MultiSelectListPreference) {
            // newValue is the set about to be saved, because getValues() still holds the old set
            // during this callback. It is combined with the current manual priority state.
            bootEnabled = (!((Set<String>) newValue).contains("1"))
                    && ((SwitchPreference) findPreference("manual_priority")).isChecked();
        } else if (preference instanceof SwitchPreference) {
            // A SwitchPreference reaching here is manual priority, since it and 'perm' are the
            // only switches registered. For example, turning it on while the saved policy is {"1"}
            // still leaves 'boo' disabled.
            bootEnabled = ((boolean) newValue)
                    && !((MultiSelectListPreference) findPreference("sipol")).getValues().contains("1");
        }

        Preference boot = findPreference("boo");
        boot.setEnabled(bootEnabled);
        // Every change other than 'perm' is accepted. Only the enabled state of 'boo' is adjusted
        // and its checked value is left alone.
        return true;
    }
}
