/*
 * Turns silent mode off when an alarm starts ringing, but only if the saved "sipol" policy set is
 * absent or includes "2". It sends a high-priority FINISH through CommandReceiver. The muted flag
 * in AppSettings is cleared and a short toast shown only when that call reports that master mute
 * was actually on.
 */
package com.syvaren.silentmode.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.choco.silentmode.R;
import unnamed.AppSettings;

import java.util.Set;

public class AlarmReceiver extends BroadcastReceiver
{
    @Override public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();

        boolean disableSilentMode = false;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        Set<String> policySet = sharedPreferences.getStringSet("sipol", null);

        // No policy saved yet, or the alarm policy is selected
        if (policySet == null || policySet.contains("2"))
        {
            disableSilentMode = true;
        }

        if (disableSilentMode)
        {
            // The suffix match accepts any action name ending in "ALARM_ALERT", whatever prefix it
            // carries.
            if (action.endsWith("ALARM_ALERT"))
            {
                if (CommandReceiver.sendHighPriorityCommand(context, CommandReceiver.Command.FINISH))
                {
                    AppSettings.setMuted(false);
                    Toast.makeText(context, R.string.disable_silent_mode_due_to_alarm, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
