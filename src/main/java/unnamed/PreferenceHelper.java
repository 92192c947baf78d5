package unnamed;

/** What the settings screen shares: the settings store. */
public final class PreferenceHelper {
    public static AppSettings appSettings;
}
