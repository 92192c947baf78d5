package unnamed;

import android.os.Build;

/** Holds static variables to indicate whether certain SDK levels are present. */
public interface SdkLevels {

    /** Is the device on Oreo MR1 or later. */
    boolean isOreoMr1OrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1;
}
