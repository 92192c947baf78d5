/*
 * Handles boot broadcasts and any other broadcast delivered to this receiver. On boot, meaning
 * BOOT_COMPLETED or an action containing "POWERON", it prepares AudioManagerCache when
 * SilentService is not running and may send START to CommandReceiver. Separately, when "sil_boo"
 * is on, a non-boot event saves the system, notification, music, ring and alarm volumes under
 * "prev" in the private "volumes" preferences and sets them to zero. The next boot restores those
 * five values and deletes the entry.
 */
package com.syvaren.silentmode.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.syvaren.silentmode.audio.AudioManagerCache;
import com.syvaren.silentmode.service.SilentService;

import unnamed.AppSettings;

public class BootReceiver extends BroadcastReceiver
{
    @Override public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        // Any action that fails both boot checks counts as a non-boot event, which sends control
        // to the volume-lowering branch below.
        boolean isBoot = Intent.ACTION_BOOT_COMPLETED.equals(action) || action.contains("POWERON");

        if (isBoot)
        {
            // The cache is initialised here only while SilentService is not running.
            if (!SilentService.isRunning())
            {
                AudioManagerCache.init(context, true);
            }

            // Start auto silent mode if it is enabled at boot
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

            boolean autoSilentModeOnBoot = sharedPreferences.getBoolean("boo", false);

            // START runs only if both the "boo" setting and the stored "mm" flag agree. START is
            // also a no-op when master mute is already on.
            if (autoSilentModeOnBoot && AppSettings.instance.preferences.getBoolean("mm", false))
            {
                // sendCommand uses the low-priority notification channel, and it returns false
                // without any effect if master mute is already on.
                CommandReceiver.sendCommand(context, CommandReceiver.Command.START);
            }
        }

        // Mute all streams on other events and restore the saved volumes on boot
        boolean lowerVolumesEnabled =
                PreferenceManager.getDefaultSharedPreferences(context).getBoolean("sil_boo",
                                                                                  false);

        // This volume block runs on every event, boot or not, independently of the auto-start
        // check above.
        if (lowerVolumesEnabled)
        {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            if (isBoot)
            {
                SharedPreferences volumeSettings = context.getSharedPreferences("volumes", Context.MODE_PRIVATE);

                // only if previous volumes exist
                String prevVolumes = volumeSettings.getString("prev", null);

                // Nothing is restored when no non-boot event has saved volumes since the last
                // restore.
                if (!TextUtils.isEmpty(prevVolumes))
                {
                    // The string holds five comma-separated levels in the order system,
                    // notification, music, ring, alarm. For example, "5,7,10,7,6" restores the
                    // system stream to 5 and the alarm stream to 6.
                    String[] volumeArr = prevVolumes.split(",");

                    // A malformed or short entry throws inside the try. Streams set before the
                    // failing index stay restored, later ones keep their current level, and the
                    // entry is still removed below.
                    try
                    {
                        audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM,
                                                     Integer.parseInt(volumeArr[0]),
                                                     0);

                        audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION,
                                                     Integer.parseInt(volumeArr[1]),
                                                     0);

                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                                                     Integer.parseInt(volumeArr[2]),
                                                     0);

                        audioManager.setStreamVolume(AudioManager.STREAM_RING,
                                                     Integer.parseInt(volumeArr[3]),
                                                     0);

                        audioManager.setStreamVolume(AudioManager.STREAM_ALARM,
                                                     Integer.parseInt(volumeArr[4]),
                                                     0);
                    }
                    catch (Exception ignored) {}

                    // Delete the saved volumes
                    volumeSettings.edit().remove("prev").apply();
                }
            }
            else
            {
                // Get current volumes and lower all of them completely

                int cSys = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
                // Every level is read before the zeroing below; reading them afterwards would save
                // zeros instead of the real levels.
                int cNoti = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
                int cMus = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                int cRing = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                int cAlarm = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);

                // Lower all now
                audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, 0, 0);
                audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 0, 0);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                audioManager.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
                audioManager.setStreamVolume(AudioManager.STREAM_ALARM, 0, 0);

                // Save previous volumes
                String volumeText = cSys + "," + cNoti + "," + cMus + "," + cRing + "," + cAlarm;

                // The string is built in the same order the boot branch parses it, so the
                // positions in the two branches must stay in sync.
                SharedPreferences volumeSettings = context.getSharedPreferences("volumes", Context.MODE_PRIVATE);
                // apply() writes to disk asynchronously, but the new value is visible in memory
                // immediately.
                volumeSettings.edit().putString("prev", volumeText).apply();
            }
        }
    }
}
