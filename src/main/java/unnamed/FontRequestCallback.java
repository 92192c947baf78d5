/*
 * Passes a typeface to a listener once a font request ends. A retrieved typeface is passed on as
 * it is. On failure, the typeface given at construction is used instead. While cancelled is true,
 * neither path calls the listener.
 */
package unnamed;

import android.graphics.Typeface;

public final class FontRequestCallback extends FontRequestCallback2 {

    public final Typeface typeface;
    public final TypefaceListener listener;
    /**
     * Set from outside; while true, both callbacks return without notifying the listener.
     */
    public boolean cancelled;

    public FontRequestCallback(TypefaceListener listener, Typeface typeface) {
        this.typeface = typeface;
        this.listener = listener;
    }

    @Override
    public void onFontRequestFailed(int reason) {
        // Fall back to the typeface given at construction
        final Typeface typeface = this.typeface;
        // The failure reason is not used; every reason gets the same fallback.
        if (!cancelled) {
            listener.onTypefaceReady(typeface);
        }
    }

    @Override
    public void onFontRetrieved(Typeface typeface, boolean fallback) {
        // The fallback flag is ignored, so a fallback typeface is reported like any other.
        if (!cancelled) {
            listener.onTypefaceReady(typeface);
        }
    }
}
