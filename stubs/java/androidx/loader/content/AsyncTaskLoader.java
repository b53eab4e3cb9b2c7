/*
 * Stand-in for androidx.loader.content.AsyncTaskLoader: startLoading() runs loadInBackground() on a thread of its
 * own and hands the result to the listener on the main looper.
 */
package androidx.loader.content;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class AsyncTaskLoader<D> {
    public final Context context;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public OnLoadCompleteListener<D> listener;
    public boolean started;

    public AsyncTaskLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public abstract D loadInBackground();

    public void registerListener(OnLoadCompleteListener<D> listener) {
        this.listener = listener;
    }

    /**
     * Loads straight away on a new thread per call; the library instead calls onStartLoading and
     * leaves loading to forceLoad.
     */
    public void startLoading() {
        started = true;
        new Thread("AsyncTaskLoader") {
            @Override
            public void run() {
                final D data = loadInBackground();
                mainHandler.post(() -> {
                    if (listener != null)
                        listener.onLoadComplete(AsyncTaskLoader.this, data);
                });
            }
        }.start();
    }

    public Context getContext() {
        return context;
    }

    public interface OnLoadCompleteListener<D> {
        void onLoadComplete(AsyncTaskLoader<D> loader, D data);
    }
}
