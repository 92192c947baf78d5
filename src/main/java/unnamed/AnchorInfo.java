/*
 * Records a position, a coordinate and two flags, filling the coordinate from the helper held in
 * orientationHelper. The constructor calls reset(), which stores the unset markers -1 and
 * Integer.MIN_VALUE. orientationHelper is not set here and must be assigned before any assign
 * method runs. assignFromViewAndPosition falls back to assignCoordinateFromView when
 * totalSpaceChange is zero or positive, and otherwise clamps the coordinate against the helper's
 * bounds.
 */
package unnamed;

import android.view.View;

public class AnchorInfo {
    public lIIlIlIlIlIIlIllII orientationHelper;
    public int position;
    public boolean layoutFromEnd;
    public int coordinate;
    public boolean valid;

    public AnchorInfo() {
        this.reset();
    }

    public void reset() {
        this.position = -1;
        this.coordinate = Integer.MIN_VALUE;
        this.layoutFromEnd = false;
        this.valid = false;
    }

    public void assignCoordinateFromPadding() {
        // layoutFromEnd chooses between the helper's two no-argument bounds; position is not
        // touched, so callers set it separately.
        this.coordinate = this.layoutFromEnd ? this.orientationHelper.lIIIIIlIlIlllIIllI() :
                this.orientationHelper.IlIlIlllIllIIIIIll();
    }

    public String toString() {
        return new StringBuilder("AnchorInfo{mPosition=")
                .append(this.position)
                .append(", mCoordinate=")
                .append(this.coordinate)
                .append(", mLayoutFromEnd=")
                .append(this.layoutFromEnd)
                .append(", mValid=")
                .append(this.valid)
                .append('}')
                .toString();
    }

    public void assignCoordinateFromView(final View view, final int position) {
        if (this.layoutFromEnd) {
            this.coordinate = this.orientationHelper.lIllllIIIlllIllIIl(view) + this.orientationHelper.IIllIIIIlIIIlIlIIl();
        } else {
            this.coordinate = this.orientationHelper.IlllIlllllllIIIlIl(view);
        }
        this.position = position;
    }

    // Like assignCoordinateFromView, but adjusts the coordinate when the total space change is negative.
    public void assignFromViewAndPosition(final View view, final int n) {
        final int totalSpaceChange = this.orientationHelper.IIllIIIIlIIIlIlIIl();
        // A zero or positive totalSpaceChange needs no clamping, so the plain view-based
        // assignment is reused.
        if (totalSpaceChange >= 0) {
            this.assignCoordinateFromView(view, n);
            return;
        }
        this.position = n;
        if (this.layoutFromEnd) {
            // Example: with lIIIIIlIlIlllIIllI() at 1000, totalSpaceChange at -50 and the view's
            // lIllllIIIlllIllIIl at 900, coordinate is 1000 + 50 - 900 = 150, and this.coordinate
            // becomes 850.
            final int coordinate = this.orientationHelper.lIIIIIlIlIlllIIllI() - totalSpaceChange - this.orientationHelper.lIllllIIIlllIllIIl(view);
            this.coordinate = this.orientationHelper.lIIIIIlIlIlllIIllI() - coordinate;
            if (coordinate > 0) {
                final int n2 = this.coordinate - this.orientationHelper.lIIIIIlIlIlllIIllI(view);
                final int startAfterPadding = this.orientationHelper.IlIlIlllIllIIIIIll();
                final int n3 = n2 - (startAfterPadding + Math.min(this.orientationHelper.IlllIlllllllIIIlIl(view) - startAfterPadding, 0));
                if (n3 < 0) {
                    // Adding at most coordinate keeps this.coordinate no greater than
                    // lIIIIIlIlIlllIIllI().
                    this.coordinate += Math.min(coordinate, -n3);
                }
            }
        } else {
            final int decoratedEnd = this.orientationHelper.IlllIlllllllIIIlIl(view);
            final int n4 = decoratedEnd - this.orientationHelper.IlIlIlllIllIIIIIll();
            this.coordinate = decoratedEnd;
            if (n4 > 0) {
                final int n5 = decoratedEnd + this.orientationHelper.lIIIIIlIlIlllIIllI(view);
                final int n6 = this.orientationHelper.lIIIIIlIlIlllIIllI() - totalSpaceChange - this.orientationHelper.lIllllIIIlllIllIIl(view);
                final int n7 = this.orientationHelper.lIIIIIlIlIlllIIllI() - Math.min(0, n6) - n5;
                if (n7 < 0) {
                    // Subtracting at most n4 keeps the coordinate no lower than the helper's
                    // IlIlIlllIllIIIIIll() value.
                    this.coordinate -= Math.min(n4, -n7);
                }
            }
        }
    }
}
