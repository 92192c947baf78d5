/*
 * Multi-select list preference that takes its default from the XML only the first time any
 * instance asks for one. The shared "smopds" flag records that the XML default was handed out, and
 * later calls return AppSettings.getStoredSelection() instead. The flag is one global key, so a
 * second instance of this class never gets its own XML default.
 */
package com.syvaren.silentmode.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.MultiSelectListPreference;

import unnamed.AppSettings;

public class SilentMultiSelectListPreference extends MultiSelectListPreference {
    public SilentMultiSelectListPreference(Context context) {
        super(context);
    }

    public SilentMultiSelectListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SilentMultiSelectListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SilentMultiSelectListPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public Object onGetDefaultValue(TypedArray a, int index) {
        // 初回のみXMLの既定値を使い、以降は保存済みの値を返す
        if (AppSettings.instance.preferences.getBoolean("smopds", false)) {
            return AppSettings.getStoredSelection();

        } else {
            AppSettings.instance.preferences.edit().putBoolean("smopds", true).apply();
            return super.onGetDefaultValue(a, index);
        }
    }
}
