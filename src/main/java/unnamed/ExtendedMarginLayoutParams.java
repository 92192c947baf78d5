/*
 * Margin layout params that add no fields: each of the three constructors passes its arguments
 * straight to ViewGroup.MarginLayoutParams, whether built from XML attributes, an explicit width
 * and height, or another LayoutParams.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class ExtendedMarginLayoutParams extends ViewGroup.MarginLayoutParams {

    public ExtendedMarginLayoutParams(Context c, AttributeSet attrs) {
        super(c, attrs);
    }

    public ExtendedMarginLayoutParams(int width, int height) {
        super(width, height);
    }

    public ExtendedMarginLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
    }

}
