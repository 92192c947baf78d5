/*
 * On each global layout pass, dismisses the popup if its anchor is detached or has no visible area
 * on screen. Otherwise it repositions the popup and refreshes its layout. getGlobalVisibleRect
 * also fills the popup's visibleRect.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

public class PopupLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final AnchoredPopup popup;

    public PopupLayoutListener(final AnchoredPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onGlobalLayout() {
        final View anchor = popup.anchorView;
        if (!(ViewSupport.isAttachedToWindow(anchor)
                && anchor.getGlobalVisibleRect(popup.visibleRect))) {
            popup.dismiss();
        } else {
            popup.updatePosition();
            AnchoredPopup.refreshLayout(popup);
        }
    }
}
