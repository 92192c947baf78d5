/*
 * Drives a home-screen widget that shows and toggles a muted state. A tap fires the internal
 * action back at this provider. That posts a ModeRequest on the command bus and stores the
 * reported muted flag in AppSettings when it changed. Other code calls sendMuteBroadcast to fire
 * the external action, which redraws the widgets of the given provider class with the supplied
 * state. System updates instead read the state from AudioSystemController, and subclasses change
 * only the layout through createViews.
 */
package com.syvaren.silentmode.receiver;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.choco.silentmode.R;
import com.syvaren.silentmode.controller.AudioSystemController;

import com.hwangjr.rxbus.Bus;

import unnamed.AppSettings;
import unnamed.AppConfig;
import unnamed.ModeRequest;

public class SilentModeWidgetProvider extends AppWidgetProvider {
    private static final String ACTION_WIDGET_RECEIVER_INTERNAL = "com.syvaren.silentmode.action.WIDGET_INTERNAL";
    private static final String ACTION_WIDGET_RECEIVER_EXTERNAL = "com.syvaren.silentmode.action.WIDGET_EXTERNAL";

    /**
     * Only the two custom actions are handled here; every other action goes to AppWidgetProvider,
     * which is how system update broadcasts reach onUpdate.
     */
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (ACTION_WIDGET_RECEIVER_INTERNAL.equals(action)) {
            Bus sink = AppConfig.getCommandSink();
            ModeRequest request = new ModeRequest(1);
            // A result that reports no change leaves the stored setting untouched; this branch
            // never redraws the widget itself.
            request.callback = result -> {
                if (result.isNotChanged()) {
                    return;
                }
                AppSettings.setMuted(result.isMuted());
            };
            sink.post(request);
        } else if (ACTION_WIDGET_RECEIVER_EXTERNAL.equals(action)) {
            // A missing extra reads as false, so the widget is then drawn unmuted.
            boolean visualMute = intent.getBooleanExtra("mute", false);
            // Update all widgets of this provider
            ComponentName thisWidget = new ComponentName(context, getClass());
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // getClass() limits the ids to widgets of the runtime provider class, so labelled and
            // unlabelled widgets each need their own broadcast.
            int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
            for (int widgetId : allWidgetIds) {
                this.updateWidget(context, AppWidgetManager.getInstance(context), widgetId, visualMute);
            }
        } else {
            super.onReceive(context, intent);
        }
    }

    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Update each of the widgets
        for (int widgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, widgetId, null);
        }
    }

    /**
     * A null visualMode means the real state is read from AudioSystemController; a non-null value
     * is drawn as given.
     */
    public final void updateWidget(Context context, AppWidgetManager appWidgetManager, int widgetId, Boolean visualMode) {
        // Build toggle intent (internal)
        Intent toggleIntent = new Intent(context, getClass());
        toggleIntent.setAction(ACTION_WIDGET_RECEIVER_INTERNAL);
        // Request code 0 and the same explicit intent yield one shared PendingIntent per provider
        // class, so no widget id travels with a tap.
        PendingIntent toggleIntentPendingIntent = PendingIntent.getBroadcast(context, 0, toggleIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        boolean isMuted = visualMode != null ? visualMode : AudioSystemController.isSilentMode(context);

        // Build the remote views
        RemoteViews remoteViews = createViews(context, isMuted);
        remoteViews.setOnClickPendingIntent(R.id.widget_layout, toggleIntentPendingIntent);


        // Set after createViews, so any layout returned there must contain the icon and
        // widget_layout ids.
        remoteViews.setImageViewResource(R.id.icon, isMuted ? R.drawable.ic_volume_off_pink_48 : R.drawable.ic_volume_up_white_48);

        // Update Widgets
        appWidgetManager.updateAppWidget(widgetId, remoteViews);
    }

    public RemoteViews createViews(Context context, boolean isMuted) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_widget);
        remoteViews.setTextViewText(R.id.text, isMuted ? context.getString(R.string.widget_label_silent) : context.getString(R.string.widget_label));
        return remoteViews;
    }

    public static void sendMuteBroadcast(final Context context,
                                         final Class<?> broadcastReceiverClass,
                                         final boolean mute) {
        Intent intent = new Intent(context, broadcastReceiverClass);
        intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        intent.setAction(ACTION_WIDGET_RECEIVER_EXTERNAL);
        intent.putExtra("mute", mute);
        context.sendBroadcast(intent);
    }
}
