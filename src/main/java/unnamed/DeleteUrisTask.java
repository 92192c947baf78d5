/*
 * Deletes one content URI through the context's ContentResolver on a background thread, then drops
 * its context reference once the task completes.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

/** Task that deletes a single URI from the ContentResolver. */
public class DeleteUrisTask extends AsyncTask<Uri, Void, Void> {
    public Context context;

    public DeleteUrisTask(Context context) {
        this.context = context;
    }

    @Override
    public Void doInBackground(Uri... uris) {
        // Passing zero URIs, several URIs or a single null URI deletes nothing.
        if (uris.length == 1) {
            if (uris[0] != null) {
                context.getContentResolver().delete(uris[0], null, null);
            }
        }

        return null;
    }

    @Override
    public void onPostExecute(final Void result) {
        this.context = null;
    }
}
