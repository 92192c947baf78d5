/*
 * Activity that takes "pn" (package) and "cn" (class) extras, shows that app's icon and label with
 * both names, and lets the user exclude the component. It finishes at once if either extra is
 * empty or the package is not installed. The fix button appends a hash of package plus class to
 * the slash-separated "exc" preference and turns the fix hint off. Cancel only finishes, and the
 * checkbox sets the hint preference.
 */
package com.syvaren.silentmode.ui;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.choco.silentmode.R;

import unnamed.AppSettings;

/**
 * Shows an app component and lets the user add it to the exclusion list.
 */
public class AutoRunFixActivity extends AppCompatActivity
        implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fix_autorun);
        setTitle(R.string.pref_title_fix_autorun);

        String packageName = getIntent().getStringExtra("pn");
        String className = getIntent().getStringExtra("cn");
        // Both extras are required, because there is nothing to show or exclude without them.
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(className)) {
            finish();
            return;
        }

        PackageManager pm = getPackageManager();
        PackageInfo packageInfo;
        try {
            // Flags 0 ask only for basic package info, which still carries the applicationInfo
            // used for the icon and label.
            packageInfo = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            finish();
            return;
        }

        ImageView icon = findViewById(R.id.icon);
        TextView name = findViewById(R.id.name);
        TextView pn = findViewById(R.id.package_name);
        TextView cn = findViewById(R.id.class_name);
        CheckBox checkbox = findViewById(R.id.dont_show_checkbox);
        TextView fixButton = findViewById(R.id.fix_button);
        TextView cancelButton = findViewById(R.id.cancel);

        checkbox.setOnCheckedChangeListener(this);
        fixButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        icon.setImageDrawable(packageInfo.applicationInfo.loadIcon(pm));
        name.setText(packageInfo.applicationInfo.loadLabel(pm));
        pn.setText(getString(R.string.package_name, packageName));
        cn.setText(getString(R.string.class_name, className));
    }

    /**
     * Stores whether the fix hint should be shown again.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // A checked box means "don't show", so the stored value is the inverse, and unchecking
        // turns the hint back on.
        AppSettings.setShowFixHint(!checked);
    }

    /**
     * Process button callback for fix button and cancel button.
     *
     * @param v the clicked button
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fix_button:
                String packageName = getIntent().getStringExtra("pn");
                String className = getIntent().getStringExtra("cn");
                // The key is String.hashCode of the two names joined with no separator; for
                // example, package "a.b" and class "a.b.C" hash the string "a.ba.b.C".
                int hash = (packageName + className).hashCode();

                SharedPreferences prefs = AppSettings.instance.preferences;
                String text = prefs.getString("exc", null);
                // A missing or empty value is replaced by the single hash. Otherwise the new hash
                // is appended after a "/", so "123" becomes "123/-456". Excluding the same
                // component twice stores a duplicate entry.
                if (TextUtils.isEmpty(text)) {
                    prefs.edit().putString("exc", String.valueOf(hash)).apply();
                } else {
                    String newVal = TextUtils.join("/", new String[]{text, String.valueOf(hash)});
                    prefs.edit().putString("exc", newVal).apply();
                }

                // Excluding a component always turns the fix hint off, whatever the checkbox says.
                AppSettings.setShowFixHint(false);
                finish();
                break;
            case R.id.cancel:
                finish();
                break;
        }
    }
}
