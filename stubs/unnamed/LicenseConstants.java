package unnamed;

/*
 * Stand-in for the licence-list library that the settings screen uses (not served by a package
 * registry): written from the app's calls only.
 */
public final class LicenseConstants {
    /** An entry's heading: its name, then its notices. */
    public static final String default_item_attribution = "%1$s\n%2$s";
    /** One licence line: its name and address. */
    public static final String default_license_text = "%1$s: %2$s";
}
