/*
 * Wires Chips into a ChipGroup as they are added to or removed from it. A Chip added to this group
 * gets a generated id if it has none, and it gets the group's internal checked-change listener. On
 * removal, that listener is cleared. In both cases the event is then passed on to wrappedListener,
 * if one is set.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

public class ChipHierarchyListener implements ViewGroup.OnHierarchyChangeListener {

    public final ChipGroup chipGroup;
    /**
     * The constructor does not assign this field, so no events are forwarded until it is set.
     */
    public ViewGroup.OnHierarchyChangeListener wrappedListener;

    public ChipHierarchyListener(ChipGroup chipGroup, ChipGroupAccessor listener) {
        this.chipGroup = chipGroup;
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        if (parent == chipGroup && child instanceof Chip) {
            if (child.getId() == View.NO_ID) {
                // generateViewId was only added in API 17.
                child.setId(Build.VERSION.SDK_INT >= 17 ? View.generateViewId() : child.hashCode());
            }
            ((Chip) child).setOnCheckedChangeListenerInternal(chipGroup.lIIIlIlIlIllllIlII);
        }
        if (wrappedListener != null) {
            wrappedListener.onChildViewAdded(parent, child);
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        if (parent == chipGroup && child instanceof Chip) {
            ((Chip) child).setOnCheckedChangeListenerInternal(null);
        }
        if (wrappedListener != null) {
            wrappedListener.onChildViewRemoved(parent, child);
        }
    }
}
