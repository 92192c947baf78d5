/*
 * Switches the device's master mute on and off and keeps an ongoing notification and the widgets
 * in step with it. Commands arrive either as broadcasts to onReceive, such as the notification
 * tap, or through the static send methods. Both paths lead into dispatchAction, which reads the
 * current master mute, decides whether the command changes it, and calls setSilentMode.
 * setSilentMode posts or cancels the notification, sets master mute, optionally mutes or unmutes
 * the music stream, and then runs the callback. The boolean results tell the call and alarm
 * receivers whether the state actually changed.
 */
package com.syvaren.silentmode.receiver;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.AudioSystem;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.choco.silentmode.R;
import com.syvaren.silentmode.SilentApplication;
import com.syvaren.silentmode.audio.AudioManagerCache;

import unnamed.AppConfig;
import unnamed.AppSettings;

public class CommandReceiver extends BroadcastReceiver
{
    /**
     * Each constant carries the action string that dispatchAction switches on, so the string
     * literals there must match these values.
     */
    public enum Command
    {
        START("com.syvaren.silentmode.notification.action.START"),
        FINISH("com.syvaren.silentmode.notification.action.FINISH"),
        TOGGLE("com.syvaren.silentmode.notification.action.TOGGLE");

        public final String action;

        Command(String action)
        {
            this.action = action;
        }
    }

    /**
     * Invoked synchronously at the end of setSilentMode, so it runs only for commands that change
     * the state.
     */
    public interface Callback
    {
        void onComplete();
    }

    @Override public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();

        AppSettings.setMuted(false);

        // Broadcasts always use the high-priority notification channel with no callback, and an
        // unknown action is ignored.
        dispatchAction(context, action, null, true);
    }

    private static boolean dispatchAction(Context context, String action, Callback callback,
                                          boolean highPriorityNotification)
    {
        // Master mute is the only thing consulted to decide whether silent mode is currently on.
        boolean silentModeEnabled = AudioSystem.getMasterMute(); // That is, silent mode is enabled

        switch (action)
        {
            // Toggle always acts and returns true; for example, with mute on it turns mute off and
            // updates the widgets to unmuted.
            case "com.syvaren.silentmode.notification.action.TOGGLE":
                setSilentMode(context, !silentModeEnabled, callback, highPriorityNotification);
                ((SilentApplication) context.getApplicationContext()).updateMuteWidgets(!silentModeEnabled);
                return true;

            case "com.syvaren.silentmode.notification.action.START":
                // START and FINISH act only when they change the state. For example, START with
                // mute already on falls through to return false.
                if (!silentModeEnabled)
                {
                    setSilentMode(context, true, callback, highPriorityNotification);
                    ((SilentApplication) context.getApplicationContext()).updateMuteWidgets(true);
                    return true;
                }

                break;

            case "com.syvaren.silentmode.notification.action.FINISH":
                if (silentModeEnabled)
                {
                    setSilentMode(context, false, callback, highPriorityNotification);
                    ((SilentApplication) context.getApplicationContext()).updateMuteWidgets(false);
                    return true;
                }

                break;

            default:
                // Unknown actions return false without touching mute or the widgets.
                return false;
        }

        return false;
    }

    private static void setSilentMode(Context context, boolean requestSilentMode, Callback callback,
                                      boolean highPriorityNotification)
    {
        // Only enabling silent mode posts a notification. Disabling cancels it by the same id, so
        // the id used on both paths must match.
        if (requestSilentMode)
        {
			/*
            Show the notification that can disable silent mode
			If notification is preferred in settings
			*/
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            // The notification preference defaults to on when it has never been set.
            boolean showSilentModeNotification = sharedPreferences.getBoolean("sbn", true);

            if (showSilentModeNotification)
            {
                Intent intent = new Intent(context, CommandReceiver.class);
                intent.setAction(Command.FINISH.action);
                // The pending intent broadcasts FINISH back to this receiver, so tapping the
                // notification turns silent mode off. Its request code is the low 32 bits of
                // System.nanoTime().
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) System.nanoTime(), intent, 0);

                // A high-priority request picks the high channel id, and any other request picks
                // the low one.
                String notificationChannelId = highPriorityNotification ? context.getString(R.string.high_notification_channel_id) : context.getString(R.string.low_notification_channel_id);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, notificationChannelId).setSmallIcon(R.drawable.ic_volume_off_white_24dp)
                                                                                                                   .setTicker(context.getString(R.string.notification_title))
                                                                                                                   .setContentTitle(context.getString(R.string.notification_title))
                                                                                                                   .setContentText(context.getString(R.string.notification_message));

                builder.setContentIntent(pendingIntent);

                // The defaults and the sound are cleared so that posting the notification makes no
                // sound.
                NotificationCompat.Builder notificationBuilder = builder.setDefaults(0)
                                                                                 .setSound(null)
                                                                                 .setVibrate(new long[]{-1L})
                                                                                 .setAutoCancel(false);

                // Ongoing, so the user cannot swipe it away while silent mode is on.
                notificationBuilder.setOngoing(true);

                if (!AppSettings.areLightsDisabled())
                {
                    // setLights takes the color first, then the on time of 1500 ms and the off
                    // time of 3000 ms.
                    notificationBuilder.setLights(-12627531, 1500, 3000);
                }

                // Priority HIGH is set only for high-priority requests on devices that AppConfig
                // does not count as modern. Otherwise the builder's default priority applies.
                if (!AppConfig.isModernDevice() && highPriorityNotification)
                {
                    notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
                }

                //noinspection ConstantConditions
                NotificationManagerCompat.from(context)
                                  .notify(R.id.notification_silentmode,
                                                    notificationBuilder.build());
            }
        }
        else
        {
            //Disable silent mode

            //noinspection ConstantConditions
            NotificationManagerCompat.from(context).cancel(R.id.notification_silentmode);
        }

        // Master mute is set after the notification work, in both directions.
        AudioSystem.setMasterMute(requestSilentMode);

        if (context != null)
        {
            boolean preferenceMuteMusic = PreferenceManager.getDefaultSharedPreferences(context)
                                                           .getBoolean("mute_music", false);

            // The music stream is muted or unmuted separately only when "mute_music" is on, and
            // that preference defaults to off.
            if (preferenceMuteMusic)
            {
                context = context.getApplicationContext();

                AudioManager audioManager = AudioManagerCache.audioManager;

                // The shared AudioManager is created lazily from the application context and
                // stored in the cache for later calls.
                if (audioManager == null)
                {
                    audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    AudioManagerCache.audioManager = audioManager;
                }

                if (requestSilentMode)
                {
                    // Marshmallow and later use adjustStreamVolume with ADJUST_MUTE, while older
                    // versions use the deprecated setStreamMute.
                    if (AppConfig.isMarshmallowOrLater())
                    {
                        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
                    }
                    else
                    {
                        //noinspection deprecation
                        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                    }
                }
                else
                {
                    if (AppConfig.isMarshmallowOrLater())
                    {
                        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
                    }
                    else
                    {
                        //noinspection deprecation
                        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                    }
                }
            }
        }

        if (callback != null)
        {
            callback.onComplete();
        }
    }

    private static boolean dispatchAction(Context context, Command command, Callback callback,
                                          boolean highPriorityNotification)
    {
        return dispatchAction(context, command.action, callback, highPriorityNotification);
    }

    /**
     * Uses the low-priority channel with no callback.
     */
    public static boolean sendCommand(Context context, Command command)
    {
        return dispatchAction(context, command, null, false);
    }

    /**
     * Passing a callback also selects the high-priority notification channel.
     */
    public static boolean sendCommand(Context context, Command command, Callback callback)
    {
        return dispatchAction(context, command, callback, true);
    }

    /**
     * Uses the high-priority channel with no callback; the alarm and call receivers use it to lift
     * silent mode.
     */
    public static boolean sendHighPriorityCommand(Context context, Command command)
    {
        return dispatchAction(context, command, null, true);
    }
}
