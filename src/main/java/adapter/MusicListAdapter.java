/*
 * Turns a song list into rows of title and formatted artist, and reads the app state's music
 * service at two moments: at bind time to colour the row whose index equals the service's
 * position, and at tap time to ask it to play that index. A null service leaves every row in the
 * normal colour and makes taps do nothing.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prology.R;
import com.sp.music.service.MusicService;

import java.util.ArrayList;

import app.player.PlayerUtils;
import model.Song;
import util.AppUtils;

/**
 * The rows of the song list: title and artist, the song the service is at in yellow. The songs are the service's
 * list in its order, so a tapped row's position is the one the service plays.
 */
public final class MusicListAdapter extends RecyclerView.Adapter<MusicListAdapter.SongHolder> {
    public ArrayList<Song> songs = new ArrayList<>();

    public void setSongs(ArrayList<Song> songs) {
        // The list is kept by reference, not copied, and every row is rebound.
        this.songs = songs;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    @Override
    public SongHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SongHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music_list, parent, false));
    }

    @Override
    public void onBindViewHolder(SongHolder holder, final int position) {
        Song song = songs.get(position);
        MusicService service = PlayerUtils.appState.service;
        boolean current = service != null && service.position == position;
        holder.titleView.setText(song.title);
        holder.artistView.setText(AppUtils.formatArtistName(song.artistName));
        // Both colours are set on every bind, so a recycled holder that showed the current song
        // does not stay yellow.
        int color = holder.itemView.getContext().getColor(current ? R.color.yellow : R.color.text_primary);
        holder.titleView.setTextColor(color);
        holder.artistView.setTextColor(color);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read again at tap time instead of reusing the bind-time value, so the call goes
                // to the service as it is when the row is tapped.
                MusicService service = PlayerUtils.appState.service;
                if (service != null) {
                    service.playSongAt(position);
                }
            }
        });
    }

    public static final class SongHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView artistView;

        public SongHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_item_title);
            artistView = itemView.findViewById(R.id.tv_item_artist);
        }
    }
}
