package unnamed;

import java.util.List;

/*
 * Stand-in for the licence-list library that the settings screen uses (not served by a package
 * registry): written from the app's calls only.
 */
public class LicenseEntry implements Comparable<LicenseEntry> {
    public final String name;
    public final List<String> notices;
    public final List<LicenseLink> licenses;
    public final String website;
    public final String description;

    public LicenseEntry(String name, List<String> notices, List<LicenseLink> licenses, String website, String description) {
        this.name = name;
        this.notices = notices;
        this.licenses = licenses;
        this.website = website;
        this.description = description;
    }

    /** By name, ignoring case. */
    @Override
    public int compareTo(LicenseEntry other) {
        return name.compareToIgnoreCase(other.name);
    }
}
