/*
 * Covers the quick settings tile and the launcher shortcuts. The tile reflects mute state when it
 * starts listening, toggles on click, and ignores bus results after it stops listening.
 * ShortcutActivity either pins a shortcut or returns the legacy shortcut result, and its start,
 * toggle and finish actions change mute state. The "mm" preference records each change the tile or
 * shortcuts make.
 */
package com.syvaren.silentmode;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.service.quicksettings.Tile;

import com.choco.silentmode.R;
import com.syvaren.silentmode.service.SilentTileService;
import com.syvaren.silentmode.ui.ShortcutActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

import unnamed.AppConfig;
import unnamed.AppSettings;
import unnamed.ModeRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TileAndShortcutTest extends AppTest {

    @Test
    public void tileShowsTheStateTogglesAndFollowsResultsWhileListening() {
        ServiceController<SilentTileService> controller = Robolectric.buildService(SilentTileService.class).create();
        SilentTileService tile = controller.get();
        // The tile is forced inactive first, so reaching active after onStartListening proves the
        // tile read the muted state.
        tile.getQsTile().setState(Tile.STATE_INACTIVE);
        // The request is posted before listening starts, so the state must be read on start rather
        // than pushed.
        AppConfig.getCommandSink().post(new ModeRequest(2));
        settle();
        tile.onStartListening();
        assertEquals(Tile.STATE_ACTIVE, tile.getQsTile().getState());

        tile.onClick();
        settle();
        assertFalse(isMuted());
        assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());
        // Each tile click stores the new state under "mm", false after unmuting and true after
        // muting again.
        assertFalse(AppSettings.instance.preferences.getBoolean("mm", true));
        tile.onClick();
        settle();
        assertEquals(Tile.STATE_ACTIVE, tile.getQsTile().getState());
        assertTrue(AppSettings.instance.preferences.getBoolean("mm", false));

        tile.onStopListening();
        // After onStopListening, a later bus request no longer changes the tile, so it stays
        // active.
        AppConfig.getCommandSink().post(new ModeRequest(3));
        settle();
        assertEquals(Tile.STATE_ACTIVE, tile.getQsTile().getState());
    }

    private Activity shortcut(String action) {
        Activity activity = Robolectric.buildActivity(ShortcutActivity.class,
                new Intent(action).setClass(app, ShortcutActivity.class)).create().get();
        settle();
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void createShortcutPinsOrReturnsTheLegacyResult() {
        ShortcutManager manager = app.getSystemService(ShortcutManager.class);
        // Pin requests are supported by default on the host, so the shortcut is pinned and carries
        // the toggle action.
        shortcut(Intent.ACTION_CREATE_SHORTCUT);
        List<ShortcutInfo> pinned = manager.getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals("com.syvaren.silentmode.shortcut.TOGGLE_SILENT_MODE", pinned.get(0).getIntent().getAction());

        // Without pin support, the activity returns the legacy result: a name, a launch intent
        // back to ShortcutActivity with the toggle action, and an icon resource.
        shadowOf(manager).setIsRequestPinShortcutSupported(false);
        Activity activity = shortcut(Intent.ACTION_CREATE_SHORTCUT);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(app.getString(R.string.shortcut_name), result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent launch = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(ShortcutActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("com.syvaren.silentmode.shortcut.TOGGLE_SILENT_MODE", launch.getAction());
        Intent.ShortcutIconResource icon = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        assertEquals(app.getResources().getResourceName(R.mipmap.ic_shortcut_48dp), icon.resourceName);
    }

    @Test
    public void shortcutActionsSwitchAndStoreOnlyChanges() {
        shortcut("com.syvaren.silentmode.shortcut.START_SILENT_MODE");
        assertTrue(isMuted());
        assertTrue(AppSettings.instance.preferences.getBoolean("mm", false));
        // This clears only the stored flag while the device stays muted, so the next start finds
        // nothing to change.
        AppSettings.setMuted(false);
        shortcut("com.syvaren.silentmode.shortcut.START_SILENT_MODE"); // no change, nothing stored
        assertFalse(AppSettings.instance.preferences.getBoolean("mm", true));
        shortcut("com.syvaren.silentmode.shortcut.TOGGLE_SILENT_MODE");
        assertFalse(isMuted());
        // The second toggle mutes again, so the finish action that follows has a real change to
        // make and store.
        shortcut("com.syvaren.silentmode.shortcut.TOGGLE_SILENT_MODE");
        shortcut("com.syvaren.silentmode.shortcut.FINISH_SILENT_MODE");
        assertFalse(isMuted());
        assertFalse(AppSettings.instance.preferences.getBoolean("mm", true));
    }
}
