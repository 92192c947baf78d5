/*
 * BaseIconDelegate variant whose accessors return the startIcon and endIcon fields of the IconNode
 * passed to them.
 */
package unnamed;

public class EndIconDelegate extends BaseIconDelegate {

    public EndIconDelegate(IconNode textInputLayout, IconNode startIconDrawable) {
        super(textInputLayout, startIconDrawable);
    }

    @Override
    public IconNode getStartIcon(IconNode startIconDrawable) {
        return startIconDrawable.startIcon;
    }

    @Override
    public IconNode getEndIcon(IconNode startIconDrawable) {
        return startIconDrawable.endIcon;
    }
}
