/*
 * Forwards each ActionMode callback to a delegate unchanged, and on destroy also tidies up the
 * shared ActionModeHost. After the delegate's destroy call, it cancels a pending popup show on the
 * host window's decor view and fades the host's action mode view to transparent with a
 * FadeOutListener. It then reports the finished mode to the host's app callback and clears
 * host.actionMode.
 */
package unnamed;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

/**
 * Wrapper that lets us observe the lifecycle of an {@link ActionMode}.
 */
public class ActionModeCallbackWrapper implements ActionModeCallback {
    public final ActionModeHost host;
    public ActionModeCallback delegate;

    public ActionModeCallbackWrapper(ActionModeHost owner, ActionModeCallback delegate) {
        this.host = owner;
        this.delegate = delegate;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        return this.delegate.onPrepareActionMode(actionMode, menu);
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        return this.delegate.onCreateActionMode(actionMode, menu);
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        return this.delegate.onActionItemClicked(actionMode, menuItem);
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        // The delegate runs first, so it still sees host.actionMode set; the field is cleared only
        // at the end.
        this.delegate.onDestroyActionMode(actionMode);

        // Drop the pending popup and fade out the action mode view
        if (this.host.actionModePopup != null) {
            this.host.window.getDecorView().removeCallbacks(
                    this.host.showActionModePopup);
        }
        if (this.host.actionModeView != null) {
            // Any fade already running is ended before fadeAnim is replaced, so two animations
            // never drive the same view.
            this.host.endFadeAnimation();
            this.host.fadeAnim = ViewAnimatorHelper
                    .animate(this.host.actionModeView);
            this.host.fadeAnim.alpha(0F);
            PropertyAnimator animator = this.host.fadeAnim;
            FadeOutListener listener = new FadeOutListener(this);
            // The listener is attached only if the animator's view reference still yields a view;
            // otherwise the fade has no listener.
            View view = (View) animator.viewRef.get();
            if (view != null) {
                animator.setListener(view, listener);
            }
        }

        // Report the finished mode and forget it
        if (this.host.appCallback != null) {
            // The host's callback is called before actionMode is nulled, so it receives the
            // finished mode rather than null.
            this.host.appCallback.onActionModeFinished(this.host.actionMode);
        }
        this.host.actionMode = null;
    }
}
