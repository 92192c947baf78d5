/*
 * Widget variant whose views come from a layout without the text label, keeping the parent's click
 * intent and icon.
 */
package com.syvaren.silentmode.receiver;

import android.content.Context;
import android.widget.RemoteViews;

import com.choco.silentmode.R;

public class SilentModeWidgetProviderNoLabel extends SilentModeWidgetProvider {
    @Override
    public RemoteViews createViews(final Context context, boolean isMuted) {
        return new RemoteViews(context.getPackageName(), R.layout.layout_widget_no_label);
    }
}
