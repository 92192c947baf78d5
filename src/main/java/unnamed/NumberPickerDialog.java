/*
 * When the dialog view is bound, the range, current value and unit are read from the
 * NumberPickerPreferenceCompat. The picker is kept in a field so onDialogClosed can read the
 * chosen number from it.
 */
package unnamed;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.preference.PreferenceDialogFragmentCompat;

import com.choco.silentmode.R;
import com.h6ah4i.android.preference.NumberPickerPreferenceCompat;
import com.syvaren.silentmode.preference.SilentNumberPickerPreference;

/** A number picker over the preference's range (its entries shown, if any); OK saves the value. */
public class NumberPickerDialog extends PreferenceDialogFragmentCompat {
    public NumberPicker picker;

    @Override
    public void onBindDialogView(View view) {
        super.onBindDialogView(view);
        NumberPickerPreferenceCompat preference = (NumberPickerPreferenceCompat) getPreference();
        picker = view.findViewById(R.id.number_picker);
        picker.setMinValue(preference.minValue);
        picker.setMaxValue(preference.maxValue);
        // Only SilentNumberPickerPreference supplies labels. They replace the shown numbers one
        // per value, so the array needs at least max minus min plus one entries.
        if (preference instanceof SilentNumberPickerPreference) {
            picker.setDisplayedValues(((SilentNumberPickerPreference) preference).entries);
        }
        // Set after the range because NumberPicker keeps the value within min and max.
        picker.setValue(preference.value);
        ((TextView) view.findViewById(R.id.unit_text)).setText(preference.unitText);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        NumberPickerPreferenceCompat preference = (NumberPickerPreferenceCompat) getPreference();
        if (positiveResult) {
            // Clearing focus commits a number typed into the picker's text field before getValue
            // reads it.
            picker.clearFocus();
            int value = picker.getValue();
            // A change listener that returns false stops the save, and cancelling leaves the
            // stored value as it was.
            if (preference.callChangeListener(value)) {
                preference.setValue(value);
            }
        }
    }
}
