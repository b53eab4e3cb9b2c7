package com.sp.music;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.sp.music.service.MusicService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import app.player.PlayerUtils;
import client.MusicConnector;
import music.player.MusicConnection;
import prefs.PreferencesHolder;

/**
 * Three songs in the media store (alpha 4 s by Yan, Bravo 3 s by Zed, Charlie 5 s by Xu), the music preferences,
 * and the music service started and bound as MusicServiceBindTask does it.
 */
public final class MusicRig {
    public final Application app = RuntimeEnvironment.getApplication();
    public final SharedPreferences prefs = app.getSharedPreferences("music.preference.params", Context.MODE_PRIVATE);
    public ServiceController<MusicService> controller;
    public MusicService service;

    public MusicRig() {
        MediaStoreRows.install();
        MediaStoreRows.addSong(app, "Bravo", "Zed", "Second", 2001, 3000);
        MediaStoreRows.addSong(app, "alpha", "Yan", "First", 2003, 4000);
        MediaStoreRows.addSong(app, "Charlie", "Xu", "Third", 2002, 5000);
        PreferencesHolder.preferences = prefs;
    }

    /** Starts and binds the service the way the app does, and waits until it has the sorted songs. */
    public MusicRig bind() throws InterruptedException {
        PlayerUtils.appState = new MusicConnector();
        controller = Robolectric.buildService(MusicService.class).create().startCommand(0, 1);
        service = controller.get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                service.onBind(new Intent()));
        MusicConnector.ServiceBinder binding = PlayerUtils.appState.new ServiceBinder(new MusicConnection());
        app.bindService(new Intent(app, MusicService.class), binding, Context.BIND_AUTO_CREATE);
        MusicConnector.connections.put(app, binding);
        idle();
        for (int i = 0; i < 100 && service.songs.isEmpty(); i++)
            Thread.sleep(20);
        return this;
    }

    /** Lets the service's player thread and the main thread run what they have. */
    public void idle() {
        for (int i = 0; i < 3; i++) {
            if (service != null)
                shadowOf(service.handler.getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public String title() {
        return service.getCurrentSong().title;
    }
}
