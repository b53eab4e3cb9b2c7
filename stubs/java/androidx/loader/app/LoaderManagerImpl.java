/*
 * Stand-in for androidx.loader.app.LoaderManagerImpl: its LoaderViewModel (creating flag, loaders by id) and its
 * LifecycleOwner. LoaderInfo is the LiveData of one loader: the first observer starts the loader and each
 * observer gets its latest result. LoaderObserver hands a result to onLoadFinished.
 */
package androidx.loader.app;

import androidx.collection.SparseArrayCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.loader.content.AsyncTaskLoader;

import java.util.ArrayList;
import java.util.List;

public class LoaderManagerImpl extends LoaderManager {
    public final LoaderViewModel mLoaderViewModel = new LoaderViewModel();
    public final LifecycleOwner mLifecycleOwner;

    public LoaderManagerImpl(LifecycleOwner owner) {
        this.mLifecycleOwner = owner;
    }

    public static final class LoaderViewModel {
        public boolean mCreatingLoader;
        public final SparseArrayCompat<LoaderInfo> mLoaders = new SparseArrayCompat<>();
    }

    public static final class LoaderInfo<D> implements AsyncTaskLoader.OnLoadCompleteListener<D> {
        public final AsyncTaskLoader<D> mLoader;
        public LifecycleOwner mOwner;
        public LoaderObserver<D> mObserver;
        public final List<LoaderObserver<D>> observers = new ArrayList<>();
        public boolean hasData;
        public D data;

        public LoaderInfo(AsyncTaskLoader<D> loader) {
            this.mLoader = loader;
            loader.registerListener(this);
        }

        /**
         * The owner is ignored: unlike LiveData, results reach every observer at once, whatever
         * the owner's lifecycle state.
         */
        public void observe(LifecycleOwner owner, LoaderObserver<D> observer) {
            observers.add(observer);
            if (hasData)
                observer.onChanged(data);
            if (!mLoader.started)
                mLoader.startLoading();
        }

        public void removeObserver(LoaderObserver<D> observer) {
            // Removing the last observer leaves the loader started, where the library's onInactive
            // would stop it.
            observers.remove(observer);
        }

        @Override
        public void onLoadComplete(AsyncTaskLoader<D> loader, D data) {
            this.data = data;
            hasData = true;
            for (LoaderObserver<D> observer : new ArrayList<>(observers))
                observer.onChanged(data);
        }
    }

    public static final class LoaderObserver<D> {
        public final AsyncTaskLoader<D> mLoader;
        public final LoaderCallbacks<D> mCallback;

        public LoaderObserver(AsyncTaskLoader<D> loader, LoaderCallbacks<D> callback) {
            this.mLoader = loader;
            this.mCallback = callback;
        }

        public void onChanged(D data) {
            mCallback.onLoadFinished(mLoader, data);
        }
    }
}
