/*
 * Activity that fills its whole content area with a SettingsFragment and shows the action bar's up
 * arrow when an action bar exists.
 */
package com.syvaren.silentmode.assist;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import unnamed.SettingsFragment;

public class AssistSettingsActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

        final FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction();
        // The fragment goes into android.R.id.content, and this replace runs on every onCreate.
        ft.replace(android.R.id.content, new SettingsFragment());
        ft.commit();
    }

}
