/*
 * Runs the app-wide mute logic. At startup in the main process it builds the audio controller, the
 * two notification channels and an ordered-broadcast receiver, then registers this object on the
 * command bus. A ModeRequest posted to that bus is handled on RxBus's single worker thread: it
 * reads the current master-mute state, applies the change, posts a MuteCallbackEvent, a MuteResult
 * and a MuteEvent back to the bus, and refreshes the widgets. The callback event and the MuteEvent
 * are then handled on the main thread, and the MuteEvent shows or cancels the ongoing silent-mode
 * notification.
 */
package com.syvaren.silentmode;

import android.app.ActivityThread;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioSystem;
import android.os.Build;
import android.os.UserManager;

import com.choco.silentmode.R;
import com.syvaren.silentmode.controller.AudioSystemController;
import com.syvaren.silentmode.receiver.ExternalReceiver;
import com.syvaren.silentmode.receiver.SilentModeWidgetProvider;
import com.syvaren.silentmode.receiver.SilentModeWidgetProviderNoLabel;
import com.hwangjr.rxbus.Bus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.tencent.mmkv.MMKV;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.lang.reflect.Method;

import me.weishu.reflection.Reflection;

import unnamed.AssistSession;
import unnamed.AppConfig;
import unnamed.AppSettings;
import unnamed.MuteCallbackEvent;
import unnamed.MuteEvent;
import unnamed.MuteResult;
import unnamed.ModeRequest;

public class SilentApplication extends Application {
   public AudioSystemController audioController;

   /**
    * Tells every mute indicator the new state: the labelled widget through its helper, the
    * label-less widget through an explicit foreground broadcast carrying a "mute" extra, and the
    * assist session only when AppConfig enables it.
    */
   public final void updateMuteWidgets(boolean muted) {
      SilentModeWidgetProvider.sendMuteBroadcast(this, SilentModeWidgetProvider.class, muted);
      Intent intent = new Intent(this, SilentModeWidgetProviderNoLabel.class);
      intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
      intent.setAction("com.syvaren.silentmode.action.WIDGET_EXTERNAL");
      intent.putExtra("mute", muted);
      this.sendBroadcast(intent);
      if(AppConfig.isAssistEnabled()) {
         AssistSession.sendMuteBroadcast(this, muted);
      }

   }

   /**
    * Unseals the process right after the base context is attached, before onCreate runs, so that
    * the reflective UserManager lookup in onCreate can reach hidden APIs.
    */
   @Override
   public void attachBaseContext(Context context) {
      super.attachBaseContext(context);
      Reflection.unseal(context);
   }

   @Override
   public void onCreate() {
      super.onCreate();
      String processName;
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
         processName = ActivityThread.currentProcessName();
      } else {
         processName = ActivityThread.currentPackageName();
      }

      // MMKV is initialised in every process except one whose name ends in ":interactor".
      // Everything that follows runs only in the main package process.
      if(!processName.endsWith(":interactor")) {
         MMKV.initialize(this);
      }

      if("com.choco.silentmode".equals(processName)) {
         // The controller is created before the bus registration below, so onMuteRequest never
         // sees a null audioController. Registration happens only in this process.
         this.audioController = new AudioSystemController(this);
         if(AppConfig.isModernDevice()) {
            // onNotificationEvent picks between these two channels by highPriority, so the ids must
            // match.
            NotificationChannel highChannel = new NotificationChannel(this.getString(R.string.high_notification_channel_id), this.getString(R.string.high_notification_channel_name), NotificationManager.IMPORTANCE_HIGH);
            highChannel.enableLights(true);
            highChannel.setLightColor(-12627531);
            // The full notification shows on the lock screen.
            highChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            highChannel.setDescription(this.getString(R.string.high_notification_channel_description));
            NotificationChannel lowChannel = new NotificationChannel(this.getString(R.string.low_notification_channel_id), this.getString(R.string.low_notification_channel_name), NotificationManager.IMPORTANCE_LOW);
            lowChannel.enableLights(true);
            lowChannel.setLightColor(-12627531);
            lowChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            lowChannel.setDescription(this.getString(R.string.low_notification_channel_description));
            NotificationManager notificationManager = this.getSystemService(NotificationManager.class);
            if(notificationManager != null) {
               notificationManager.createNotificationChannel(highChannel);
               notificationManager.createNotificationChannel(lowChannel);
            }
         }

         // Skipped when AppConfig reports the UserManager as already hooked. The call runs only
         // for its side effect; its return value is discarded.
         if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && !AppConfig.isUserManagerHooked()) {
            // Calls the hidden UserManager.get(Context) via reflection; failures are ignored.
            try {
               Method getMethod = UserManager.class.getMethod("get", Context.class);
               getMethod.setAccessible(true);
               getMethod.invoke(null, this);
            } catch (Throwable ignored) {
            }
         }

         // From this point, ModeRequest, MuteCallbackEvent and MuteEvent posts reach the handlers
         // below.
         AppConfig.getCommandSink().register(this);
         if(AppConfig.isModernDevice()) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.QUICKBOOT_POWERON");
            filter.addAction("com.htc.intent.action.QUICKBOOT_POWERON");
            filter.addAction("android.intent.action.ACTION_SHUTDOWN");
            filter.addAction("android.intent.action.QUICKBOOT_POWEROFF");
            filter.addAction("com.android.deskclock.ALARM_ALERT");
            filter.addAction("com.android.alarmclock.ALARM_ALERT");
            filter.addAction("com.samsung.sec.android.clockpackage.alarm.ALARM_ALERT");
            filter.addAction("com.sec.android.app.clockpackage.alarm.ALARM_ALERT");
            filter.addAction("com.htc.android.worldclock.ALARM_ALERT");
            filter.addAction("com.htc.android.ALARM_ALERT");
            filter.addAction("com.sonyericsson.alarm.ALARM_ALERT");
            filter.addAction("zte.com.cn.alarmclock.ALARM_ALERT");
            filter.addAction("com.motorola.blur.alarmclock.ALARM_ALERT");
            filter.addAction("com.lge.clock.alarmclock.ALARM_ALERT");
            filter.addAction("android.intent.action.SCREEN_OFF");
            // A high priority makes this receiver get ordered broadcasts such as boot, shutdown
            // and alarm alerts before lower-priority receivers. The receiver stays registered for
            // the life of the process.
            filter.setPriority(998);
            this.registerReceiver(new ExternalReceiver(), filter);
         }

      }
   }

   /**
    * SINGLE serialises requests, so two toggles cannot read the same mute state and both flip it
    * the same way.
    */
   @Subscribe(
      thread = EventThread.SINGLE
   )
   public void onMuteRequest(ModeRequest request) {
      Bus bus = AppConfig.getCommandSink();
      boolean silent;
      // The current state comes from the first available source: the native path, the AudioManager
      // when it is preferred, or else AudioSystem directly.
      if(AudioSystemController.nativeSupported) {
         silent = AudioSystemController.isSilentModeOn29();
      } else if(AppConfig.isAudioManagerPreferred()) {
         silent = AudioSystemController.isMasterMuted(this.audioController.audioManager);
      } else {
         silent = AudioSystem.getMasterMute();
      }

      // Type 1 toggles, type 2 mutes and type 3 unmutes. Any other type throws on the bus thread.
      // A MuteResult of 1 means muted, 2 means unmuted, and 0 means nothing changed because the
      // device was already in the requested state.
      int code = request.type;
      if(code != 1) {
         if(code != 2) {
            if(code != 3) {
               // Nothing has been changed or posted at this point, so an unknown type leaves the
               // audio state untouched.
               throw new IllegalArgumentException("Unknown type : " + request.type);
            }

            if(silent) {
               MuteResult result = new MuteResult(2);
               this.audioController.setMuted(false);
               // The callback is optional. When present, it is wrapped so that
               // onMuteRequestCallbackEvent invokes it on the main thread rather than on this
               // worker thread.
               if(request.callback != null) {
                  bus.post(new MuteCallbackEvent(request.callback, result));
               }

               bus.post(result);
               bus.post(new MuteEvent(false, request.highPriority));
               this.updateMuteWidgets(false);
            } else {
               bus.post(new MuteResult(0));
            }
         } else if(!silent) {
            MuteResult result = new MuteResult(1);
            this.audioController.setMuted(true);
            if(request.callback != null) {
               bus.post(new MuteCallbackEvent(request.callback, result));
            }

            bus.post(result);
            bus.post(new MuteEvent(true, request.highPriority));
            this.updateMuteWidgets(true);
         } else {
            bus.post(new MuteResult(0));
         }
      } else {
         // Example: if silent is true, code becomes 2 and setMuted(false) runs. MuteEvent(false)
         // then makes onNotificationEvent cancel the notification, and the widgets show unmuted.
         if(silent) {
            code = 2;
         } else {
            code = 1;
         }

         MuteResult result = new MuteResult(code);
         this.audioController.setMuted(!silent);
         if(request.callback != null) {
            bus.post(new MuteCallbackEvent(request.callback, result));
         }

         bus.post(result);
         bus.post(new MuteEvent(!silent, request.highPriority));
         this.updateMuteWidgets(!silent);
      }

   }

   @Subscribe(
      thread = EventThread.MAIN_THREAD
   )
   public void onMuteRequestCallbackEvent(MuteCallbackEvent event) {
      // Delivers the MuteResult to the requester on the main thread.
      event.callback.onResult(event.result);
   }

   @Subscribe(
      thread = EventThread.MAIN_THREAD
   )
   public void onNotificationEvent(MuteEvent event) {
      boolean muted = event.muted;
      boolean highPriority = event.highPriority;
      if(muted) {
         // The "sbn" preference defaults to true, so the notification is shown unless the user has
         // turned it off.
         if(AppSettings.instance.preferences.getBoolean("sbn", true)) {
            Intent intent = new Intent(this, ExternalReceiver.class);
            intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
            intent.setAction("com.syvaren.action.UNMUTE");
            // The nanoTime request code gives each call its own PendingIntent instead of matching
            // an earlier one. Tapping the notification sends the UNMUTE action to
            // ExternalReceiver.
            PendingIntent unmuteIntent = PendingIntent.getBroadcast(this, (int)System.nanoTime(), intent, 0);
            String channelId;
            if(highPriority) {
               channelId = this.getString(R.string.high_notification_channel_id);
            } else {
               channelId = this.getString(R.string.low_notification_channel_id);
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
            builder.setSmallIcon(R.drawable.ic_volume_off_white_24);
            builder.setTicker(this.getString(R.string.notification_title));
            builder.setContentTitle(this.getString(R.string.notification_title));
            builder.setContentText(this.getString(R.string.notification_message));
            builder.setContentIntent(unmuteIntent);
            // Clearing the defaults and the sound keeps the notification silent. Lights are added
            // back below only when they are not disabled in the settings.
            builder.setDefaults(0);
            builder.setSound(null);
            builder.setVibrate(new long[]{-1L});
            // No FLAG_AUTO_CANCEL, and FLAG_ONGOING_EVENT. The notification stays up
            // until it is cancelled on unmute.
            builder.setAutoCancel(false);
            builder.setOngoing(true);
            if(!AppSettings.areLightsDisabled()) {
               builder.setLights(-12627531, 1500, 3000);
            }

            // Before channels, PRIORITY_HIGH stands in for the high channel's importance.
            if(!AppConfig.isModernDevice() && highPriority) {
               builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            }

            // The fixed id means a repeated mute replaces the single notification, and the cancel
            // call in the else branch removes that same notification.
            NotificationManagerCompat.from(this).notify(R.id.notification_silentmode, builder.build());
         }
      } else {
         NotificationManagerCompat.from(this).cancel(R.id.notification_silentmode);
      }

   }
}
