/*
 * Base for callbacks that receive a FontBridge through handle; cancelled starts false and
 * resultHolder starts unset.
 */
package unnamed;

public abstract class AsyncFontCallback {

    public boolean cancelled;
    public ResultHolder resultHolder;

    public AsyncFontCallback() {
        cancelled = false;
    }

    public abstract void handle(FontBridge fontBridge);

}
