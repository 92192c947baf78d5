package unnamed;

import androidx.preference.PreferenceDialogFragmentCompat;

/** The plain dialog of a preference: its title and message. */
public class SimpleDialogFragment extends PreferenceDialogFragmentCompat {
    @Override
    public void onDialogClosed(boolean positiveResult) {
    }
}
