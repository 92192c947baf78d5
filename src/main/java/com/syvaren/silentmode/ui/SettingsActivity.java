/*
 * Hosts the settings screen: onCreate puts a new SettingsFragment into the window content view.
 */
package com.syvaren.silentmode.ui;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import unnamed.SettingsFragment;

/**
 * Shows SettingsFragment, with an up arrow when there is an action bar.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Replace rather than add, so after recreation a restored fragment is swapped out instead
        // of stacking a second one.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(android.R.id.content, new SettingsFragment())
                .commit();
    }
}
