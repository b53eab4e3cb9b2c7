/*
 * Tests the play-order screen in two modes. With a head unit view active, repeat, random and intro
 * taps each go to the head unit, and the head unit's mode report decides which icons are lit. With
 * the player main view (5) active and the music service wired into the app's statics, the same
 * taps drive the local player and nothing of that kind is sent to the head unit. Icons are
 * compared by the drawable resource they were created from.
 */
package com.sp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import app.player.PlayerUtils;
import client.MusicConnector;
import com.prology.R;
import com.sp.music.service.MusicService;
import prefs.PreferencesHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The play-order screen against the stand-in head unit. */
@RunWith(RobolectricTestRunner.class)
public class SequenceScreenTest extends HeadUnitSession {

    /**
     * Reads the resource id Robolectric recorded when the drawable was created, so icon states
     * compare as ids.
     */
    private static int picture(ImageButton button) {
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void repeatRandomAndIntroSendAndTheReportedModeIsShown() throws InterruptedException {
        connect(3);
        SequenceActivity screen = open(SequenceActivity.class);
        click(screen, R.id.ib_repeat_all);
        click(screen, R.id.ib_random_folder);
        click(screen, R.id.ib_intro);
        // The three taps go out as three separate commands, one per setting.
        await(() -> unit.songRepeat == 1 && unit.songRandom == 2 && unit.songIntro == 1);
        assertTrue(sent(0x89, 3, 1) && sent(0x89, 2, 2) && sent(0x89, 1, 1));
        assertEquals(R.drawable.ic_sequence_repeat_all_on, picture(screen.repeatAllButton));

        // A mode report for the current source; after it the folder repeat icon is lit.
        unit.send(0x99, 12, unit.source, 5);
        await(() -> picture(screen.repeatFolderButton) == R.drawable.ic_sequence_repeat_folder_on);
        // Only one repeat icon is lit at a time, so the report turns repeat-all off.
        assertEquals(R.drawable.ic_sequence_repeat_all_off, picture(screen.repeatAllButton));
    }

    @Test
    public void inThePlayerViewRepeatAndShuffleDriveTheLocalPlayer() throws InterruptedException {
        connect(3);
        unit.setMainView(5);
        // The app's state has to hold the player view before the screen opens, because the screen
        // chooses its mode from it.
        await(() -> protocol.deviceState.system.mainView == 5);
        // the music service as the app binds it
        PreferencesHolder.preferences = app.getSharedPreferences("music.preference.params", Context.MODE_PRIVATE);
        PlayerUtils.appState = new MusicConnector();
        MusicService player = Robolectric.buildService(MusicService.class).create().get();
        PlayerUtils.appState.service = PlayerUtils.appState.musicService = player;

        SequenceActivity screen = open(SequenceActivity.class);
        // Intro only applies to the head unit, so it is hidden in player mode.
        assertEquals(View.GONE, screen.introButton.getVisibility());
        click(screen, R.id.ib_repeat_one);
        assertEquals(1, player.repeatMode);
        assertEquals(R.drawable.ic_sequence_repeat_one_on, picture(screen.repeatOneButton));
        click(screen, R.id.ib_random_all);
        assertEquals(1, player.shuffleMode);
        assertEquals(R.drawable.ic_sequence_random_all_on, picture(screen.randomAllButton));
        // turning shuffle on sets the player to repeat all; its notice redraws the repeat icons
        assertEquals(2, player.repeatMode);
        assertEquals(R.drawable.ic_sequence_repeat_all_on, picture(screen.repeatAllButton));
        // Streams the list while holding its lock, so it is not read while another thread is
        // adding to it.
        synchronized (unit.received) {
            // Masking with 0xFF compares the first byte unsigned, since bytes above 0x7F are
            // negative in Java.
            assertFalse(unit.received.stream().anyMatch(p -> (p[0] & 0xFF) == 0x89));
        }
    }
}
