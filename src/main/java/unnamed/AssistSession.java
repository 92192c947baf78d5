package unnamed;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.service.voice.VoiceInteractionSession;

/**
 * The assistant's session, one per assist invocation: it toggles silent mode through the app's own
 * TOGGLE broadcast (to ExternalReceiver) and closes once the new state is announced.
 */
@TargetApi(23)
public class AssistSession extends VoiceInteractionSession {
    public static final String ACTION_MUTE_CHANGED = "com.syvaren.silentmode.action.ASSIST_MUTE";

    public final BroadcastReceiver muteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    public AssistSession(Context context) {
        super(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        getContext().registerReceiver(muteReceiver, new IntentFilter(ACTION_MUTE_CHANGED));
    }

    @Override
    public void onShow(Bundle args, int showFlags) {
        super.onShow(args, showFlags);
        getContext().sendBroadcast(new Intent("com.syvaren.action.TOGGLE").setPackage(getContext().getPackageName()));
    }

    @Override
    public void onDestroy() {
        getContext().unregisterReceiver(muteReceiver);
        super.onDestroy();
    }

    /** Tells a showing session (in the assistant's process) the new mute state. */
    public static void sendMuteBroadcast(Context context, boolean muted) {
        context.sendBroadcast(new Intent(ACTION_MUTE_CHANGED).setPackage(context.getPackageName()).putExtra("mute", muted));
    }
}
