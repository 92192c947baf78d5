/*
 * Decodes an image from a content URI on a background thread; onStartLoading forces a new load
 * every time the loader starts, so no earlier result is handed back.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.loader.content.AsyncTaskLoader;

import java.io.InputStream;

/** Decodes the saved screenshot; null when there is none or it cannot be read. */
public class ScreenshotLoader extends AsyncTaskLoader<Bitmap> {
    public final Uri uri;

    public ScreenshotLoader(Context context, Uri uri) {
        super(context);
        this.uri = uri;
    }

    @Override
    public void onStartLoading() {
        forceLoad();
    }

    @Override
    public Bitmap loadInBackground() {
        if (uri == null) return null;
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            // Any failure opening or decoding the stream gives null, the same result as a null
            // URI.
            return null;
        }
    }
}
