/*
 * Carries one int alongside a preference's inherited saved state; CREATOR rebuilds it through the
 * Parcel constructor.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.preference.Preference;

/** A number picker preference's saved value. */
public class SavedState extends Preference.BaseSavedState {
    public int value;

    public SavedState(Parcelable superState) {
        super(superState);
    }

    public SavedState(Parcel source) {
        super(source);
        // Read after super(source) has consumed the parent's fields, in the same order
        // writeToParcel appends them; reordering either side misreads the parcel.
        value = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(value);
    }

    public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
        @Override
        public SavedState createFromParcel(Parcel in) {
            return new SavedState(in);
        }

        @Override
        public SavedState[] newArray(int size) {
            return new SavedState[size];
        }
    };
}
