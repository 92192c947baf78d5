/*
 * Checks that tapping either widget toggles mute, stores "mm", and redraws both widget kinds. The
 * labelled widget swaps its text and icon, while the label-free layout has no text view and only
 * swaps its icon.
 */
package com.syvaren.silentmode;

import android.appwidget.AppWidgetManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.choco.silentmode.R;
import com.syvaren.silentmode.receiver.SilentModeWidgetProvider;
import com.syvaren.silentmode.receiver.SilentModeWidgetProviderNoLabel;

import org.junit.Test;
import org.robolectric.shadows.ShadowAppWidgetManager;

import unnamed.AppSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WidgetTest extends AppTest {

    @Test
    public void tapTogglesStoresTheManualFlagAndEveryWidgetFollows() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Two widgets from different providers show that one widget's tap updates the other as
        // well.
        int labelled = widgets.createWidget(SilentModeWidgetProvider.class, R.layout.layout_widget);
        int plain = widgets.createWidget(SilentModeWidgetProviderNoLabel.class, R.layout.layout_widget_no_label);
        assertEquals(app.getString(R.string.widget_label), ((TextView) widgets.getViewFor(labelled).findViewById(R.id.text)).getText().toString());

        // Tapping the layout root mutes, and the labelled widget then shows the silent label and
        // the silent icon.
        widgets.getViewFor(labelled).findViewById(R.id.widget_layout).performClick();
        settle();
        assertTrue(isMuted());
        assertTrue(AppSettings.instance.preferences.getBoolean("mm", false));
        View view = widgets.getViewFor(labelled);
        assertEquals(app.getString(R.string.widget_label_silent), ((TextView) view.findViewById(R.id.text)).getText().toString());
        assertEquals(R.drawable.ic_volume_off_pink_48, shadowOf(((ImageView) view.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
        View plainView = widgets.getViewFor(plain);
        // The label-free layout has no text view at all, so findViewById returns null.
        assertNull(plainView.findViewById(R.id.text));
        assertEquals(R.drawable.ic_volume_off_pink_48, shadowOf(((ImageView) plainView.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());

        // Tapping the label-free widget unmutes, and the labelled widget goes back to the
        // volume-up icon.
        widgets.getViewFor(plain).findViewById(R.id.widget_layout).performClick();
        settle();
        assertFalse(isMuted());
        assertFalse(AppSettings.instance.preferences.getBoolean("mm", true));
        assertEquals(R.drawable.ic_volume_up_white_48, shadowOf(((ImageView) widgets.getViewFor(labelled).findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
    }
}
