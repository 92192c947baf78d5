/*
 * Lifts silent mode for the length of a phone call when the "sipol" policy set is absent or
 * includes "3". An outgoing call, or a change to ringing, sends a high-priority FINISH; if that
 * actually turned mute off, the static unmutedForCall flag is set. The next change to idle clears
 * the flag and sends START to restore silent mode. Ringing also sends a local broadcast to the
 * service. The static fields last only as long as the process, and the permission helpers let an
 * activity obtain READ_PHONE_STATE.
 */
package com.syvaren.silentmode.receiver;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.choco.silentmode.R;

import unnamed.AppConfig;

import java.util.Set;

public class CallReceiver extends BroadcastReceiver
{
    /**
     * True only while silent mode is off because this class turned it off, so idle re-enables mute
     * only in that case.
     */
    private static boolean unmutedForCall = false;
    /**
     * Holds the last phone state handled and is used to ignore repeated broadcasts of the same
     * state. It starts as idle, so an initial idle broadcast does nothing.
     */
    private static int lastState = TelephonyManager.CALL_STATE_IDLE;

    @Override public void onReceive(Context context, Intent intent)
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        boolean enableSilentModeAutoIfSilenced = false;
        Set<String> policySet = sharedPreferences.getStringSet("sipol", null);

        // No policy saved yet, or the call policy is selected
        if (policySet == null || policySet.contains("3"))
        {
            enableSilentModeAutoIfSilenced = true;
        }

        if (enableSilentModeAutoIfSilenced)
        {
            // Outgoing calls go straight to unmuteForCall and do not update lastState, so the
            // later offhook and idle broadcasts still pass the change check.
            if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL))
            {
                unmuteForCall(context);
            }
            else
            {
                // A state extra other than the three known values, or no extra at all, is ignored.
                String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

                if (TelephonyManager.EXTRA_STATE_IDLE.equals(state))
                {
                    handleCallState(context, TelephonyManager.CALL_STATE_IDLE);
                }
                else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state))
                {
                    handleCallState(context, TelephonyManager.CALL_STATE_OFFHOOK);
                }
                else if (TelephonyManager.EXTRA_STATE_RINGING.equals(state))
                {
                    handleCallState(context, TelephonyManager.CALL_STATE_RINGING);
                }
            }
        }
    }

    private static void handleCallState(Context context, int callState)
    {
        // Offhook has no case below but is still recorded. So ringing, then offhook, then idle
        // handles idle as a change and restores mute.
        if (lastState != callState)
        {
            switch (callState)
            {
                case TelephonyManager.CALL_STATE_RINGING:

                    unmuteForCall(context);

                    // Notify the service of the incoming call via a local broadcast
                    LocalBroadcastManager.getInstance(context)
                                      .sendBroadcast(new Intent("com.syvaren.silentmode.service.action.APCS"));

                    break;

                case TelephonyManager.CALL_STATE_IDLE:

                    if (unmutedForCall)
                    {
                        unmutedForCall = false;

                        // A low-priority START returns true only if mute was off, so the toast
                        // appears only when mute is actually re-enabled.
                        if (CommandReceiver.sendCommand(context, CommandReceiver.Command.START))
                        {
                            Toast.makeText(context, R.string.reenable_silent_mode, Toast.LENGTH_SHORT).show();
                        }
                    }

                    break;
            }

            lastState = callState;
        }
    }

    private static void unmuteForCall(Context context)
    {
        // FINISH returns false when master mute is already off, which leaves unmutedForCall
        // unchanged and shows no toast.
        if (CommandReceiver.sendHighPriorityCommand(context, CommandReceiver.Command.FINISH))
        {
            //Turned off silent mode by this app
            unmutedForCall = true;
            Toast.makeText(context, R.string.disable_silent_mode_due_to_call, Toast.LENGTH_SHORT).show();
        }
    }

    public static void ensurePhoneStatePermission(final Activity activity)
    {
        ensurePhoneStatePermission(activity, false);
    }

    /**
     * Does nothing below Marshmallow, on devices without telephony, or when the permission is
     * already granted.
     */
    public static void ensurePhoneStatePermission(final Activity activity, boolean ignoreRequestedBefore)
    {
        if (!AppConfig.isMarshmallowOrLater())
        {
            return;
        }

        if (!activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY))
        {
            return;
        }

        int hasReadPhonePerm = ContextCompat.checkSelfPermission(activity,
                                                                                          Manifest.permission.READ_PHONE_STATE);

        if (hasReadPhonePerm != PackageManager.PERMISSION_GRANTED)
        {
            // ignoreRequestedBefore forces the rationale dialog, whatever the "pp" flag says.
            if (ignoreRequestedBefore)
            {
                showPermissionRationale(activity);
            }
            else
            {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);

                // "pp" records that the rationale was shown once. The first call stores the flag
                // and shows the dialog, and later calls request the permission directly.
                if (sp.getBoolean("pp", false))
                {
                    ActivityCompat.requestPermissions(activity,
                                                           new String[]{Manifest.permission.READ_PHONE_STATE}, 9);
                }
                else
                {
                    sp.edit().putBoolean("pp", true).apply();
                    showPermissionRationale(activity);
                }
            }
        }
    }

    private static void showPermissionRationale(final Activity activity)
    {
        // The positive button requests the permission, while cancel just closes the dialog without
        // making a request.
        new AlertDialog.Builder(activity)
                              .setTitle(R.string.title_permission_required)
                              .setMessage(R.string.message_phone_state_permission_required)
                              .setPositiveButton(R.string.set_permission,
                                                   new DialogInterface.OnClickListener()
                                                   {
                                                       @Override
                                                       public void onClick(DialogInterface dialog, int which)
                                                       {
                                                           ActivityCompat.requestPermissions(activity,
                                                                                                  new String[]{Manifest.permission.READ_PHONE_STATE}, 9);
                                                       }
                                                   })
                              .setNegativeButton(android.R.string.cancel, null)
                              .show();
    }
}
