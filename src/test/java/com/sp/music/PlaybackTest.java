/*
 * Exercises MusicService on the rig's three songs. Play starts alpha; next and previous move
 * between alpha and Bravo; seeking and pausing save the place in the track. With repeat mode 0,
 * each song's end moves to the next one, and playback stops after the last song. A saved song and
 * place are resumed on play. A shuffle skip arriving before any bind plays nothing.
 */
package com.sp.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sp.music.service.MusicService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.player.PlayerUtils;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    @Test
    public void playPauseSkipAndSeek() throws Exception {
        MusicRig rig = new MusicRig().bind();
        MusicService service = rig.service;

        service.play();
        rig.idle();
        assertTrue(MusicService.isPlaying());
        assertEquals("alpha", rig.title());

        // From position 0, getNextPosition(true) gives 1, which is Bravo.
        service.playSongAt(service.getNextPosition(true));
        rig.idle();
        assertEquals("Bravo", rig.title());
        service.playPrevious();
        rig.idle();
        assertEquals("alpha", rig.title());

        service.seekTo(2500);
        rig.idle();
        assertEquals(2500, MusicService.sPlayer.currentPlayer.getCurrentPosition());
        service.pauseAndAbandonFocus();
        rig.idle();
        assertFalse(MusicService.isPlaying());
        // Pausing saves the seek place, 2500 ms, under position_in_track.
        assertEquals(2500, rig.prefs.getInt("position_in_track", -1));
    }

    @Test
    public void trackEndMovesOnAndRepeatNoneStopsAfterTheLast() throws Exception {
        MusicRig rig = new MusicRig();
        // The preference is written before bind, so the service starts with repeat mode 0.
        rig.prefs.edit().putInt("repeat_mode", 0).commit();
        rig.bind();
        assertEquals(0, PlayerUtils.getRepeatMode());

        rig.service.playSongAt(1);
        rig.idle();
        // 3100 ms passes Bravo's 3000 ms end, so Charlie at position 2 follows and that position
        // is saved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        rig.idle();
        assertEquals("Charlie", rig.title());
        assertEquals(2, rig.prefs.getInt("position", -1));

        rig.service.play();
        rig.idle();
        // 5100 ms passes Charlie's 5000 ms end; with repeat none after the last song, playback
        // stops on Charlie instead of wrapping to alpha.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        rig.idle();
        assertEquals("Charlie", rig.title());
        assertFalse(MusicService.isPlaying());
    }

    @Test
    public void savedSongAndPlaceAreRestored() throws Exception {
        MusicRig rig = new MusicRig();
        // Saved song 2 and place 1500 ms make play resume Charlie 1500 ms in.
        rig.prefs.edit().putInt("position", 2).putInt("position_in_track", 1500).commit();
        rig.bind();

        rig.service.play();
        rig.idle();
        assertEquals("Charlie", rig.title());
        assertTrue(MusicService.isPlaying());
        assertEquals(1500, MusicService.sPlayer.currentPlayer.getCurrentPosition());
    }

    @Test
    public void shuffleSkipBeforeTheSongsAreLoadedKeepsTheServiceUp() {
        MusicRig rig = new MusicRig();
        rig.prefs.edit().putInt("shuffle_mode", 1).commit();
        // The skip intent arrives with shuffle on but without bind, so the song list is still
        // empty; the start command must complete, and nothing plays.
        rig.service = Robolectric.buildService(MusicService.class)
                .withIntent(new Intent("com.android.music.skip")).create().startCommand(0, 1).get();
        rig.idle();
        assertFalse(MusicService.isPlaying());
    }
}
