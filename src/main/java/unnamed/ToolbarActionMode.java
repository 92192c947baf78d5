package unnamed;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

public class ToolbarActionMode extends ActionMode implements ItemRepositoryCallback {

    public final ActionBarHost host;
    public final Context context;
    public final ItemRepository menu;
    public ActionModeCallback callback;
    public WeakReference customViewRef;

    public ToolbarActionMode(ActionBarHost host, Context context,
            ActionModeCallback callback) {
        this.host = host;
        this.context = context;
        this.callback = callback;
        ItemRepository repository = new ItemRepository(context);
        repository.defaultShowAsAction = 1;
        menu = repository;
        // Registers this mode for the menu's selection and mode-change callbacks. Both of these do
        // nothing once finish has cleared callback.
        menu.callback = this;
    }

    @Override
    public void setTitle(CharSequence title) {
        host.contextView.setTitle(title);
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        host.contextView.setSubtitle(subtitle);
    }

    @Override
    public void setTitle(int resId) {
        host.contextView.setTitle(host.context.getResources().getString(resId));
    }

    @Override
    public void setSubtitle(int resId) {
        host.contextView.setSubtitle(host.context.getResources().getString(resId));
    }

    @Override
    public void setCustomView(View view) {
        host.contextView.setCustomView(view);
        // Held weakly, so this mode never keeps the view alive; getCustomView then returns null.
        customViewRef = new WeakReference<>(view);
    }

    @Override
    public void invalidate() {
        // After finish, or when another mode is active, this mode no longer touches the menu.
        if (host.actionMode != this) {
            // Not the active action mode - no-op
            return;
        }

        // Hold back menu updates while the callback prepares the menu.
        menu.suspendItemUpdates();
        // The finally block resumes updates even if onPrepareActionMode throws; otherwise the menu
        // would stay suspended.
        try {
            callback.onPrepareActionMode(this, menu);
        } finally {
            // Resume menu updates
            menu.resumeItemUpdates();
        }
    }

    @Override
    public void finish() {
        if (host.actionMode != this) {
            // Not the active action mode - no-op
            return;
        }
        // While the bar is hidden by the app or the system, the host keeps this mode and its
        // callback so that destroy can run later.
        final boolean preservedOutState = host.hiddenByApp || host.hiddenBySystem;
        if (preservedOutState) {
            // Defer the destroy callback until the action bar is shown again.
            host.deferredDestroyMode = this;
            host.deferredDestroyCallback = callback;
        } else {
            // Now we know the action mode is finished, so we can clean up.
            callback.onDestroyActionMode(this);
        }
        // With callback cleared, onMenuItemSelected returns false and onMenuModeChange returns at
        // once.
        callback = null;
        host.animateToMode(false);

        // Close the context view if nothing else holds it open
        ActionBarContextView contextView = host.contextView;
        if (contextView.lllIIllIIlllIlIlll == null) {
            contextView.lIIIIIlIlIlllIIllI();
        }

        host.decorToolbar.getView().sendAccessibilityEvent(
                AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
        );

        // Restore the host's hide-on-content-scroll setting
        host.overlayLayout.setHideOnContentScrollEnabled(host.hideOnContentScroll);

        // Now that we're sure we're done and this callback won't get reused,
        // clear our reference so the host can GC us.
        host.actionMode = null;
    }

    @Override
    public Menu getMenu() {
        return menu;
    }

    @Override
    public CharSequence getTitle() {
        return host.contextView.getTitle();
    }

    @Override
    public CharSequence getSubtitle() {
        return host.contextView.getSubtitle();
    }

    @Override
    public void setTitleOptionalHint(boolean titleOptional) {
        this.titleOptionalHint = titleOptional;
        host.contextView.setTitleOptional(titleOptional);
    }

    @Override
    public boolean isTitleOptional() {
        return host.contextView.IllIllIllIIllllIIl_2;
    }

    @Override
    public View getCustomView() {
        // Null when no custom view was set or the view has been collected.
        return (customViewRef != null) ? (View) customViewRef.get() : null;
    }

    @Override
    public MenuInflater getMenuInflater() {
        // A new inflater is built on every call.
        return new MenuInflaterWrapper(context);
    }

    /*
     * Menu callbacks
     */

    @Override
    public boolean onMenuItemSelected(ItemRepository builder, MenuItem item) {
        return callback != null &&
                callback.onActionItemClicked(this, item);
    }

    @Override
    public void onMenuModeChange(ItemRepository menu) {
        if (callback == null) {
            return;
        }
        // invalidate acts only while this is still the host's active mode.
        invalidate();
        final OverflowMenuPresenter ip = host.contextView.lIIIlllIlllIllllll;
        if (ip != null) {
            ip.showOverflowMenu();
        }
    }
}
