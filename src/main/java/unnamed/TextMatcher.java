package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.SparseBooleanArray;

import com.choco.silentmode.R;

import java.util.Arrays;
import java.util.List;

/**
 * What the monitor matches window events against: the cache of which package and class pairs are
 * activities (emptied when packages change), the unlock and lock-screen texts, the texts to ignore,
 * and the key of the delay setting.
 */
public class TextMatcher extends BroadcastReceiver {
    public final SparseBooleanArray activityCache = new SparseBooleanArray();
    public final CharSequence primaryMarker, secondaryMarker, lockMarker;
    public final List<CharSequence> ignoredTexts;
    public final boolean ignoreEnabled;
    public final String delayKey = "sof";
    public Context context;

    public TextMatcher(Context context) {
        this.context = context;
        primaryMarker = context.getText(R.string.marker_unlocked);
        secondaryMarker = context.getText(R.string.marker_unlock);
        lockMarker = context.getText(R.string.marker_lock_screen);
        ignoredTexts = Arrays.asList(context.getResources().getTextArray(R.array.ignored_window_texts));
        ignoreEnabled = !ignoredTexts.isEmpty();
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        context.registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activityCache.clear();
    }

    /** Whether any of the texts contains the marker. */
    public boolean containsText(List<CharSequence> texts, CharSequence marker) {
        if (marker == null || texts == null) return false;
        for (CharSequence text : texts) {
            if (text != null && text.toString().contains(marker)) return true;
        }
        return false;
    }

    public void release() {
        if (context != null) {
            context.unregisterReceiver(this);
            context = null;
        }
    }
}
