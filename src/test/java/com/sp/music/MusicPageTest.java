/*
 * Shows MusicFragment in a bare activity and checks it against a bound MusicRig. One test covers
 * the track labels, times, seek bar, play and sequence icons, seeking through the fragment's
 * listener, and the play and next buttons. The other marks music as active for another app and
 * checks the placeholders and the media keys that the play button sends. show stores mainView 5
 * and a vibrator with a main-looper VibrationHandler on the shared singletons before building the
 * fragment. It cancels pollTimer so the page polls only when a test calls poller.run, then resumes
 * the fragment and idles.
 */
package com.sp.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentManager;

import com.prology.R;
import com.sp.music.service.MusicService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.bluetooth.sync.HeadUnitProtocol;
import app.player.PlayerUtils;
import app.player.ui.MusicFragment;
import state.DeviceState;

@RunWith(RobolectricTestRunner.class)
public class MusicPageTest {
    /**
     * Compares icons by the resource id the button's drawable was created from, as recorded by
     * Robolectric's shadow.
     */
    static int icon(ImageButton button) {
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    static MusicFragment show(MusicRig rig) {
        DeviceState.getInstance().system.mainView = 5;
        HeadUnitProtocol protocol = HeadUnitProtocol.getInstance();
        protocol.vibrator = rig.app.getSystemService(Vibrator.class);
        protocol.vibrationHandler = protocol.new VibrationHandler(Looper.getMainLooper(), rig.app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        MusicFragment fragment = new MusicFragment();
        FragmentManager manager = new FragmentManager(activity);
        manager.attach(fragment, container);
        fragment.pollTimer.cancel();
        manager.dispatchResume();
        rig.idle();
        return fragment;
    }

    @Test
    public void pageShowsTheTrackAndItsButtonsAndBarDrivePlayback() throws Exception {
        MusicRig rig = new MusicRig().bind();
        rig.service.play();
        rig.idle();
        MusicFragment page = show(rig);
        // 1500 ms of main-looper time in: alpha is 4000 ms long, so the total reads 00:04 and the
        // play time reads 00:01.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        assertEquals("alpha", page.titleView.getText().toString());
        assertEquals("Yan", page.artistView.getText().toString());
        assertEquals("First", page.albumView.getText().toString());
        assertEquals("00:04", page.totalTimeView.getText().toString());
        assertEquals("00:01", page.playTimeView.getText().toString());
        // The bar appears to span 1000 steps per track: 1000 to 1999 ms of 4000 ms maps to 250 to
        // 499.
        assertTrue(page.seekBar.getProgress() >= 250 && page.seekBar.getProgress() < 500);
        assertEquals(R.drawable.selector_button_pause, icon(page.playButton));
        assertEquals(R.drawable.ic_sequence_repeat_all_on, icon(page.sequenceButton));
        // Repeat mode 1 switches the icon from repeat all to repeat one and stores repeat_mode 1
        // in the music preferences.
        PlayerUtils.setRepeatMode(1);
        rig.idle();
        assertEquals(R.drawable.ic_sequence_repeat_one_on, icon(page.sequenceButton));
        assertEquals(1, rig.prefs.getInt("repeat_mode", -1));

        SeekBar.OnSeekBarChangeListener bar = page.seekListener;
        // Starting and stopping a drag without moving the bar leaves playback at least 1000 ms in,
        // not reset to zero.
        bar.onStartTrackingTouch(page.seekBar);
        bar.onStopTrackingTouch(page.seekBar);
        rig.idle();
        assertTrue(MusicService.sPlayer.currentPlayer.getCurrentPosition() >= 1000);
        bar.onStartTrackingTouch(page.seekBar);
        // Progress 500 of 1000 on the 4000 ms track seeks to 500 × 4000 / 1000 = 2000 ms.
        bar.onProgressChanged(page.seekBar, 500, true);
        bar.onStopTrackingTouch(page.seekBar);
        rig.idle();
        assertEquals(2000, MusicService.sPlayer.currentPlayer.getCurrentPosition());

        page.playButton.performClick();
        rig.idle();
        assertFalse(MusicService.isPlaying());
        // The icon is checked only after 600 ms more of main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(R.drawable.selector_button_play, icon(page.playButton));
        page.getActivity().findViewById(R.id.bn_next).performClick();
        rig.idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("Bravo", page.titleView.getText().toString());
    }

    @Test
    public void whileAnotherAppPlaysThePageShowsPlaceholdersAndSendsMediaKeys() throws Exception {
        MusicRig rig = new MusicRig().bind();
        MusicFragment page = show(rig);
        AudioManager audio = (AudioManager) rig.app.getSystemService(Context.AUDIO_SERVICE);
        shadowOf(audio).setIsMusicActive(true);
        // Eight manual poller runs while AudioManager reports music active and the service is not
        // playing mark the page as showing another app.
        for (int tick = 0; tick < 8; tick++)
            page.poller.run();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        assertTrue(page.thirdPartyPlaying);
        assertEquals(rig.app.getString(R.string.unknown), page.titleView.getText().toString());
        page.playButton.performClick();
        // One click sends two media key events through AudioManager and leaves the music service
        // stopped.
        assertEquals(2, shadowOf(audio).getDispatchedMediaKeyEvents().size());
        assertFalse(MusicService.isPlaying());
    }
}
