/*
 * Stand-in for androidx.loader.app.LoaderManager: getInstance(owner) gives one LoaderManagerImpl per owner;
 * LoaderCallbacks with the one call the code takes, onLoadFinished.
 */
package androidx.loader.app;

import androidx.lifecycle.LifecycleOwner;

import java.util.WeakHashMap;

import androidx.loader.content.AsyncTaskLoader;

public abstract class LoaderManager {
    public static final WeakHashMap<LifecycleOwner, LoaderManagerImpl> managers = new WeakHashMap<>();

    public static LoaderManagerImpl getInstance(LifecycleOwner owner) {
        synchronized (managers) {
            LoaderManagerImpl manager = managers.get(owner);
            if (manager == null) {
                manager = new LoaderManagerImpl(owner);
                managers.put(owner, manager);
            }
            return manager;
        }
    }

    public interface LoaderCallbacks<D> {
        void onLoadFinished(AsyncTaskLoader<D> loader, D data);
    }
}
