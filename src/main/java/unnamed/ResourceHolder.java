/*
 * Pairs a ColorStateList with a Configuration. Both references are final and are set only by the
 * constructor, with no null checks.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Configuration;

public class ResourceHolder {

    public final ColorStateList colorStateList;
    public final Configuration configuration;

    public ResourceHolder(ColorStateList colorStateList, Configuration configuration) {
        this.colorStateList = colorStateList;
        this.configuration = configuration;
    }
}
