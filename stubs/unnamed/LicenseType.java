package unnamed;

/*
 * Stand-in for the licence-list library that the settings screen uses (not served by a package
 * registry): written from the app's calls only.
 */
public enum LicenseType {
    APACHE("Apache License 2.0", "http://www.apache.org/licenses/LICENSE-2.0"),
    MIT("MIT License", "https://opensource.org/licenses/MIT"),
    BSD_3("BSD 3-Clause License", "https://opensource.org/licenses/BSD-3-Clause");

    public final LicenseLink link;

    LicenseType(String name, String url) {
        link = new LicenseLink(name, url);
    }
}
