/*
 * DialogPreference with nothing added: its four constructors only pass their arguments to the
 * matching superclass constructors, so it can be declared in preference XML with or without style
 * attributes.
 */
package com.syvaren.silentmode.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

public class SimpleDialogPreference extends DialogPreference {
    public SimpleDialogPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public SimpleDialogPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SimpleDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleDialogPreference(Context context) {
        super(context);
    }
}
