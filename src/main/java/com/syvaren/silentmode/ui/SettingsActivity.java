package com.syvaren.silentmode.ui;

import android.os.Bundle;

import unnamed.SettingsFragment2;
import unnamed.ActionBar;
import unnamed.BaseActivity;

/**
 * Shows SettingsFragment2, with an up arrow when there is an action bar.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // With replace, a recreated activity still holds one fragment.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(android.R.id.content, new SettingsFragment2())
                .commit();
    }
}
