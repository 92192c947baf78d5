/*
 * On a touch scroll, runs the owner's show runnable at once when its popup may need an input
 * method and has content.
 */
package unnamed;

import android.widget.AbsListView;
import android.widget.PopupWindow;

public class PopupScrollListener implements AbsListView.OnScrollListener {
  public final DropdownController owner;

  public PopupScrollListener(DropdownController dropdown) {
    owner = dropdown;
  }

  public void onScrollStateChanged(AbsListView view, int scrollState) {
    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
      if ((owner.popup.getInputMethodMode() == PopupWindow.INPUT_METHOD_NOT_NEEDED) == false) {
        if (owner.popup.getContentView() != null) {
          // Removing the posted copy first keeps the runnable from running a second time later.
          owner.handler.removeCallbacks(owner.showRunnable);
          owner.showRunnable.run();
        }
      }
    }
  }

  /**
   * Scroll positions are ignored; only changes of scroll state are handled.
   */
  public void onScroll(
      AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
}
