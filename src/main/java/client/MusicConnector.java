package client;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.sp.music.service.MusicService;

import java.util.WeakHashMap;

import app.context.ContextHolder;
import app.service.ServiceConnector;
import library.MediaLibrary;
import music.player.MusicServiceHolder;
import playback.MusicBinder;

/**
 * The app's side of the music service (PlayerUtils.appState): the bound service, read as service or
 * musicService, the media library it plays from, and the bindings made through MusicServiceBindTask by context.
 */
public final class MusicConnector {
    public static final WeakHashMap<Context, ServiceBinder> connections = new WeakHashMap<>();

    public MusicService service;
    public MusicService musicService;
    public final MediaLibrary library = new MediaLibrary();
    public ContextHolder contextHolder;
    public ServiceConnector controller;

    /**
     * Wraps the caller's connection: on connect it takes the service from the binder and starts loading the
     * library before the caller hears of it.
     */
    public final class ServiceBinder implements ServiceConnection {
        public final ServiceConnection callback;

        public ServiceBinder(ServiceConnection callback) {
            this.callback = callback;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = musicService = MusicServiceHolder.service = ((MusicBinder) binder).service;
            library.load(service);
            if (callback != null) {
                callback.onServiceConnected(name, binder);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (callback != null) {
                callback.onServiceDisconnected(name);
            }
            service = musicService = MusicServiceHolder.service = null;
        }
    }
}
