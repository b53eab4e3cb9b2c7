/*
 * Displays the current track from the shared media state: file name, artist, title, album, play
 * and total time, a progress bar and a play/pause button. Button input goes to the dispatcher
 * listeners. ID3 and play-state callbacks each redraw only the fields they concern, while onResume
 * redraws all of them. The listeners are tied to the view's lifetime through onCreateView and
 * onDestroyView. Each text field is decoded with the encoding stored beside it, and play time
 * drives both the time label and the per-mille seek bar.
 */
package app.player.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import app.bluetooth.sync.CallbackRegistry;
import app.clicks.ClickDispatcher;
import app.clicks.EqControlListener;
import app.clicks.PresetActionHandler;
import app.clicks.PresetLongClickListener;
import app.player.ConverterSettings;
import com.prology.R;
import com.sp.widget.PressImageButton;
import com.sp.widget.RotateImageView;
import timing.TrackTime;

/**
 * This class shows media info and base playback UI.
 */
public class MediaPlaybackFragment extends SequenceFragment implements CallbackRegistry.Id3Listener, CallbackRegistry.PlayStateListener {
    public static final int NO_OPTIONS = 0;

    public RotateImageView albumArt;

    public TextView fileNameText;

    public TextView artistText;
    public TextView titleText;
    public TextView albumText;

    public TextView playTimeText;
    public TextView totalTimeText;
    public SeekBar seekBar;

    public ImageButton playButton;

    public final ClickDispatcher playClickListener = new ClickDispatcher(this, 17);

    public final PresetLongClickListener seekLongClickListener = new PresetLongClickListener(1, this);

    public final PresetActionHandler releaseListener = new PresetActionHandler(this);

    public final EqControlListener pressListener = new EqControlListener(this, 3);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_media, container, false);

        albumArt = view.findViewById(R.id.iv_album_art);
        // updatePlayButton starts the spin only when the view's rotateEnabled is true.
        albumArt.setSupportRotate(true);

        fileNameText = view.findViewById(R.id.tv_file_name);
        // The selected state lets a marquee-ellipsized TextView scroll long text; artist, title
        // and album get the same treatment.
        fileNameText.setSelected(true);

        artistText = view.findViewById(R.id.tv_artist);
        artistText.setSelected(true);

        titleText = view.findViewById(R.id.tv_title);
        titleText.setSelected(true);

        albumText = view.findViewById(R.id.tv_album);
        albumText.setSelected(true);

        playTimeText = view.findViewById(R.id.tv_play_time);
        totalTimeText = view.findViewById(R.id.tv_total_time);

        // Initialize Time seek bar.
        seekBar = view.findViewById(R.id.sb_time);
        // A maximum of 1000 lets updateProgress set progress in thousandths. Disabling the bar
        // keeps it display-only, so the user cannot drag it.
        seekBar.setMax(1000);
        seekBar.setEnabled(false);

        playButton = view.findViewById(R.id.bn_play);
        playButton.setOnClickListener(playClickListener);

        // Previous and next each take click, long-click, press and release listeners, and both
        // buttons share the same listener instances.
        PressImageButton previousImageButton = view.findViewById(R.id.bn_prev);
        previousImageButton.setOnClickListener(playClickListener);
        previousImageButton.setOnLongClickListener(seekLongClickListener);
        previousImageButton.setOnPressListener(pressListener);
        previousImageButton.setOnReleaseListener(releaseListener);

        PressImageButton nextImageButton = view.findViewById(R.id.bn_next);
        nextImageButton.setOnClickListener(playClickListener);
        nextImageButton.setOnLongClickListener(seekLongClickListener);
        nextImageButton.setOnPressListener(pressListener);
        nextImageButton.setOnReleaseListener(releaseListener);

        // Register state listeners.
        playerService.listeners.id3Listeners.add(this);
        playerService.listeners.playStateListeners.add(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregister state listeners.
        playerService.listeners.id3Listeners.remove(this);
        playerService.listeners.playStateListeners.remove(this);

        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        updateFileName();
        updateArtist();
        updateTitle();
        updateAlbum();

        updateProgress();
        updateTotalTime();
        updatePlayButton();
    }

    /**
     * A metadata change redraws the four text fields but not the times or the play button.
     */
    @Override
    public void onId3MetaDataChanged() {
        // Update all track info.
        updateFileName();
        updateArtist();
        updateTitle();
        updateAlbum();
    }

    @Override
    public void onId3PictureChanged() {

    }

    @Override
    public void onId3NameChanged() {
        updateFileName();
    }

    @Override
    public void onId3TitleChanged() {
        updateTitle();
    }

    @Override
    public void onId3ArtistChanged() {
        updateArtist();
    }

    @Override
    public void onId3AlbumChanged() {
        updateAlbum();
    }

    @Override
    public void onPlayStatusChanged() {
        updatePlayButton();
    }

    /**
     * Play time changes move only the progress bar and the play-time label; total time has its own
     * callback.
     */
    @Override
    public void onPlayTimeChanged() {
        updateProgress();
    }

    @Override
    public void onTotalTimeChanged() {
        updateTotalTime();
    }

    /**
     * Reads the current track from playerState on every call, so after a track change each field
     * reflects the new track.
     */
    public void updateFileName() {
        // Set file name.
        fileNameText.setText(ConverterSettings.decodeText(playerState.media.current().nameEncoding, playerState.media.current().name));
    }

    public void updateArtist() {
        // Set artist name.
        artistText.setText(ConverterSettings.decodeText(playerState.media.current().artistEncoding, playerState.media.current().artist));
    }

    public void updateTitle() {
        // Set title name.
        titleText.setText(ConverterSettings.decodeText(playerState.media.current().titleEncoding, playerState.media.current().title));
    }

    public void updateAlbum() {
        // Set album title.
        albumText.setText(ConverterSettings.decodeText(playerState.media.current().albumEncoding, playerState.media.current().album));
    }

    public void updatePlayButton() {
        // Set play/pause button image.
        if (playerState.media.current().playing) {
            playButton.setImageResource(R.drawable.selector_button_pause);

            // Start album art rotation.
            if (albumArt.rotateEnabled) {
                // Rotation starts only when it is enabled on the view but always stops on pause,
                // so a view without rotation never spins.
                albumArt.rotating = true;
            }
        } else {
            playButton.setImageResource(R.drawable.selector_button_play);

            // Stop album art rotation.
            albumArt.rotating = false;
        }
    }

    public void updateProgress() {
        // Set time text.
        playTimeText.setText(
                ConverterSettings.formatTime(playerState.media.current().playTime.hours, playerState.media.current().playTime.minutes, playerState.media.current().playTime.seconds));

        // Set time progress; stays at zero while the total time is unknown.
        int progress = 0;
        TrackTime totalTime = playerState.media.current().totalTime;
        // A total of 0:00:00 means no duration is known, and skipping the division avoids dividing
        // by zero.
        if (!(totalTime.hours == 0 && totalTime.minutes == 0 && totalTime.seconds == 0)) {
            TrackTime playTime = playerState.media.current().playTime;
            // Both times are flattened to seconds in float, so the ratio keeps its fraction before
            // scaling. For example, played 0:01:30 and total 0:03:00 give 90 / 180 * 1000 = 500,
            // the middle of the bar.
            float playedSeconds = playTime.minutes * 60 + playTime.hours * 3600 + playTime.seconds;
            // The int cast truncates, so 999.9 becomes 999.
            progress = (int) (playedSeconds / (totalTime.minutes * 60 + totalTime.hours * 3600 + totalTime.seconds) * 1000.0F);
        }
        seekBar.setProgress(progress);
    }

    public void updateTotalTime() {
        totalTimeText.setText(
                ConverterSettings.formatTime(playerState.media.current().totalTime.hours, playerState.media.current().totalTime.minutes, playerState.media.current().totalTime.seconds));
    }
}
