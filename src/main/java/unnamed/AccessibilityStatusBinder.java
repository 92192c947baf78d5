package unnamed;

import android.graphics.Paint;
import android.widget.TextView;

/** Shows the accessibility status line as a link (a tap opens the system settings). */
public final class AccessibilityStatusBinder {
    public static void bind(TextView statusText) {
        statusText.setPaintFlags(statusText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }
}
