/*
 * Holds one integer setting edited in a dialog, along with min, max and unit text read from XML
 * attributes, and fixes the dialog layout during construction. Every constructor runs
 * initAttributes. The framework then calls onGetDefaultValue and onSetInitialValue to load the
 * stored int. setValue stores the number, persists it and tells dependent preferences when their
 * enabled state should change. Only a non-persistent preference carries its value through
 * SavedState when instance state is saved and restored.
 */
package com.h6ah4i.android.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

import com.choco.silentmode.R;

import unnamed.SavedState;

public class NumberPickerPreferenceCompat extends DialogPreference {
    /**
     * Public and writable directly; assigning it here skips the persisting and dependency
     * notification that setValue performs.
     */
    public int value = 0;
    public int maxValue = 0;
    /**
     * Min and max stay 0 when the XML omits them, and nothing in this class clamps value into that
     * range.
     */
    public int minValue = 0;
    public String unitText = null;

    public NumberPickerPreferenceCompat(Context context) {
        super(context);
        initAttributes(context, null, 0, 0);
    }

    public NumberPickerPreferenceCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0, 0);
    }

    public NumberPickerPreferenceCompat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle, 0);
    }

    public NumberPickerPreferenceCompat(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public Object onGetDefaultValue(TypedArray a, int index) {
        // Reads the declared default as an int, giving 0 when the attribute is absent.
        return a.getInt(index, 0);
    }

    @Override
    public void onSetInitialValue(Object defaultValue) {
        // A missing default falls back to 0, and getPersistedInt returns a stored int when there
        // is one. For example, default 5 with nothing stored yields value 5.
        setValue(getPersistedInt(defaultValue != null ? (Integer)defaultValue : 0));
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superParcelable = super.onSaveInstanceState();

        // A persistent preference reloads its value from storage, so only a non-persistent one
        // needs the value packed into the saved state.
        if (isPersistent()) {
            return superParcelable;
        } else {
            SavedState savedState = new SavedState(superParcelable);

            savedState.value = value;

            return savedState;
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The class must match exactly, not by instanceof, so state of any other type, including a
        // SavedState subclass, goes to super unchanged.
        if (state == null || !state.getClass().equals(SavedState.class)) {
            // Didn't save state for us in onSaveInstanceState
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState savedState = (SavedState) state;

        // Super must get back its own nested state before the saved value is applied again.
        super.onRestoreInstanceState(savedState.getSuperState());

        setValue(savedState.value);
    }

    public void setValue(int value) {
        // Blocking is checked before and after the change. Dependents are notified only when the
        // answer flips, so a set that leaves it unchanged sends nothing.
        final boolean wasBlocking = shouldDisableDependents();
        this.value = value;
        persistInt(value);
        final boolean isBlocking = shouldDisableDependents();
        if (isBlocking != wasBlocking) {
            notifyDependencyChange(isBlocking);
        }
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.nppc_NumberPickerPreferenceCompat, defStyleAttr, defStyleRes);

        // The current field value of 0 is the fallback for each missing attribute, while unitText
        // becomes null when absent.
        minValue = a.getInt(R.styleable.nppc_NumberPickerPreferenceCompat_nppc_minValue, minValue);
        maxValue = a.getInt(R.styleable.nppc_NumberPickerPreferenceCompat_nppc_maxValue, maxValue);
        unitText = a.getString(R.styleable.nppc_NumberPickerPreferenceCompat_nppc_unitText);
        // The TypedArray must not be read after recycle, so every attribute is copied out first.
        a.recycle();

        setDialogLayoutResource(R.layout.nppc_preference_dialog_number_picker);
    }
}
