package unnamed;

import android.widget.AutoCompleteTextView;

/**
 * Runnable that copies the popup showing state of the AutoCompleteTextView to the owner.
 */
public class PopupStateUpdater implements Runnable {

    public final DropdownCallback owner;
    public final AutoCompleteTextView view;

    public PopupStateUpdater(DropdownCallback owner, AutoCompleteTextView view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void run() {
        // Read once, so the toggle row and the stored flag always get the same value.
        boolean isPopupShowing = view.isPopupShowing();
        // The check state is updated before the delegate's popupShowing field.
        ToggleRow.setChecked(owner.delegate, isPopupShowing);
        owner.delegate.popupShowing = isPopupShowing;
    }
}
