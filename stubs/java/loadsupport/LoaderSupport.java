/*
 * Stand-in for androidx.loader.app.LoaderManager: of(owner) = getInstance, one LoaderSupportImpl per owner;
 * Callbacks = LoaderCallbacks with the one call the code takes, onLoadFinished.
 */
package loadsupport;

import androidx.lifecycle.LifecycleOwner;

import java.util.WeakHashMap;

import loaders.ContentLoader;

public abstract class LoaderSupport {
    public static final WeakHashMap<LifecycleOwner, LoaderSupportImpl> managers = new WeakHashMap<>();

    public static LoaderSupportImpl of(LifecycleOwner owner) {
        synchronized (managers) {
            LoaderSupportImpl manager = managers.get(owner);
            if (manager == null) {
                manager = new LoaderSupportImpl(owner);
                managers.put(owner, manager);
            }
            return manager;
        }
    }

    public interface Callbacks<D> {
        void onLoadFinished(ContentLoader<D> loader, D data);
    }
}
