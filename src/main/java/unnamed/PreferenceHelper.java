package unnamed;

import androidx.preference.PreferenceCategory;

/** What the settings screen shares: the settings store and the way a category is hidden. */
public final class PreferenceHelper {
    public static AppSettings appSettings;
    public static final CategoryHider categoryHider = category -> category.setVisible(false);

    public interface CategoryHider {
        void hide(PreferenceCategory category);
    }
}
