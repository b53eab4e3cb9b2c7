/*
 * Drives a now-playing screen: track artist, title and album, rotating album art, elapsed and
 * total time, a seek bar, and play, previous and next buttons. All view updates go through
 * UiHandler on the main looper. The handler uses message 1 for a progress tick, 2 for metadata and
 * duration, 3 for play state, 4 for artwork and 5 for the sequence icon. Three sources post to it:
 * the music broadcast receiver, the PlaybackPoller timer task and refreshAll from onResume.
 * thirdPartyPlaying is shared with the poller and switches the views to "unknown" placeholders
 * while audio from some other player is active. The receiver lives from onCreateView to
 * onDestroyView, and the timer lives until onDestroy.
 */
package app.player.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prology.R;
import com.sp.music.service.MusicService;
import com.sp.widget.RotateImageView;

import app.clicks.ClickDispatcher;
import app.player.PlayerUtils;
import player.TimeFormat;
import playback.MultiPlayer;
import util.AppUtils;

import java.lang.ref.WeakReference;
import java.util.Timer;

public class MusicFragment extends SequenceFragment {

    public static final int DEFAULT_CODE;

    public final ProgressListener seekListener;
    public final StateReceiver stateReceiver;
    public final ClickDispatcher buttonListener;
    public AudioManager audioManager;
    /**
     * Track length in milliseconds, set by message 2. It is -1 when unknown. Both the seek mapping
     * and the progress display read it.
     */
    public int duration;
    /**
     * Position in milliseconds picked by dragging the seek bar. -1 means no drag, and then
     * refreshProgress reads the live player position instead.
     */
    public int seekPosition;
    public Timer pollTimer;
    public PlaybackPoller poller;
    /**
     * True when the audio system reports music active while MusicService is not playing. It is set
     * here at creation and afterwards by PlaybackPoller from the Timer thread.
     */
    public boolean thirdPartyPlaying;
    public RotateImageView albumArt;
    public TextView artistView;
    public TextView titleView;
    public TextView albumView;
    public TextView playTimeView;
    public TextView totalTimeView;
    public SeekBar seekBar;
    public ImageButton playButton;
    public UiHandler uiHandler;

    static {
        DEFAULT_CODE = 0;
    }

    public MusicFragment() {
        this.seekListener = new ProgressListener();
        this.stateReceiver = new StateReceiver();
        this.buttonListener = new ClickDispatcher(this, 18);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        boolean playing;
        super.onCreate(bundle);
        this.audioManager = (AudioManager) requireContext().getSystemService(Context.AUDIO_SERVICE);
        // Bound to the main looper, so messages posted from the Timer thread or the receiver still
        // update the views on the UI thread.
        this.uiHandler = new UiHandler(requireContext().getMainLooper(), getContext());
        this.seekPosition = -1;
        // Audio active and MusicService idle gives true. Audio active while MusicService plays
        // gives false. No active audio gives false.
        if (this.audioManager.isMusicActive()) {
            if (!MusicService.isPlaying()) {
                playing = true;
            } else {
                playing = false;
            }
        } else {
            playing = false;
        }
        this.thirdPartyPlaying = playing;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group) {
        View inflate = inflater.inflate(R.layout.fragment_music, group, false);
        Resources.Theme theme = requireContext().getTheme();
        this.albumArt = (RotateImageView) inflate.findViewById(R.id.iv_album_art);
        this.albumArt.setBitmap(requireContext().getResources().getDrawable(R.drawable.ic_album_art, theme));
        this.albumArt.setImageMark(requireContext().getResources().getDrawable(R.drawable.ic_album_art_mark, theme));
        this.albumArt.setSupportMark(true);
        this.albumArt.setSupportRotate(true);
        this.artistView = (TextView) inflate.findViewById(R.id.tv_artist);
        this.artistView.setSelected(true);
        this.titleView = (TextView) inflate.findViewById(R.id.tv_title);
        this.titleView.setSelected(true);
        this.albumView = (TextView) inflate.findViewById(R.id.tv_album);
        this.albumView.setSelected(true);
        this.playTimeView = (TextView) inflate.findViewById(R.id.tv_play_time);
        this.totalTimeView = (TextView) inflate.findViewById(R.id.tv_total_time);
        this.seekBar = (SeekBar) inflate.findViewById(R.id.sb_time);
        this.seekBar.setOnSeekBarChangeListener(this.seekListener);
        // The bar works in thousandths of the track. With a 240000 ms track, progress 500 maps to
        // 120000 ms.
        this.seekBar.setMax(1000);
        this.playButton = (ImageButton) inflate.findViewById(R.id.bn_play);
        this.playButton.setOnClickListener(this.buttonListener);
        ((ImageButton) inflate.findViewById(R.id.bn_prev)).setOnClickListener(this.buttonListener);
        ((ImageButton) inflate.findViewById(R.id.bn_next)).setOnClickListener(this.buttonListener);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.android.music.meta_changed");
        intentFilter.addAction("com.android.music.play_state_changed");
        intentFilter.addAction("com.android.music.artwork_changed");
        intentFilter.addAction("com.android.music.repeat_mode_changed");
        intentFilter.addAction("com.android.music.shuffle_mode_changed");
        // Registered each time the view is created; onDestroyView unregisters it, so the two calls
        // must stay paired.
        requireActivity().registerReceiver(this.stateReceiver, new IntentFilter(intentFilter));
        this.pollTimer = new Timer();
        this.poller = new PlaybackPoller(this);
        // The first poll runs immediately, then one runs every 1000 ms on the Timer's own thread
        // rather than the UI thread.
        this.pollTimer.schedule(this.poller, 0L, 1000L);
        return inflate;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Queues messages 2, 3 and 4, so the screen shows the current track, play state and
        // artwork again after returning to the foreground.
        refreshAll();
    }

    @Override
    public final void onDestroy() {
        // The task is cancelled, then the timer, and purge drops cancelled tasks from its queue.
        // The null checks make a repeated call harmless.
        if (this.poller != null) {
            this.poller.cancel();
            this.poller = null;
        }
        if (this.pollTimer != null) {
            this.pollTimer.cancel();
            this.pollTimer.purge();
            this.pollTimer = null;
        }
        // Drops every pending message, including the self-reposting message 1, which ends the
        // progress loop.
        this.uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public final void onDestroyView() {
        requireActivity().unregisterReceiver(this.stateReceiver);
        super.onDestroyView();
    }

    private final class ProgressListener implements SeekBar.OnSeekBarChangeListener {
        /**
         * elapsedRealtime of the last seek sent during a drag. Being monotonic, it is unaffected
         * by wall-clock changes.
         */
        public long lastSeekTime;

        private ProgressListener() {
        }

        @Override
        public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                MusicFragment.this.playerService.vibrateOnTouch();
                // The multiplication is done in long because duration * 1000 exceeds int range for
                // tracks longer than about 2147483 ms. For example, a 240000 ms track at progress
                // 250 gives 60000 ms.
                MusicFragment.this.seekPosition = (int) (((long) MusicFragment.this.duration * progress) / 1000);
                // With the 250 ms window, drag events at t, t+100 and t+300 send seeks at t and
                // t+300 only.
                long realNow = SystemClock.elapsedRealtime();
                // Throttle seeking while the thumb is being dragged
                if (realNow - this.lastSeekTime > 250) {
                    this.lastSeekTime = realNow;
                    PlayerUtils.appState.service.seekTo(MusicFragment.this.seekPosition);
                }
            }
        }

        @Override
        public final void onStartTrackingTouch(SeekBar seekBar) {
            // Zero makes the first drag event after touch-down always pass the throttle and seek
            // at once.
            this.lastSeekTime = 0;
        }

        @Override
        public final void onStopTrackingTouch(SeekBar seekBar) {
            // The final seek on release catches a position the throttle skipped; a touch without a
            // drag left seekPosition at -1 and seeks nothing. Setting -1 hands the display back to
            // the live player position.
            if (MusicFragment.this.seekPosition >= 0) {
                PlayerUtils.appState.service.seekTo(MusicFragment.this.seekPosition);
            }
            MusicFragment.this.seekPosition = -1;
        }
    }

    /**
     * Turns music broadcasts into UiHandler messages. Play state, artwork and metadata are posted
     * 500 ms later, while shuffle and repeat changes post message 5 immediately.
     */
    private final class StateReceiver extends BroadcastReceiver {
        private StateReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                // The null check matters because the switch below calls getAction again, and
                // switching on a null String throws NullPointerException.
                Log.d("MusicFragment", "action: " + action);
                // An action not listed falls to the default branch and posts nothing.
                switch (intent.getAction()) {
                    case "com.android.music.play_state_changed":
                        MusicFragment.this.uiHandler.sendMessageDelayed(MusicFragment.this.uiHandler.obtainMessage(3), 500);
                        return;
                    case "com.android.music.shuffle_mode_changed":
                    case "com.android.music.repeat_mode_changed":
                        MusicFragment.this.uiHandler.sendEmptyMessage(5);
                        return;
                    case "com.android.music.artwork_changed":
                        MusicFragment.this.uiHandler.sendMessageDelayed(MusicFragment.this.uiHandler.obtainMessage(4), 500);
                        return;
                    case "com.android.music.meta_changed":
                        MusicFragment.this.uiHandler.sendMessageDelayed(MusicFragment.this.uiHandler.obtainMessage(2), 500);
                        return;
                    default:
                        return;
                }
            }
        }
    }

    public final class UiHandler extends Handler {
        /**
         * Held weakly so that queued messages do not keep the context alive. Once the context is
         * collected, messages are ignored.
         */
        public final WeakReference<Context> contextRef;

        public UiHandler(Looper looper, Context context) {
            super(looper);
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            Context context = this.contextRef.get();
            if (context != null) {
                // Message 1 recurs every 500 ms, so it is left out of the debug log.
                if (message.what != 1) {
                    Log.d("MusicFragment", "handleMessage: " + message.what);
                }
                switch (message.what) {
                    case 1:
                        // scheduleProgress reposts message 1, so each handled tick schedules the
                        // next.
                        MusicFragment.this.scheduleProgress();
                        return;
                    case 2:
                        String artist;
                        // Artist, title and album each fall back to the "unknown" string while
                        // another player is active, because MusicService's song does not describe
                        // that audio.
                        if (MusicFragment.this.thirdPartyPlaying) {
                            artist = MusicFragment.this.getString(R.string.unknown);
                        } else {
                            artist = AppUtils.formatArtistName(PlayerUtils.appState.service.getCurrentSong().artistName);
                        }
                        MusicFragment.this.artistView.setText(artist);
                        String title;
                        if (MusicFragment.this.thirdPartyPlaying) {
                            title = MusicFragment.this.getString(R.string.unknown);
                        } else {
                            title = PlayerUtils.appState.service.getCurrentSong().title;
                        }
                        MusicFragment.this.titleView.setText(title);
                        String album;
                        if (MusicFragment.this.thirdPartyPlaying) {
                            album = MusicFragment.this.getString(R.string.unknown);
                        } else {
                            album = PlayerUtils.appState.service.getCurrentSong().albumName;
                        }
                        MusicFragment.this.albumView.setText(album);
                        // Runs before duration is updated below, so this first refresh uses the
                        // previous track's duration. The next tick, 500 ms later, uses the new
                        // one.
                        MusicFragment.this.scheduleProgress();
                        if (MusicFragment.this.thirdPartyPlaying) {
                            MusicFragment.this.totalTimeView.setText(MusicFragment.this.getString(R.string.unknown_time));
                            return;
                        }
                        int duration;
                        // Duration is read only when the player is prepared. IllegalStateException
                        // or NullPointerException from getDuration yields -1, which the check
                        // below shows as unknown time.
                        MultiPlayer player = MusicService.sPlayer;
                        if (player.prepared) {
                            try {
                                duration = player.currentPlayer.getDuration();
                            } catch (IllegalStateException | NullPointerException e) {
                                e.printStackTrace();
                                duration = -1;
                            }
                        } else {
                            duration = -1;
                        }
                        MusicFragment.this.duration = duration;
                        if (MusicFragment.this.duration > 0) {
                            // Shown in whole seconds: 185000 ms becomes formatSeconds(185).
                            MusicFragment.this.totalTimeView.setText(TimeFormat.formatSeconds(MusicFragment.this.duration / 1000));
                            return;
                        } else {
                            MusicFragment.this.totalTimeView.setText(MusicFragment.this.getString(R.string.unknown_time));
                            return;
                        }
                    case 3:
                        boolean playing;
                        // For another player, the only signal is whether any music is active.
                        // Otherwise MusicService's own state decides.
                        if (MusicFragment.this.thirdPartyPlaying) {
                            playing = MusicFragment.this.audioManager.isMusicActive();
                        } else {
                            playing = MusicService.isPlaying();
                        }
                        if (playing) {
                            MusicFragment.this.playButton.setImageResource(R.drawable.selector_button_pause);
                            RotateImageView rotateImageView = MusicFragment.this.albumArt;
                            // Rotation starts only when the view has rotation enabled. Pausing
                            // clears the rotating flag unconditionally.
                            if (rotateImageView.rotateEnabled) {
                                rotateImageView.rotating = true;
                                return;
                            }
                            return;
                        }
                        MusicFragment.this.playButton.setImageResource(R.drawable.selector_button_play);
                        MusicFragment.this.albumArt.rotating = false;
                        return;
                    case 4:
                        Bitmap bitmap;
                        if (MusicFragment.this.thirdPartyPlaying) {
                            // Art for another player's audio is unavailable, so the image is
                            // cleared.
                            MusicFragment.this.albumArt.setImageBitmap(null);
                            return;
                        } else {
                            bitmap = PlayerUtils.appState.service.albumArt;
                        }
                        MusicFragment.this.albumArt.setImageBitmap(bitmap);
                        return;
                    case 5:
                        MusicFragment.this.updateSequenceIcon();
                        return;
                    default:
                        return;
                }
            }
        }
    }

    /**
     * Prefers the dragged seekPosition, otherwise the player's current position, or -1 if the
     * player is not prepared or throws. For example, a position of 90000 ms on a 360000 ms track
     * shows formatSeconds(90) and progress 250. An unknown position or a non-positive duration
     * shows unknown time with the bar at 0, and this also avoids dividing by zero.
     */
    public final void refreshProgress() {
        int progressPos = this.seekPosition;
        if (progressPos < 0) {
            progressPos = -1;
            MultiPlayer player = MusicService.sPlayer;
            if (player.prepared) {
                try {
                    progressPos = player.currentPlayer.getCurrentPosition();
                } catch (IllegalStateException | NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }
        if (progressPos < 0 || this.duration <= 0) {
            this.playTimeView.setText(getString(R.string.unknown_time));
            this.seekBar.setProgress(0);
            return;
        }
        this.playTimeView.setText(TimeFormat.formatSeconds(progressPos / 1000));
        this.seekBar.setProgress((int) (((long) progressPos * 1000) / this.duration));
    }

    /**
     * While another player is active, this shows placeholders and does not repost message 1. The
     * loop therefore stops until message 2 calls this again.
     */
    public final void scheduleProgress() {
        if (this.thirdPartyPlaying) {
            this.playTimeView.setText(getString(R.string.unknown_time));
            this.seekBar.setProgress(0);
            return;
        }
        refreshProgress();
        // The message is obtained before removeMessages(1), but it is not yet queued, so only
        // older pending ticks are dropped. This keeps a single tick pending even when message 2
        // and message 1 both call this method.
        Message message = this.uiHandler.obtainMessage(1);
        this.uiHandler.removeMessages(1);
        this.uiHandler.sendMessageDelayed(message, 500);
    }

    /**
     * Called from onResume on the UI thread and from PlaybackPoller on the Timer thread.
     * Handler.sendMessage accepts messages from any thread, and the three messages are handled in
     * the order 2, 3, 4.
     */
    public final void refreshAll() {
        this.uiHandler.sendMessage(this.uiHandler.obtainMessage(2));
        this.uiHandler.sendMessage(this.uiHandler.obtainMessage(3));
        this.uiHandler.sendMessage(this.uiHandler.obtainMessage(4));
    }
}
