package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Tells the monitor when the screen goes on or off: while it is on, entering a chosen app silences. */
public class ScreenStateReceiver extends BroadcastReceiver {
    public final SilentModeMonitor monitor;

    public ScreenStateReceiver(SilentModeMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        monitor.enablePending = Intent.ACTION_SCREEN_ON.equals(intent.getAction());
    }
}
