package unnamed;

/**
 * Clears the owner's pending state reset and refreshes its drawable state.
 */
public class ResetDrawableStateTask implements Runnable {

    public final DrawableStateView owner;

    public ResetDrawableStateTask(DrawableStateView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Cleared before the refresh, so the owner no longer holds this task as pending.
        owner.pendingStateReset = null;
        owner.drawableStateChanged();
    }
}
