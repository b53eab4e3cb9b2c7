package app.player.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.MusicListAdapter;
import app.player.PlayerUtils;
import com.sp.music.service.MusicService;
import collection.IntMap;
import com.prology.R;
import loaders.ContentLoader;
import loadsupport.LoaderSupport;
import loadsupport.LoaderSupportImpl;
import model.Song;
import util.AppUtils;

import java.lang.reflect.Modifier;
import java.util.ArrayList;

/**
 * Fragment show List of music in system.
 */
public class MusicListFragment extends PlayerBaseFragment implements LoaderSupport.Callbacks<ArrayList<Song>> {

  /**
   * Recycler view for Song list.
   */
  public RecyclerView listView;

  public GridLayoutManager layoutManager;

  /**
   * List adapter for LIst view.
   */
  public MusicListAdapter listAdapter;

  /** Receiver for changes of the media database or the active item. */
  public final BroadcastReceiver musicChangeReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(final Context context, final Intent intent) {
      // Intents without an action are ignored.
      if (intent.getAction() == null) {
        return;
      }

      // Update active item of List.
      listAdapter.a.a(lastPosition, null);
      listAdapter.a.a(PlayerUtils.appState.playback.position, null);
      lastPosition = PlayerUtils.appState.playback.position;
    }
  };

  /** Store position of last playing song for redraw. */
  public int lastPosition = -1;

  @Override
  public void M(Bundle savedInstanceState) {
    super.M(savedInstanceState);
  }

  @Override
  public View N(LayoutInflater inflater, ViewGroup container) {
    View view = inflater.inflate(R.layout.fragment_music_list, container, false);

    // Initialize ListView.
    view.getContext();
    listView = view.findViewById(R.id.lv_list);
    // Two columns on wide screens, one otherwise.
    layoutManager = new GridLayoutManager(view.getContext(), AppUtils.isWideScreen(view.getContext()) ? 2 : 1);
    listView.setLayoutManager(layoutManager);
    listAdapter = new MusicListAdapter();
    listView.setAdapter(listAdapter);

    // Register filter for updating changed meta data.
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.android.music.favorite_changed");
    filter.addAction("com.android.music.meta_changed");
    filter.addAction("com.android.music.queue_changed");
    filter.addAction("com.android.music.play_state_changed");
    // Registered here and unregistered in Q. A second registration without Q in between would
    // leave a receiver behind.
    e0().registerReceiver(musicChangeReceiver, filter);

    // Start load data with loader id 11.
    LoaderSupportImpl loaderSupport = LoaderSupport.of(this);
    LoaderSupportImpl.Holder holder = loaderSupport.holder;
    // A loader cannot be started while another one is being created.
    if (holder.creating) {
      throw new IllegalStateException("Called while creating a loader");
    }
    // Loaders may only be started on the main thread.
    if (Looper.getMainLooper() != Looper.myLooper()) {
      throw new IllegalStateException("initLoader must be called on the main thread");
    }
    IntMap<LoaderSupportImpl.Entry> loaders = holder.loaders;
    // The loader with id 11 is reused if it already exists; a new one is built only when it is
    // absent.
    LoaderSupportImpl.Entry entry = loaders.get(11, null);
    androidx.lifecycle.g_2 owner = loaderSupport.owner;
    if (entry == null) {
      try {
        // The flag is cleared in finally, even if the loader constructor throws.
        holder.creating = true;
        MusicListLoader loader = new MusicListLoader(z());
        // A non-static inner loader would hold the fragment. MusicListLoader is static, so this
        // check passes.
        if (MusicListLoader.class.isMemberClass() && !Modifier.isStatic(MusicListLoader.class.getModifiers())) {
          throw new IllegalArgumentException("Object returned from onCreateLoader must not be a non-static inner member class: "
              + loader);
        }
        entry = new LoaderSupportImpl.Entry<>(loader);
        loaders.put(11, entry);
      } finally {
        holder.creating = false;
      }
    }
    // Results go only to the newest observer; the old one is detached after the new one is
    // attached.
    LoaderSupportImpl.Observer observer = new LoaderSupportImpl.Observer<>(entry.loader, this);
    entry.observe(owner, observer);
    LoaderSupportImpl.Observer previousObserver = entry.observer;
    if (previousObserver != null) {
      entry.removeObserver(previousObserver);
    }
    entry.owner = owner;
    entry.observer = observer;

    return view;
  }

  @Override
  public void P() {
    E = true;
  }

  @Override
  public void Q() {
    e0().unregisterReceiver(musicChangeReceiver);

    E = true;
  }

  @Override
  public void S(Bundle outState) {
    // Saves an empty bundle when h is null.
    Bundle bundleData = h == null ? new Bundle() : h;
    outState.putAll(bundleData);
  }

  @Override
  public void T() {
    E = true;
  }

  @Override
  public void i0(Bundle savedState) {
    super.i0(savedState);
  }

  /** The service's songs reached the list. */
  @Override
  public void onLoadFinished(ContentLoader<ArrayList<Song>> loader, ArrayList<Song> data) {
    listAdapter.setSongs(data);
  }

  public static final class MusicListLoader extends ContentLoader<ArrayList<Song>> {
    public MusicListLoader(Context context) {
      super(context);
    }

    /** The songs the service plays, in its order (none before it is bound). */
    @Override
    public ArrayList<Song> loadInBackground() {
      MusicService service = PlayerUtils.appState.service;
      return service == null ? new ArrayList<>() : new ArrayList<>(service.songs);
    }
  }
}
