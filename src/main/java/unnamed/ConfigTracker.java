package unnamed;

import android.content.res.Configuration;
import android.content.res.Resources;

/** Tells whether the configuration changed since the last look (labels and icons may differ). */
public class ConfigTracker {
    public Configuration last;

    public boolean hasConfigChanged(Resources resources) {
        Configuration now = new Configuration(resources.getConfiguration());
        boolean changed = last == null || last.diff(now) != 0;
        last = now;
        return changed;
    }
}
