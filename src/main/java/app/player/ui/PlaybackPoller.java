/*
 * Runs once a second on a Timer thread to decide whether audio from a player other than
 * MusicService is active. It writes the result into the fragment's thirdPartyPlaying and asks the
 * fragment to refresh. A MusicService that is playing clears the flag on the next tick. Setting
 * the flag needs audio to be active on every tick of a four-tick window. While the flag is set,
 * changes in audio activity repost the play-state message so the play button follows the other
 * player.
 */
package app.player.ui;

import android.util.Log;

import com.sp.music.service.MusicService;

import java.util.TimerTask;

public final class PlaybackPoller extends TimerTask {

    public final MusicFragment fragment;
    /**
     * Last seen audio activity, used only to detect changes while another player is the source.
     */
    public boolean lastMusicActive;
    public boolean lastPlaying;
    /**
     * Stays true for a window only if every tick in it saw active audio. It is reset to true when
     * each window ends.
     */
    public boolean pendingCheck;
    public int tickCount;

    public PlaybackPoller(MusicFragment fragment) {
        this.fragment = fragment;
        this.lastPlaying = fragment.thirdPartyPlaying;
        this.pendingCheck = true;
        this.lastMusicActive = fragment.audioManager.isMusicActive();
    }

    @Override
    public final void run() {
        boolean musicActive = this.fragment.audioManager.isMusicActive();
        if (MusicService.isPlaying()) {
            this.lastPlaying = false;
        } else {
            // Another player counts as playing once music stayed active over a whole polling window
            this.pendingCheck &= musicActive;
            // The post-increment counts ticks 0 to 3, so a window is four polls. With the first
            // poll at time 0, continuous audio sets lastPlaying on the fourth poll, about 3 s in.
            // Silence alone never clears lastPlaying; only MusicService playing does.
            if (this.tickCount++ == 3) {
                this.tickCount = 0;
                if (this.pendingCheck) {
                    this.lastPlaying = true;
                }
                this.pendingCheck = true;
            }
        }
        // Only a change triggers refreshAll, so steady state adds no messages beyond the progress
        // loop.
        if (this.fragment.thirdPartyPlaying != this.lastPlaying) {
            Log.d("PlaybackPoller", "thirdPartyPlaying is changed");
            StringBuilder sb = new StringBuilder("thirdPartyPlaying: ");
            sb.append(this.fragment.thirdPartyPlaying);
            sb.append(" playing: ");
            sb.append(this.lastPlaying);
            Log.d("PlaybackPoller", sb.toString());
            this.fragment.thirdPartyPlaying = this.lastPlaying;
            this.fragment.refreshAll();
        }
        if (this.fragment.thirdPartyPlaying) {
            if (this.lastMusicActive != musicActive) {
                this.lastMusicActive = musicActive;
                this.fragment.uiHandler.sendMessage(this.fragment.uiHandler.obtainMessage(3));
            }
        }
    }
}
