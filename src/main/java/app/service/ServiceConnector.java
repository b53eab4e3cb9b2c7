package app.service;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

/**
 * The binding side of the music service for one activity: its handler runs on the main looper (MainActivity
 * clears it when it goes). notifyNotFound() notes that the service is not bound yet, as before each bind.
 */
public final class ServiceConnector {
    public final Context context;
    public Handler handler;

    public ServiceConnector(Context context) {
        this.context = context;
    }

    public void notifyNotFound() {
        Log.d("ServiceConnector", "music service not bound yet: " + context);
    }
}
