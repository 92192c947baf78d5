package unnamed;

/*
 * Stand-in for the licence-list library that the settings screen uses (not served by a package
 * registry): written from the app's calls only.
 */
public class LicenseLink {
    public final String name;
    public final String url;

    public LicenseLink(String name, String url) {
        this.name = name;
        this.url = url;
    }
}
