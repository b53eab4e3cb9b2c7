/*
 * Stand-in for androidx.media.MediaBrowserServiceCompat: a Service that, as the compat library does, keeps a
 * framework android.service.media.MediaBrowserService of its own to serve media-browser binds (onBind for
 * SERVICE_INTERFACE) and hands that one's browse calls on to onGetRoot / onLoadChildren in the compat types.
 */
package androidx.media;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.browse.MediaBrowser;
import android.os.Bundle;
import android.os.IBinder;
import android.service.media.MediaBrowserService;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaSessionCompat;

import java.util.ArrayList;
import java.util.List;

public abstract class MediaBrowserServiceCompat extends Service {
    public static final String SERVICE_INTERFACE = MediaBrowserService.SERVICE_INTERFACE;

    public FrameworkService browser;

    @Override
    public void onCreate() {
        super.onCreate();
        browser = new FrameworkService(this);
        browser.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return browser.onBind(intent);
    }

    public void setSessionToken(MediaSessionCompat.Token token) {
        // A null token ends in a NullPointerException here, where the library throws
        // IllegalArgumentException.
        browser.setSessionToken(token.token);
    }

    public abstract BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints);

    public abstract void onLoadChildren(String parentId, Result<List<MediaBrowserCompat.MediaItem>> result);

    public final class FrameworkService extends MediaBrowserService {
        public FrameworkService(Context context) {
            attachBaseContext(context);
        }

        @Override
        public MediaBrowserService.BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
            MediaBrowserServiceCompat.BrowserRoot root = MediaBrowserServiceCompat.this.onGetRoot(clientPackageName, clientUid, rootHints);
            // The root's extras pass through as given; the library may add its own binder extra
            // for compat clients.
            return root == null ? null : new MediaBrowserService.BrowserRoot(root.rootId, root.extras);
        }

        @Override
        public void onLoadChildren(String parentId, MediaBrowserService.Result<List<MediaBrowser.MediaItem>> result) {
            MediaBrowserServiceCompat.this.onLoadChildren(parentId, new MediaBrowserServiceCompat.Result<>(result));
        }
    }

    public static class BrowserRoot {
        public final String rootId;
        public final Bundle extras;

        public BrowserRoot(String rootId, Bundle extras) {
            this.rootId = rootId;
            this.extras = extras;
        }
    }

    public static class Result<T> {
        public final MediaBrowserService.Result<List<MediaBrowser.MediaItem>> result;

        public Result(MediaBrowserService.Result<List<MediaBrowser.MediaItem>> result) {
            this.result = result;
        }

        /** Sends the items on as framework media items. */
        public void sendResult(T items) {
            if (items == null) {
                result.sendResult(null);
                return;
            }
            List<MediaBrowser.MediaItem> list = new ArrayList<>();
            for (Object item : (List<?>) items)
                list.add(((MediaBrowserCompat.MediaItem) item).item);
            result.sendResult(list);
        }
    }
}
