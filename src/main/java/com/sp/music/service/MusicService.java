/*
 * A media-browser service that owns the playlist, the current index and a static MultiPlayer, and
 * keeps the media session, notification, broadcasts and saved preferences in step with them. Start
 * commands and binder clients call play, pause, skip and rewind. Track changes go to a handler on
 * a background HandlerThread, where playSongAt sends message 4; artwork and notification images
 * are posted to the main thread. notifyMediaChanged fans out each state change: it updates the
 * notification, the session metadata or playback state, the play-time clock and the preferences,
 * then broadcasts the action. onCreate must run first, because it builds the handler, player,
 * session and notification helper that most methods use and restores the shuffle, repeat and
 * position settings.
 */
package com.sp.music.service;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import androidx.media.MediaBrowserServiceCompat;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.transition.NoTransition;
import com.prology.R;
import com.sp.music.glide.GlideRequests;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.clicks.EqControlListener;
import app.clicks.PresetActionHandler;
import app.notification.NotificationHelper;
import app.notification.NotificationImageLoader;
import app.notification.ServiceComponent;
import browser.MediaTreeProvider;
import util.AppUtils;
import model.Song;
import listener.PlaybackListener;
import playback.ArtworkLoadTask;
import playback.MediaSessionCallback;
import playback.MediaStoreObserver;
import playback.MultiPlayer;
import playback.MusicBinder;
import playback.MusicServiceHandler;
import playback.PlayerStateListener;
import playback.ServiceComponents;
import prefs.PreferencesHolder;
import stats.PlaybackClock;
import app.log.DebugLog;

public class MusicService extends MediaBrowserServiceCompat implements
        PlayerStateListener {
    /**
     * Static, so AudioFocusHelper and isPlaying can reach the player without a service instance.
     * It is created in initHandler and set to null in onDestroy.
     */
    public static MultiPlayer sPlayer;
    public final MusicBinder binder = new MusicBinder(this);
    /**
     * getNextPosition treats only the value 1 as shuffle.
     */
    public int shuffleMode = 0;
    /**
     * 0 stops at the last item, 1 repeats the current track unless a skip is forced, and 2 wraps
     * the list. onCreate restores it from preferences, with 2 as the default.
     */
    public int repeatMode = 2;
    /**
     * Set when focus is granted; cleared on permanent focus loss and in onDestroy.
     * AudioFocusHelper reads it on AUDIOFOCUS_GAIN to decide whether to restart.
     */
    public boolean resumeOnFocus;
    public AudioFocusHelper audioFocus;
    public ServiceComponents playbackStats;
    /**
     * Partial wake lock created in onCreate. It is not reference counted, so the single release in
     * onDestroy frees it however often it was acquired.
     */
    public PowerManager.WakeLock wakeLock;
    public Bitmap albumArt;
    public MediaStoreObserver mediaStoreObserver;
    public MediaSessionCompat mediaSession;
    public NotificationHelper notificationHelper;
    public MediaTreeProvider mediaTree;
    /**
     * 播放列表
     */
    public ArrayList<Song> songs;
    /**
     * Filled by other components and visited by notifyListeners, which skips null entries.
     */
    public ArrayList<PlayerStateListener> listeners;
    public HandlerThread handlerThread;
    public MusicServiceHandler handler;//控制 MusicService中的事件分发
    /**
     * Created in onCreate, so it runs on the main thread's looper; artwork and notification image
     * tasks are posted here.
     */
    public Handler mainHandler;
    /**
     * Holds the startId of the latest onStartCommand. onUnbind passes it to stopSelf(int), which
     * stops the service only if no newer start has arrived since.
     */
    public int lastStartId = -1;
    public ArrayList<Song> queue;//播放队列
    public final PlaybackListener playerListener = new PlaybackListener() {
        @Override
        public void onTrackWentToNext() {
            // Moving to the next track is handled on the handler thread as message 2.
            handler.sendEmptyMessage(2);
        }

        @Override
        public void onTrackEnded() {
            // the wake lock keeps the CPU up until message 3 has moved on; 3 releases it
            handler.sendEmptyMessage(0);
            handler.sendEmptyMessage(3);
        }
    };

    /**
     * 当前播放列表的最后一项
     */
    public boolean isLastPosition() {
        // With an empty list and position -1, size minus one is also -1, so this returns true.
        return position == songs.size() - 1;
    }

    /**
     * 负责音频焦点
     */
    public final EqControlListener focusRequestCallback = new EqControlListener(this, 5);
    public final PresetActionHandler focusChangeCallback = new PresetActionHandler(this);
    /**
     * Index last handed to the player as the next data source by prepareNextTrack; it starts equal
     * to the restored position.
     */
    public int nextPosition = -1;
    /**
     * Index into songs, or -1 for none; it is saved to preferences on every meta change and
     * restored in onCreate.
     */
    public int position = -1;
    /**
     * 上次播放时在当前歌曲中的进度
     */
    public int positionInTrack = -1;
    public int repeatCount;

    public MusicService() {
    }

    /**
     * Returns false after onDestroy, once the player has been nulled.
     */
    public static boolean isPlaying() {
        return sPlayer != null && sPlayer.isPlaying();
    }

    /**
     * 处理状态变化并广播给外部
     */
    public void notifyMediaChanged(final String what) {
        Log.d("MusicService", "notifyMediaChanged what: " + what);
        // Local state is updated before the same action string is broadcast to other components.
        handlerChanged(what);
        sendChangeInternal(what);
    }

    @SuppressWarnings("ConstantConditions")
    void handlerChanged(final String what) {
        Log.d("MusicService", "handlerChanged what: " + what);
        // Only these two actions have local handling; any other action is only broadcast.
        switch (what) {
            case "com.android.music.meta_changed"://当前歌曲数据有变
                updateNotification();
                final Song currentSong = getCurrentSong();
                // An id of -1 marks no track, as updateNotification also treats it; the session
                // metadata is cleared instead of built.
                if (currentSong.id == -1) {
                    mediaSession.setMetadata(null);
                } else {
                    MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
                    String artistName = AppUtils.formatArtistName(currentSong.artistName);
                    builder.putString("android.media.metadata.ARTIST", artistName);
                    builder.putString("android.media.metadata.ALBUM_ARTIST", AppUtils.formatArtistName(currentSong.albumArtist));
                    builder.putString("android.media.metadata.ALBUM", currentSong.albumName);
                    builder.putString("android.media.metadata.TITLE", currentSong.title);
                    builder.putLong("android.media.metadata.DURATION", currentSong.duration);
                    // The track number is 1-based: position 0 is published as track 1.
                    builder.putLong("android.media.metadata.TRACK_NUMBER", position + 1);
                    builder.putLong("android.media.metadata.NUM_TRACKS", songs.size());
                    builder.putLong("android.media.metadata.YEAR", currentSong.year);
                    // Art starts as null; the builder is handed to ArtworkLoadTask below, together
                    // with the screen size.
                    builder.putBitmap("android.media.metadata.ALBUM_ART", null);

                    Display display =
                            ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
                    Point screenSize = new Point();
                    display.getSize(screenSize);

                    RequestBuilder<Bitmap> request =
                            ((GlideRequests) Glide.with(this)).asBitmap().load(new plainstream.PlainStreamModel(currentSong.path));
                    GenericTransitionOptions options = new GenericTransitionOptions<>();
                    // No transition animation is applied to the loaded bitmap.
                    options.transitionFactory = new NoTransition.NoAnimationFactory<>();
                    request = request.transition(options);
                    // DiskCacheStrategy.ALL keeps both the source data and the decoded result on
                    // disk.
                    RequestBuilder<Bitmap> artworkRequest = request.diskCacheStrategy(DiskCacheStrategy.ALL).f().j();
                    ArtworkLoadTask artworkLoadTask = new ArtworkLoadTask(this, artworkRequest, screenSize, builder);
                    // The task is posted to the main thread, while the session is updated right
                    // away below without waiting for it.
                    mainHandler.post(artworkLoadTask);
                }
                updateMediaSession();
                // The saved index is what onCreate reads back into position on the next start.
                PreferencesHolder.preferences.edit().putInt("position", position).apply();
                break;

            case "com.android.music.play_state_changed"://更新播放状态
                updateNotification();
                updateMediaSession();
                // Read once, so that the clock update and the position save below agree on the
                // same state.
                final boolean isPlaying = isPlaying();
                // 累计播放时长
                synchronized (playbackStats) {
                    PlaybackClock clock = playbackStats.clock;
                    synchronized (clock) {
                        if (isPlaying) {
                            clock.startTime = System.currentTimeMillis();
                            clock.running = true;
                        } else {
                            // Adds the time since the last start to the running total, e.g.
                            // started at 10,000 ms, paused at 25,000 ms, with 5,000 ms already
                            // counted, gives 20,000 ms. The lock order is playbackStats, then
                            // clock.
                            clock.playedTime = System.currentTimeMillis() - clock.startTime + clock.playedTime;
                            clock.running = false;
                        }
                    }
                }
                // On pause or stop, the offset in the track is saved only if it is positive.
                // onCreate restores it into positionInTrack, and play seeks to it.
                if (!isPlaying) {
                    int currentPosition = -1;
                    // An unprepared player or a failed query leaves -1, so nothing is saved.
                    if (sPlayer.prepared) {
                        try {
                            currentPosition = sPlayer.currentPlayer.getCurrentPosition();
                        } catch (IllegalStateException | NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                    if (currentPosition > 0) {
                        int savedPosition = -1;
                        if (sPlayer.prepared) {
                            try {
                                savedPosition = sPlayer.currentPlayer.getCurrentPosition();
                            } catch (IllegalStateException | NullPointerException e) {
                                e.printStackTrace();
                            }
                        }
                        PreferencesHolder.preferences.edit().putInt("position_in_track", savedPosition).apply();
                    }
                }
                break;
        }
    }

    /**
     * 同步系统的media session
     */
    public void updateMediaSession() {
        Log.d("MusicService", "updateMediaSession");
        int playState = 2;
        if (isPlaying())
            playState = 3;

        // Stays -1 if the player is unprepared or the query fails.
        int currentPosition = -1;
        if (sPlayer.prepared) {
            try {
                currentPosition = sPlayer.currentPlayer.getCurrentPosition();
            } catch (IllegalStateException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        // Together with speed 1, the elapsedRealtime timestamp lets controllers extrapolate the
        // position while playing.
        long currentTime = SystemClock.elapsedRealtime();
        mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                .setState(playState, currentPosition, 1, currentTime)
                .setActions(823)
                .build());

    }

    private void sendChangeInternal(final String what) {
        // Receivers get only the action; no extras are attached.
        sendBroadcast(new Intent(what));
    }

    /**
     * 播放暂停功能
     */
    public void pauseAndAbandonFocus() {
        Log.d("MusicService", "pause");
        pausePlayback();
        // Once focus is abandoned, no further focus changes arrive, so a later AUDIOFOCUS_GAIN
        // cannot resume playback; play() requests focus again.
        audioFocus.audioManager.abandonAudioFocusRequest(audioFocus.focusRequest);
    }

    public void pausePlayback() {
        // This only acts while playing, so a pause when already paused sends no state broadcast.
        if (sPlayer.isPlaying()) {
            MultiPlayer player = sPlayer;
            if (player.prepared) {
                try {
                    player.currentPlayer.pause();
                } catch (IllegalStateException | NullPointerException e) {
                    e.printStackTrace();
                }
            }
            notifyMediaChanged("com.android.music.play_state_changed");
        }
    }

    public void startPlayback() {
        // The state change is broadcast even when the player is unprepared and start was skipped.
        if (!sPlayer.isPlaying()) {
            MultiPlayer player = sPlayer;
            if (player.prepared) {
                try {
                    player.currentPlayer.start();
                } catch (IllegalStateException | NullPointerException e) {
                    e.printStackTrace();
                }
            }
            notifyMediaChanged("com.android.music.play_state_changed");
        }
    }

    public void play() {
        Log.d("MusicService", "play");
        // Locks the same monitor as prepareNextTrack and seekTo, and as the position restore in
        // onCreate.
        synchronized (this) {
            if (!(sPlayer.isPlaying())) {
                // An unprepared player loads the restored index, or index 0 when that index is out
                // of range; for example, position 5 with 3 songs plays 0.
                if (!(sPlayer.prepared)) {
                    Log.d("MusicService", "play no initialized");
                    if (position < songs.size() && position != -1) {
                        playSongAt(position);
                        // The seek is queued on the same handler after message 4 from playSongAt,
                        // so it runs after that message has been handled.
                        if (positionInTrack > 0)
                            handler.post(() -> seekTo(positionInTrack));
                    } else {
                        playSongAt(0);
                    }
                } else {
                    Log.d("MusicService", "play start");
                    // A prepared but paused player starts only through requestFocus, and only once
                    // focus is granted.
                    audioFocus.requestFocus();
                }
            }
        }
    }

    public Song getCurrentSong() {
        if (0 <= position && position < songs.size()) {
            return songs.get(position);
        } else {
            // Also returned for an empty list or for position -1.
            return Song.EMPTY;
        }
    }

    /**
     * 设置播放位置
     *
     * @param position 跳转到的位置
     */
    public void playSongAt(final int position) {
        DebugLog.d("playSongAt position: ", position, "MusicService");
        // Pending message 4s are dropped, so rapid calls keep only the latest index; the index
        // travels in arg1.
        handler.removeMessages(4);
        android.os.Message message = handler.obtainMessage(4, position, 0);
        handler.sendMessage(message);
    }

    public int getNextPosition(boolean force) {
        Log.d("MusicService", "getNextPosition forced: " + force);
        // Shuffle ignores the repeat modes except repeat-one without force.
        if (shuffleMode == 1) {
            // Repeat-one keeps the same track in shuffle mode unless the caller forces a skip. An
            // empty list (songs not loaded yet) has nothing to draw from, as nextInt needs a
            // positive bound.
            if ((repeatMode == 1 && !force) || songs.isEmpty()) {
                return position;
            }
            // A new Random is made on each call.
            Random random = new Random();
            // Draws again while it hits the current index, unless there is only one song.
            int next;
            do {
                next = random.nextInt(songs.size());
            } while (next == position && songs.size() > 1);
            return next;
        }
        // Example with 3 songs at position 2: mode 0 returns 2, mode 2 returns 0, and mode 1
        // returns 2 unforced and 0 forced. Any other mode value falls through to position + 1.
        if (repeatMode == 0) {
            //不重复播放，并且是最下面一项
            if (isLastPosition()) {
                return position;
            }
        } else if (repeatMode == 1) {
            if (!force) {
                return position;
            }
            if (isLastPosition()) {
                return 0;
            }
        } else if (repeatMode == 2) {
            //重复播放整个播放列表
            if (isLastPosition()) {
                return 0;
            }
        }
        // From position -1 with a non-empty list, this gives 0.
        return position + 1;
    }

    @Override
    public void notifyListeners() {
        for (PlayerStateListener listener : listeners) {
            if (listener != null) {
                listener.notifyListeners();
            }
        }
    }

    @SuppressLint({"WorldWriteableFiles", "WorldReadableFiles"})
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("MusicService", "onCreate");

        wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getName());
        // See the wakeLock field: one release frees it.
        wakeLock.setReferenceCounted(false);

        audioFocus = new AudioFocusHelper(this);
        audioFocus.requestCallback = focusRequestCallback;
        // Until both callbacks are assigned, focus results and changes are ignored.
        audioFocus.focusChangeCallback = focusChangeCallback;

        // Must come before the registrations below, because it creates mediaStoreObserver; it also
        // creates the player.
        initHandler();

        initSession();
        initNotification();
        // Watches both the internal and external audio tables, descendants included.
        getContentResolver().registerContentObserver(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, true, mediaStoreObserver);
        getContentResolver().registerContentObserver(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true, mediaStoreObserver);
        listeners = new ArrayList<>();
        // -1 marks a missing key: shuffle defaults to 0 and repeat to 2.
        shuffleMode = PreferencesHolder.preferences.getInt("shuffle_mode", -1);
        if (shuffleMode == -1) {
            shuffleMode = 0;
        }
        repeatMode = PreferencesHolder.preferences.getInt("repeat_mode", -1);
        if (repeatMode == -1) {
            repeatMode = 2;
        }
        songs = new ArrayList<>();
        queue = new ArrayList<>();
        synchronized (this) {
            position = PreferencesHolder.preferences.getInt("position", -1);
            positionInTrack = PreferencesHolder.preferences.getInt("position_in_track", -1);
        }
        // nextPosition stays equal to the restored index until prepareNextTrack sets it.
        nextPosition = position;
    }

    private void initHandler() {
        handlerThread = new HandlerThread("MediaPlayerHandler");
        handlerThread.start();
        // Handler messages run on this background thread, not the main thread.
        handler = new MusicServiceHandler(handlerThread.getLooper(), this);
        mainHandler = new Handler();
        mediaStoreObserver = new MediaStoreObserver(this, handler);
        playbackStats = new ServiceComponents();
        sPlayer = new MultiPlayer(this);
        sPlayer.callback = playerListener;
        mediaTree = new MediaTreeProvider(this);
    }

    private void initSession() {
        Log.d("MusicService", "initMediaSession");
        // Media button intents are routed to MediaButtonReceiver.
        ComponentName mediaButtonReceiver = new ComponentName(getApplicationContext(), MediaButtonReceiver.class);
        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        mediaButtonIntent.setComponent(mediaButtonReceiver);
        PendingIntent mediaButtonReceiverPendingIntent = PendingIntent.getBroadcast(
                getApplicationContext(),
                0,
                mediaButtonIntent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
        );

        MediaSessionCallback callback = new MediaSessionCallback();
        this.mediaSession = new MediaSessionCompat(this, mediaButtonReceiver, mediaButtonReceiverPendingIntent);
        // Session callbacks run on the thread that called onCreate.
        this.mediaSession.setCallback(callback, new Handler());
        this.mediaSession.setMediaButtonReceiver(mediaButtonReceiverPendingIntent);
        this.mediaSession.setActive(true);
        // Publishes the session token so media-browser clients can connect to the session.
        this.setSessionToken(this.mediaSession.getSessionToken());
    }

    private void initNotification() {
        Log.d("MusicService", "initNotification");
        NotificationHelper helper = new NotificationHelper();
        notificationHelper = helper;
        synchronized (helper) {
            helper.service = this;
            helper.notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel is created only if absent, with low importance and no lights or
            // vibration.
            if (helper.notificationManager.getNotificationChannel("playing_notification") == null) {
                NotificationChannel channel = new NotificationChannel("playing_notification",
                        "playing_notification_channel_Name", NotificationManager.IMPORTANCE_LOW);
                channel.enableLights(false);
                channel.enableVibration(false);
                helper.notificationManager.createNotificationChannel(channel);
            }
        }
    }

    public void playPrevious() {
        // Example with 4 songs at position 0: mode 0 clamps to 0, while modes 1 and 2 wrap to 3.
        // Shuffle is not consulted here.
        int position = this.position - 1;
        if (this.repeatMode == 0) {
            position = position < 0 ? 0 : position;
        } else if (this.repeatMode == 1) {
            position = position < 0 ? songs.size() - 1 : position;
        } else if (this.repeatMode == 2) {
            position = position < 0 ? songs.size() - 1 : position;
        }

        playSongAt(position);
    }

    @Override
    public IBinder onBind(final Intent intent) {
        Log.d("MusicService", "onBind");
        // media-browser clients (system media controls) get the browser service's binder
        if (SERVICE_INTERFACE.equals(intent.getAction()))
            return super.onBind(intent);
        return binder;
    }

    @Override
    public boolean onUnbind(final Intent intent) {
        Log.d("MusicService", "onUnbind");
        // Returning true makes later binds call onRebind.
        stopSelf(lastStartId);
        return true;
    }

    @Override
    public void onRebind(final Intent intent) {
        Log.d("MusicService", "onRebind");
    }

    @Override
    public void onDestroy() {
        Log.d("MusicService", "onDestroy");
        getContentResolver().unregisterContentObserver(mediaStoreObserver);
        // Playback is stopped first, while sPlayer and the notification helper still exist.
        stopPlayback();
        // Pending messages and callbacks are dropped before the thread's looper quits.
        handler.removeCallbacksAndMessages(null);
        handlerThread.quit();
        handlerThread = null;

        resumeOnFocus = false;

        // 释放播放器并关闭音效会话
        MultiPlayer player = sPlayer;
        // Only a prepared player is reset and released; otherwise the reference is just dropped
        // below.
        if (player.prepared) {
            player.currentPlayer.reset();
            player.prepared = false;
            player.currentPlayer.release();
            MediaPlayer nextPlayer = player.nextPlayer;
            if (nextPlayer != null) {
                nextPlayer.release();
                player.nextPlayer = null;
            }
            // The effect-control session is closed only if the player's context is still
            // reachable.
            Context context = player.contextRef.get();
            if (context != null) {
                Intent intent = new Intent("android.media.action.CLOSE_AUDIO_EFFECT_CONTROL_SESSION");
                intent.putExtra("android.media.extra.AUDIO_SESSION", player.getAudioSessionId());
                intent.putExtra("android.media.extra.PACKAGE_NAME", context.getPackageName());
                context.sendBroadcast(intent);
            }
        }
        sPlayer = null;

        // 取消会话
        mediaSession.setActive(false);
        mediaSession.release();

        wakeLock.release();

        stopSelf();
        super.onDestroy();
    }

    public void stopPlayback() {
        pauseAndAbandonFocus();
        ServiceComponent notification = notificationHelper;
        synchronized (notification) {
            // Marks the notification stopped; updateNotification sets the flag back to false.
            notification.stopped = true;
            // The service leaves the foreground and removes its notification; notification id 1 is
            // also cancelled.
            notification.service.stopForeground(true);
            notification.notificationManager.cancel(1);
        }
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        Log.d("MusicService", "onStartCommand");
        // The id is recorded before the null-action check, so onUnbind uses the latest start even
        // for an intent without an action.
        lastStartId = startId;
        String action = intent.getAction();

        if (action == null) {
            return Service.START_NOT_STICKY;
        }
        Log.d("MusicService", "action: " + action);
        switch (action) {
            case "com.android.music.pause":
                pauseAndAbandonFocus();
                break;
            case "com.android.music.stop":
                stopPlayback();
                break;
            case "com.android.music.skip":
                // A forced next position makes skip advance even under repeat-one.
                playSongAt(getNextPosition(true));
                break;
            case "com.android.music.rewind":
                playPrevious();
                break;
            case "com.android.music.play":
                play();
                break;
            case "com.android.music.toggle_pause":
                if (isPlaying()) {
                    pauseAndAbandonFocus();
                } else {
                    play();
                }
                break;
            // Stops playback and notification first, then stops the service; onDestroy runs the
            // full teardown.
            case "com.android.music.quit_service":
                stopPlayback();
                stopSelf();
                break;
        }
        // START_NOT_STICKY: the system does not recreate the service after killing it.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onLoadChildren(final String parentId, final MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result) {
        Log.d("MusicService", "onLoadChildren");
        // Every parent id, the root included, gets an empty list.
        result.sendResult(new ArrayList<>());
    }

    @Override
    public MediaBrowserServiceCompat.BrowserRoot onGetRoot(final String clientPackageName, final int clientUid, final Bundle rootHints) {
        Log.d("MusicService", "onGetRoot");
        return new MediaBrowserServiceCompat.BrowserRoot("__ROOT__", null);
    }

    public void prepareNextTrack() {
        Log.d("MusicService", "prepareNextImpl position: " + position);
        synchronized (this) {
            try {
                // Unforced, so repeat-one prepares the same track again.
                int pos = getNextPosition(false);
                // An out-of-range index falls back to Song.EMPTY's id; the id is appended to the
                // external audio content URI.
                long id = (pos >= 0 && pos < songs.size() ? songs.get(pos) : Song.EMPTY).id;

                sPlayer.setNextDataSource(
                        ContentUris.withAppendedId(
                                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id
                        ).toString()
                );
                // nextPosition changes only if setNextDataSource returned without an exception.
                nextPosition = pos;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Ignored while the player is unprepared; exceptions are only logged.
     */
    public void seekTo(int pos) {
        try {
            synchronized (this) {
                MultiPlayer player = sPlayer;
                if (player.prepared) {
                    try {
                        player.currentPlayer.seekTo(pos);
                    } catch (IllegalStateException | NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateNotification() {
        // Nothing is shown while the current index has no valid song (id -1).
        if (notificationHelper != null && getCurrentSong().id != -1) {
            NotificationHelper helper = notificationHelper;
            synchronized (helper) {
                helper.stopped = false;
                Song song = helper.service.getCurrentSong();
                boolean isPlaying = isPlaying();
                String artistName = AppUtils.formatArtistName(song.artistName);
                // The button shows pause while playing and play while paused.
                int playButtonResId = isPlaying ? R.drawable.ic_pause_white_24dp : R.drawable.ic_play_white_24dp;
                Intent intent = new Intent(helper.service, com.sp.activity.MusicActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                PendingIntent clickIntent = PendingIntent.getActivity(helper.service, 0, intent,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                ComponentName serviceName = new ComponentName(helper.service, MusicService.class);
                // This intent starts this service with quit_service, which onStartCommand handles
                // by stopping playback and the service.
                Intent quitIntent = new Intent("com.android.music.quit_service");
                quitIntent.setComponent(serviceName);
                PendingIntent deleteIntent = PendingIntent.getService(helper.service, 0, quitIntent,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                int bigImageSize = helper.service.getResources().getDimensionPixelSize(R.dimen.notification_big_image_size);
                NotificationImageLoader imageLoader = new NotificationImageLoader(helper, song, bigImageSize,
                        playButtonResId, clickIntent, deleteIntent, artistName, isPlaying);
                // The image loader is posted to the main thread along with all the values built
                // above.
                helper.service.mainHandler.post(imageLoader);
            }
        }
    }
}
