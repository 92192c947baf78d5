/*
 * Number picker preference that can take a comma-separated entries attribute and stores its number
 * as a string. When that attribute is present, the picker range becomes 0 to the entry count minus
 * one, so the number selects an entry by position. getPersistedInt and persistInt go through the
 * string methods, so the stored value is text.
 */
package com.syvaren.silentmode.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.h6ah4i.android.preference.NumberPickerPreferenceCompat;

import com.choco.silentmode.R;

public class SilentNumberPickerPreference extends NumberPickerPreferenceCompat {
    public String[] entries;

    public SilentNumberPickerPreference(final Context context) {
        super(context);
        initAttributes(context, null, 0, 0);
    }

    public SilentNumberPickerPreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0, 0);
    }

    public SilentNumberPickerPreference(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr, 0);
    }

    public SilentNumberPickerPreference(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initAttributes(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SilentNumberPickerPreference, defStyleAttr, defStyleRes);
        final String entries = a.getString(0);

        // カンマ区切りのエントリがあれば、その件数を選択範囲にする
        if (!TextUtils.isEmpty(entries)) {
            this.entries = entries.split(",");
            minValue = 0;
            // Example: "low,mid,high" gives three entries and the range 0..2; String.split drops
            // trailing empty parts, so "a,b," gives 0..1. With no attribute, entries stays null
            // and the superclass range is kept.
            maxValue = this.entries.length - 1;
        }

        a.recycle();
    }

    @Override
    public int getPersistedInt(int value) {
        final String text = getPersistedString(String.valueOf(value));
        // Only the parse is inside the try, so stored text that is not a number falls back to the
        // passed default.
        try {
            return Integer.parseInt(text);
        } catch (final Exception e) {
            return value;
        }
    }

    @Override
    public boolean persistInt(int value) {
        return persistString(String.valueOf(value));
    }
}
