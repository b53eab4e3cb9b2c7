/*
 * Lists the songs held by the music service in a grid of one or two columns, depending on screen
 * width. Songs are fetched by a background loader registered by hand under id 11 and handed to the
 * adapter in onLoadFinished. A broadcast receiver is registered in onCreateView and unregistered
 * in onDestroyView. On music broadcasts it redraws the row that was playing and the row now
 * playing, so the active marker moves.
 */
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
import androidx.collection.SparseArrayCompat;
import com.prology.R;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.app.LoaderManager;
import androidx.loader.app.LoaderManagerImpl;
import model.Song;
import util.AppUtils;

import java.lang.reflect.Modifier;
import java.util.ArrayList;

/**
 * Fragment show List of music in system.
 */
public class MusicListFragment extends PlayerBaseFragment implements LoaderManager.LoaderCallbacks<ArrayList<Song>> {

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
      // Intents without an action are ignored; each of the four registered actions leads to the
      // same two-row refresh.
      if (intent.getAction() == null) {
        return;
      }

      // Update active item of List.
      listAdapter.mObservable.notifyItemRangeChanged(lastPosition, 1, null);
      listAdapter.mObservable.notifyItemRangeChanged(PlayerUtils.appState.musicService.position, 1, null);
      // Storing the new position lets the next broadcast redraw this row again. For example,
      // moving from 3 to 7 redraws rows 3 and 7 and then stores 7; if the position is unchanged,
      // the same row is redrawn twice.
      lastPosition = PlayerUtils.appState.musicService.position;
    }
  };

  /** Store position of last playing song for redraw. */
  public int lastPosition = -1;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container) {
    View view = inflater.inflate(R.layout.fragment_music_list, container, false);

    // Initialize ListView.
    listView = view.findViewById(R.id.lv_list);
    // Wide screens get two columns and others get one.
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
    requireActivity().registerReceiver(musicChangeReceiver, filter);

    // Start load data with loader id 11.
    LoaderManagerImpl loaderSupport = LoaderManager.getInstance(this);
    // The block below registers the loader as LoaderManager.initLoader would. It reuses an
    // existing entry for id 11 or creates one, then attaches this fragment as the entry's
    // observer.
    LoaderManagerImpl.LoaderViewModel holder = loaderSupport.mLoaderViewModel;
    // Registration is refused while another loader is being created, and also off the main thread.
    if (holder.mCreatingLoader) {
      throw new IllegalStateException("Called while creating a loader");
    }
    if (Looper.getMainLooper() != Looper.myLooper()) {
      throw new IllegalStateException("initLoader must be called on the main thread");
    }
    SparseArrayCompat<LoaderManagerImpl.LoaderInfo> loaders = holder.mLoaders;
    LoaderManagerImpl.LoaderInfo entry = loaders.get(11, null);
    androidx.lifecycle.LifecycleOwner owner = loaderSupport.mLifecycleOwner;
    // A loader is built only when id 11 has no entry yet, so a recreated view reuses the existing
    // loader and its data.
    if (entry == null) {
      try {
        // The flag is cleared in finally, so an exception during creation cannot leave the manager
        // refusing new loaders.
        holder.mCreatingLoader = true;
        MusicListLoader loader = new MusicListLoader(getContext());
        // A non-static inner loader would hold its enclosing instance. MusicListLoader is a static
        // nested class, so this check passes.
        if (MusicListLoader.class.isMemberClass() && !Modifier.isStatic(MusicListLoader.class.getModifiers())) {
          throw new IllegalArgumentException("Object returned from onCreateLoader must not be a non-static inner member class: "
              + loader);
        }
        entry = new LoaderManagerImpl.LoaderInfo<>(loader);
        loaders.put(11, entry);
      } finally {
        holder.mCreatingLoader = false;
      }
    }
    // Each new view gets a fresh observer that targets this fragment's onLoadFinished, bound to
    // the loader manager's lifecycle owner.
    LoaderManagerImpl.LoaderObserver observer = new LoaderManagerImpl.LoaderObserver<>(entry.mLoader, this);
    entry.observe(owner, observer);
    // The previous observer is removed, so results reach only the newest one.
    LoaderManagerImpl.LoaderObserver previousObserver = entry.mObserver;
    if (previousObserver != null) {
      entry.removeObserver(previousObserver);
    }
    entry.mOwner = owner;
    entry.mObserver = observer;

    return view;
  }

  @Override
  public void onDestroy() {
    mCalled = true;
  }

  @Override
  public void onDestroyView() {
    requireActivity().unregisterReceiver(musicChangeReceiver);

    mCalled = true;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Copies the state bundle this fragment was created with into outState, or an empty bundle
    // when there is none.
    Bundle bundleData = mSavedFragmentState == null ? new Bundle() : mSavedFragmentState;
    outState.putAll(bundleData);
  }

  @Override
  public void onResume() {
    mCalled = true;
  }

  @Override
  public void onViewStateRestored(Bundle savedState) {
    super.onViewStateRestored(savedState);
  }

  /** The service's songs reached the list. */
  @Override
  public void onLoadFinished(AsyncTaskLoader<ArrayList<Song>> loader, ArrayList<Song> data) {
    listAdapter.setSongs(data);
  }

  public static final class MusicListLoader extends AsyncTaskLoader<ArrayList<Song>> {
    public MusicListLoader(Context context) {
      super(context);
    }

    /** The songs the service plays, in its order (none before it is bound). */
    @Override
    public ArrayList<Song> loadInBackground() {
      // Runs on the loader's background thread. The copy hands the adapter its own list object,
      // separate from the service's list.
      MusicService service = PlayerUtils.appState.service;
      return service == null ? new ArrayList<>() : new ArrayList<>(service.songs);
    }
  }
}
