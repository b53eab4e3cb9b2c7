/*
 * Plays the first song of a bound MusicRig and reads the service's media session. The metadata
 * shows alpha by Yan from First, with a cover 40 pixels wide, and the playback state is playing.
 * Media-button intents, sent through MediaButtonReceiver or through a newly built
 * MediaSessionCallback, then skip, pause and go back. Binding with the MediaBrowserService
 * interface returns a binder that is not the app's MusicBinder.
 */
package com.sp.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadata;
import android.media.session.PlaybackState;
import android.service.media.MediaBrowserService;
import android.view.KeyEvent;

import com.sp.music.service.MediaButtonReceiver;
import com.sp.music.service.MusicService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import playback.MediaSessionCallback;
import playback.MusicBinder;

@RunWith(RobolectricTestRunner.class)
public class MediaSessionTest {
    /**
     * The ACTION_MEDIA_BUTTON intent carries only a key-up event for the given key code.
     */
    static Intent key(int keyCode) {
        return new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    @Test
    public void sessionShowsTheTrackWithItsCoverAndMediaButtonsDrivePlayback() throws Exception {
        MusicRig rig = new MusicRig();
        Bitmap cover = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        cover.eraseColor(0xFF3366CC);
        // The 40 × 30 cover is written as cover.png in the cache directory before binding; the art
        // in the metadata later has the same width, 40.
        try (FileOutputStream out = new FileOutputStream(new File(rig.app.getCacheDir(), "cover.png"))) {
            cover.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        rig.bind();
        rig.service.play();
        rig.idle();

        MediaMetadata metadata = rig.service.mediaSession.metadata.getMediaMetadata();
        assertEquals("alpha", metadata.getString(MediaMetadata.METADATA_KEY_TITLE));
        assertEquals("Yan", metadata.getString(MediaMetadata.METADATA_KEY_ARTIST));
        assertEquals("First", metadata.getString(MediaMetadata.METADATA_KEY_ALBUM));
        assertEquals(40, metadata.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART).getWidth());
        assertNotNull(rig.service.albumArt);
        assertEquals(PlaybackState.STATE_PLAYING, rig.service.mediaSession.playbackState.state.getState());
        assertFalse(rig.service.onBind(new Intent(MediaBrowserService.SERVICE_INTERFACE)) instanceof MusicBinder);

        new MediaButtonReceiver().onReceive(rig.app, key(KeyEvent.KEYCODE_MEDIA_NEXT));
        rig.idle();
        assertEquals("Bravo", rig.title());
        // A freshly built MediaSessionCallback still reaches the running service and reports the
        // pause as handled.
        assertTrue(new MediaSessionCallback().callback.onMediaButtonEvent(key(KeyEvent.KEYCODE_MEDIA_PAUSE)));
        rig.idle();
        assertFalse(MusicService.isPlaying());
        // Previous from Bravo returns to alpha, and playback starts again after the pause.
        new MediaButtonReceiver().onReceive(rig.app, key(KeyEvent.KEYCODE_MEDIA_PREVIOUS));
        rig.idle();
        assertEquals("alpha", rig.title());
        assertTrue(MusicService.isPlaying());
    }
}
