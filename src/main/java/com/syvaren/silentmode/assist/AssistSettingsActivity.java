package com.syvaren.silentmode.assist;

import android.os.Bundle;

import unnamed.SettingsFragment;
import unnamed.DialogFragmentManager;
import unnamed.ActivityTitleBar;
import unnamed.ScreenTransaction;
import unnamed.BaseActivity;

public class AssistSettingsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title bar can be absent, so the up button is enabled only when one exists.
        final ActivityTitleBar ab = getTitleBar();
        if (ab != null) {
            ab.setHomeAsUpEnabled(true);
        }

        final DialogFragmentManager fm = getScreenFragmentManager();
        final ScreenTransaction ft = new ScreenTransaction(fm);
        // Replacing android.R.id.content makes SettingsFragment fill the whole screen.
        ft.replace(android.R.id.content, new SettingsFragment());
        ft.commit();
    }

}
