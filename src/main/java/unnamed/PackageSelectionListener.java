package unnamed;

import androidx.annotation.NonNull;

/** Told when an app is added to or removed from the chosen ones. */
public interface PackageSelectionListener {
    void onPackageAdded(@NonNull String fullName);

    void onPackageRemoved(@NonNull String fullName);
}
