package unnamed;

import android.graphics.Rect;
import android.view.View;

/**
 * Orientation dependent measurements for the views of an {@link OrientationLayout}.
 */
public abstract class OrientationHelper {

    public final OrientationLayout layoutManager;

    /**
     * 0 is horizontal and 1 is vertical; any other value throws IllegalArgumentException.
     */
    public static OrientationHelper createOrientationHelper(
            OrientationLayout layoutManager, int orientation) {
        switch (orientation) {
            case 0:
                return new HorizontalHelper(layoutManager);
            case 1:
                return new VerticalHelper(layoutManager);
        }
        throw new IllegalArgumentException("invalid orientation");
    }

    // the second parameter is never read
    public OrientationHelper(OrientationLayout layoutManager, HorizontalHelper marker) {
        this.layoutManager = layoutManager;
    }

    /**
     * Integer.MIN_VALUE marks "nothing recorded", and getTotalSpaceChange returns 0 until it is
     * replaced.
     */
    public int lastResult = Integer.MIN_VALUE;

    public final Rect tempRect = new Rect();

    public abstract int getDecoratedMeasurement(View view);

    public abstract int getDecoratedMeasurementInOther(View view);

    public abstract int getDecoratedStart(View view);

    public abstract int getDecoratedEnd(View view);

    public abstract int getStartAfterPadding();

    public abstract int getEndAfterPadding();

    public abstract int getEnd();

    public abstract void offsetChildren(int amount);

    public abstract int getTotalSpace();

    public abstract int getDecoratedMargin(View view);

    public abstract int getDecoratedPadding(View view);

    public abstract int getEndPadding();

    public abstract int getMode();

    public abstract int getModeInOther();

    /**
     * Returns how much {@link #getEnd()} changed since {@link #lastResult} was recorded.
     * @return The difference, or 0 if nothing has been recorded.
     */
    public int getTotalSpaceChange() {
        // For example, lastResult 1000 and getEnd 1200 give 200.
        return Integer.MIN_VALUE == lastResult ? 0 : getEnd() - lastResult;
    }
}
