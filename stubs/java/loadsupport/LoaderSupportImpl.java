/*
 * Stand-in for androidx.loader.app.LoaderManagerImpl: holder = its LoaderViewModel (creating flag, loaders by id),
 * owner = its LifecycleOwner. Entry = LoaderInfo, the LiveData of one loader: the first observer starts the loader
 * and each observer gets its latest result. Observer = LoaderObserver, which hands a result to onLoadFinished.
 */
package loadsupport;

import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;

import collection.IntMap;
import loaders.ContentLoader;

public class LoaderSupportImpl extends LoaderSupport {
    public final Holder holder = new Holder();
    public final LifecycleOwner owner;

    public LoaderSupportImpl(LifecycleOwner owner) {
        this.owner = owner;
    }

    public static final class Holder {
        public boolean creating;
        public final IntMap<Entry> loaders = new IntMap<>();
    }

    public static final class Entry<D> implements ContentLoader.OnLoadCompleteListener<D> {
        public final ContentLoader<D> loader;
        public LifecycleOwner owner;
        public Observer<D> observer;
        public final List<Observer<D>> observers = new ArrayList<>();
        public boolean hasData;
        public D data;

        public Entry(ContentLoader<D> loader) {
            this.loader = loader;
            loader.registerListener(this);
        }

        public void observe(LifecycleOwner owner, Observer<D> observer) {
            observers.add(observer);
            if (hasData)
                observer.onChanged(data);
            if (!loader.started)
                loader.startLoading();
        }

        public void removeObserver(Observer<D> observer) {
            observers.remove(observer);
        }

        @Override
        public void onLoadComplete(ContentLoader<D> loader, D data) {
            this.data = data;
            hasData = true;
            for (Observer<D> observer : new ArrayList<>(observers))
                observer.onChanged(data);
        }
    }

    public static final class Observer<D> {
        public final ContentLoader<D> loader;
        public final Callbacks<D> callbacks;

        public Observer(ContentLoader<D> loader, Callbacks<D> callbacks) {
            this.loader = loader;
            this.callbacks = callbacks;
        }

        public void onChanged(D data) {
            callbacks.onLoadFinished(loader, data);
        }
    }
}
