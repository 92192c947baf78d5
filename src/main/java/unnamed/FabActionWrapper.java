/*
 * Adapts a FabUpdateCallback to the FabUpdateListener interface by binding it to one
 * FloatingActionButton, so each listener method forwards to the target with that button as its
 * argument.
 */
package unnamed;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Wraps a callback for a FloatingActionButton.
 * Equality and hash code follow the wrapped callback.
 */
public class FabActionWrapper implements FabUpdateListener {

    public final FloatingActionButton fab;
    public final FabUpdateCallback target;

    public FabActionWrapper(FloatingActionButton fab, FabUpdateCallback action) {
        this.fab = fab;
        this.target = action;
    }

    @Override
    public boolean equals(Object o) {
        // Only target is compared: two wrappers around the same callback are equal even when they
        // hold different buttons.
        return o instanceof FabActionWrapper && ((FabActionWrapper) o).target.equals(target);
    }

    @Override
    public int hashCode() {
        // Hashes only target, matching equals, so equal wrappers land in the same hash bucket.
        return target.hashCode();
    }

    @Override
    public void onPrimaryUpdate() {
        target.onPrimaryUpdate(fab);
    }

    @Override
    public void onSecondaryUpdate() {
        target.onSecondaryUpdate(fab);
    }
}
