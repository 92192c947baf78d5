/*
 * Main screen for the silent-mode feature: it mirrors the current mute state in a manual switch,
 * gates an auto-run switch on the accessibility service being enabled, and lists chosen apps in a
 * RecyclerView. The manual switch posts a ModeRequest on the shared command sink and stays
 * disabled until a MuteResult comes back on the main thread through onMuteResult. The
 * selectedPackages set is loaded from AppSettings in onCreate and saved back on each adapter add
 * or remove callback. Views and listeners are released in onDestroy, after unregistering from the
 * sink.
 */
package com.syvaren.silentmode.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.choco.silentmode.R;
import com.syvaren.silentmode.controller.AudioSystemController;
import com.syvaren.silentmode.receiver.ExternalReceiver;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;

import java.util.Set;

import unnamed.MuteResult;
import unnamed.AppBarHeightHelper;
import unnamed.AccessibilityStatusBinder;
import unnamed.AppSettings;
import unnamed.AppConfig;
import unnamed.ModeRequest;
import unnamed.PackageSelectionListener;
import unnamed.PackageAdapter;

public class MainActivity extends AppCompatActivity implements
        CompoundButton.OnCheckedChangeListener,
        PackageSelectionListener {

    /**
     * Owns the displayed app rows; onDestroy clears its list and drops its listener and context.
     */
    public PackageAdapter adapter;
    public SwitchCompat manualSwitch;
    public SwitchCompat autoSwitch;
    public View hiddenLayout;
    public Button selectButton;
    public TextView accessibilityStatusText;
    /**
     * Only set when turning auto-run on is refused while the accessibility service is off;
     * dismissed and dropped in onStop.
     */
    public Snackbar snackbar;
    /**
     * Package names loaded from AppSettings; written back whole on every add or remove, so it is
     * the saved selection.
     */
    public Set<String> selectedPackages;
    public AppBarHeightHelper appBarHelper;

    /**
     * Guarded because onConfigurationChanged may arrive before onCreate has built the helper.
     */
    private void updateAppBarHeight() {
        if (appBarHelper == null) return;
        final AppBarLayout appBarLayout = findViewById(R.id.app_bar_layout);
        appBarHelper.updateAppBarHeight(appBarLayout);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateAppBarHeight();
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must exist before the updateAppBarHeight call below, or that call returns without doing
        // anything.
        appBarHelper = new AppBarHeightHelper(this);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        updateAppBarHeight();

        CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setExpandedTitleColor(ContextCompat.getColor(this, android.R.color.transparent));

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener((view) -> startActivity(new Intent(view.getContext(), SettingsActivity.class)));

        ImageView bodyImage = findViewById(R.id.image);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Decodes the image at screen width and one third of screen height; a 1080x2400 display
        // asks for 1080x800.
        bodyImage.setImageBitmap(AppConfig.decodeScaledBitmap(getResources(), R.drawable.cats,
                displayMetrics.widthPixels,
                displayMetrics.heightPixels / 3));

        selectedPackages = AppSettings.getPackages();
        // Clears the saved auto-run flag when the service is off, so autoSwitch is restored
        // unchecked below.
        if (!AppConfig.isAccessibilityServiceEnabled(this)) {
            /* disable auto-run unless accessibility service is enabled */
            AppSettings.setAutoRun(false);
        }

        hiddenLayout = findViewById(R.id.hidden_layout);
        accessibilityStatusText = findViewById(R.id.accessibility_status_Text);
        AccessibilityStatusBinder.bind(accessibilityStatusText);

        /* set manual silence/reset button */
        manualSwitch = findViewById(R.id.manual_switch);
        // Checked before the listener is attached, so restoring the state posts no ModeRequest.
        manualSwitch.setChecked(AudioSystemController.isSilentMode(getApplicationContext()));
        manualSwitch.setOnCheckedChangeListener(this);

        /* set automatic silence/reset button */
        autoSwitch = findViewById(R.id.auto_switch);
        // Attached before setChecked, unlike manualSwitch, so restoring a saved true runs
        // onCheckedChanged and shows hiddenLayout; hiddenLayout and accessibilityStatusText must
        // already be found for that.
        autoSwitch.setOnCheckedChangeListener(this);
        autoSwitch.setChecked(AppSettings.isAutoRun());

        /* set select button */
        selectButton = findViewById(R.id.select);

        /* setup recycler view */
        final RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL));
        adapter = new PackageAdapter(this);
        recyclerView.setAdapter(adapter);

        /* initialize installed applications view */
        for (final String i : selectedPackages) {
            addPackage(i);
        }

        // Set after the initial rows are added.
        adapter.setPackageSelectionListener(this);
        // Registers for MuteResult events; the matching unregister is the first step of onDestroy.
        AppConfig.getCommandSink().register(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onMuteResult(final MuteResult event) {
        // A result can arrive after onDestroy has cleared the field.
        if (manualSwitch != null) {
            if (event.isNotChanged()) {
                manualSwitch.setEnabled(true);
            } else {
                final boolean isSilenced = event.isMuted();
                // Detached so the programmatic setChecked does not post another ModeRequest.
                manualSwitch.setOnCheckedChangeListener(null);
                manualSwitch.setChecked(isSilenced);
                manualSwitch.setOnCheckedChangeListener(this);
                // Re-enables the switch that onCheckedChanged disabled while the request was
                // pending; this also lets onBackPressed work again.
                manualSwitch.setEnabled(true);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered first so no event reaches the fields nulled below.
        AppConfig.getCommandSink().unregister(this);
        if (adapter != null) {
            if (adapter.packages != null) {
                adapter.packages.clear();
                adapter.packages = null;
            }
            adapter.listener = null;
            adapter.context = null;
            adapter = null;
        }
        if (manualSwitch != null) {
            manualSwitch.setOnCheckedChangeListener(null);
            manualSwitch = null;
        }
        if (autoSwitch != null) {
            autoSwitch.setOnCheckedChangeListener(null);
            autoSwitch = null;
        }
        if (selectedPackages != null) {
            selectedPackages.clear();
            selectedPackages = null;
        }
        accessibilityStatusText = null;
        hiddenLayout = null;
        selectButton = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The disclaimer is not cancelable, so the user must pick yes or no; no calls finish, which
     * goes through the override below.
     */
    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        /* show disclaimer */
        if (!AppSettings.isDisclaimerAccepted()) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle(R.string.disclaimer_title)
                    .setMessage(
                            AppConfig.fromHtml(
                                    getString(R.string.disclaimer_message)
                            )
                    )
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.yes, (dialogInterface, which) -> {
                        AppSettings.acceptDisclaimer();

                        // Permission check runs only after the disclaimer is accepted.
                        ExternalReceiver.checkPhonePermissions(MainActivity.this, true);
                    })
                    .setNegativeButton(android.R.string.no, (dialogInterface, which) -> finish());
            builder.show();
        }
    }

    /**
     * Runs every time the screen becomes visible, so the status text updates after the user
     * returns from accessibility settings.
     */
    @Override
    public void onStart() {
        super.onStart();

        /* update accessibility status */
        final boolean serviceStatus = AppConfig.isAccessibilityServiceEnabled(this);
        if (accessibilityStatusText != null) {
            accessibilityStatusText.setText(serviceStatus
                    ? R.string.accessibility_service_status_on
                    : R.string.accessibility_service_status_off);
            ColorStateList textViewColor = ContextCompat.getColorStateList(this,
                    serviceStatus
                            ? R.color.text_view_color_service_on
                            : R.color.text_view_color_service_off);
            accessibilityStatusText.setTextColor(textViewColor);
            updateStatusMargin();
        }
    }

    @Override
    public void onStop() {
        // The snackbar is indefinite, so it would stay up otherwise.
        if (snackbar != null) {
            if (snackbar.isShown()) {
                snackbar.dismiss();
            }
            snackbar = null;
        }

        super.onStop();
    }

    /**
     * Handles both the status text and the select button by view id.
     */
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.accessibility_status_Text:
                startActivity(
                        new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
                );
                break;
            case R.id.select:
                // Disabled to block a second chooser launch; onActivityResult re-enables it when
                // this request code comes back.
                view.setEnabled(false);
                startActivityForResult(
                        new Intent(this, Chooser.class),
                        9387
                );
                break;
        }
    }

    @SuppressLint("NonConstantResourceId")
    @SuppressWarnings("deprecation")
    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
        switch (view.getId()) {
            case R.id.manual_switch:
                /* manual button */
                view.setEnabled(false);
                AppSettings.setMuted(isChecked);
                AppConfig.getCommandSink().post(new ModeRequest(isChecked
                        ? 2
                        : 3, true));
                break;
            // Only switching on is checked against the gates below; switching off always reaches
            // setAutoRun(false).
            case R.id.auto_switch:
                /* automatic silence button */
                if (isChecked) {
                    // The warning shows once: acceptance is recorded as soon as it is shown, the
                    // switch is put back to off, and the user must toggle again to pass this gate.
                    if (!AppSettings.isJellybeanAccepted()) {
                        SpannableStringBuilder  sb = new SpannableStringBuilder(
                                AppConfig.fromHtml(
                                        getString(R.string.jellybean_warning_message)
                                )
                        );
                        if (AppConfig.isSamsungDevice()) {
                            sb.append(
                                    AppConfig.fromHtml(
                                            getString(R.string.jellybean_warning_message_samsung)
                                    )
                            );
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                                .setTitle(R.string.jellybean_warning_title)
                                .setMessage(sb)
                                .setCancelable(false)
                                .setPositiveButton(android.R.string.ok, null);
                        builder.show();
                        // The listener is detached while resetting so the reset does not re-enter
                        // this method.
                        view.setOnCheckedChangeListener(null);
                        view.setChecked(false);
                        view.setOnCheckedChangeListener(this);
                        AppSettings.acceptJellybean();
                        return;
                    }
                    // With the service off, a first run opens the help pager directly; later runs
                    // show an indefinite snackbar whose action opens the same pager. Either way
                    // the switch is reset to off.
                    if (!AppConfig.isAccessibilityServiceEnabled(this)) {
                        if (AppSettings.isFirstRun()) {
                            startActivity(new Intent(this, ImageViewPager.class));
                        } else {
                            snackbar = Snackbar.make(
                                    hiddenLayout, R.string.turn_accessibility_on, Snackbar.LENGTH_INDEFINITE)
                                    .setAction(R.string.show_accessibility_service_help,
                                            (view1) -> startActivity(
                                                    new Intent(view1.getContext(), ImageViewPager.class)));
                            TextView snackbarText = snackbar.getView().findViewById(R.id.snackbar_text);
                            if (snackbarText != null) {
                                // Raised to five lines so the longer message is not cut off.
                                snackbarText.setMaxLines(5);
                            }
                            snackbar.show();
                        }
                        view.setOnCheckedChangeListener(null);
                        view.setChecked(false);
                        view.setOnCheckedChangeListener(this);
                        return;
                    }
                }

                AppSettings.setAutoRun(isChecked);
                // The hidden layout shows only while auto-run is on.
                hiddenLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                updateStatusMargin();
                break;
        }
    }

    /**
     * Sets the top margin from the autoSwitch state, converting dp to pixels with the display
     * density: at density 2.0, 30 dp gives 60 px when checked and 10 dp gives 20 px otherwise.
     */
    public final void updateStatusMargin() {
        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) accessibilityStatusText.getLayoutParams();
        float marginDp = autoSwitch.isChecked() ? 30.0f : 10.0f;
        layoutParams.topMargin = (int) (marginDp * getResources().getDisplayMetrics().density);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Matches the request code used when starting Chooser in onClick.
        if (requestCode == 9387) {
            if (selectButton != null) {
                selectButton.setEnabled(true);
            }

            if (resultCode == RESULT_OK) {
                // Chooser returns the chosen package name under the result extra.
                final String fullName = data.getStringExtra("result");
                addPackage(fullName);
                return;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Looks the name up in the PackageManager; an uninstalled package throws NameNotFoundException
     * and is silently left out of the list.
     */
    public final void addPackage(@NonNull String fullName) {
        try {
            final PackageManager pm = getPackageManager();
            final ApplicationInfo appInfo = pm.getApplicationInfo(fullName, 0);
            adapter.add(appInfo);
        } catch (PackageManager.NameNotFoundException ignored) { }
    }

    @Override
    public void finish() {
        // Every finish, including the disclaimer's no button, first starts IMMLeakFixActivity.
        startActivity(new Intent(this, IMMLeakFixActivity.class));
        super.finish();
    }

    @Override
    public void onPackageAdded(@NonNull String fullName) {
        // Null after onDestroy; the set ignores a duplicate name, but the whole set is still saved
        // again.
        if (selectedPackages != null) {
            selectedPackages.add(fullName);
            AppSettings.saveSelectedPackages(selectedPackages);
        }
    }

    @Override
    public void onPackageRemoved(@NonNull String fullName) {
        if (selectedPackages != null) {
            selectedPackages.remove(fullName);
            AppSettings.saveSelectedPackages(selectedPackages);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a manual mute request is pending.
        if (manualSwitch != null && !manualSwitch.isEnabled()) {
            return;
        }
        super.onBackPressed();
    }
}
