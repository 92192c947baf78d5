/*
 * Quick Settings tile that toggles silent mode through the command bus and mirrors the muted
 * state. A click posts a ModeRequest whose callback stores the reported muted flag in settings.
 * While the tile is listening, it first syncs with the audio system's current state and then
 * follows MuteResult events from the bus.
 */
package com.syvaren.silentmode.service;

import android.annotation.TargetApi;
import android.os.Build;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import com.syvaren.silentmode.controller.AudioSystemController;
import com.hwangjr.rxbus.Bus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;

import unnamed.AppConfig;
import unnamed.AppSettings;
import unnamed.ModeRequest;
import unnamed.MuteResult;

@TargetApi(Build.VERSION_CODES.N)
public class SilentTileService extends TileService {

    @Override
    public void onClick() {
        Bus sink = AppConfig.getCommandSink();
        // The callback saves the muted flag reported back for this request.
        ModeRequest request = new ModeRequest(1);
        request.callback = it -> AppSettings.setMuted(it.isMuted());
        sink.post(request);
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onMuteResult(MuteResult event) {
        // Results that report no change leave the tile untouched.
        if (event.isNotChanged()) {
            return;
        }

        setActive(event.isMuted());
    }

    @Override
    public void onStartListening() {
        setActive(AudioSystemController.isSilentMode(getApplicationContext()));
        // The subscription lasts only from onStartListening to onStopListening, so results that
        // arrive while the panel is hidden are not applied.
        AppConfig.getCommandSink().register(this);
    }

    @Override
    public void onStopListening() {
        AppConfig.getCommandSink().unregister(this);
    }

    /**
     * Writes the tile only when its state differs. A null or unavailable tile is skipped, and
     * mute=true on an already active tile returns without calling updateTile.
     */
    public final void setActive(boolean mute) {
        Tile tile = getQsTile();
        if (tile == null) {
            return;
        }

        int state = tile.getState();
        if (state == Tile.STATE_UNAVAILABLE) {
            return;
        }

        if (mute == (state == Tile.STATE_ACTIVE)) {
            return;
        }

        tile.setState(mute ? Tile.STATE_ACTIVE : Tile.STATE_INACTIVE);
        tile.updateTile();
    }
}
