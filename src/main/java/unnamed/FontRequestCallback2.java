package unnamed;

import android.graphics.Typeface;

/**
 * Subclasses receive either a failure reason code or the retrieved Typeface with its cache flag.
 */
public abstract class FontRequestCallback2 {
    /**
     * Called when font fetch fails.
     *
     * @param reason the failure reason code
     */
    public abstract void onFontRequestFailed(int reason);

    /**
     * Called when the font request is finished.
     *
     * @param matchingFont the retrieved Typeface
     * @param fromCache whether the font is coming from cache or not
     */
    public abstract void onFontRetrieved(Typeface matchingFont, boolean fromCache);}
