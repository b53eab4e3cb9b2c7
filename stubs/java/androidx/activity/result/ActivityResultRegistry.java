package androidx.activity.result;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;

/**
 * Stands in for androidx.activity.result.ActivityResultRegistry (the activity's field e.d_2.i): c(...) = register.
 * Each key gets its own request code; its launcher starts the contract's Intent for result on the framework
 * activity, and a(...) hands the result back to the key's callback.
 */
public final class ActivityResultRegistry {
    /** Request codes of registered keys start here, clear of the screens' own small codes. */
    public static final int INITIAL_REQUEST_CODE = 0x10000;

    public final Activity activity;
    public final HashMap<String, Integer> requestCodes = new HashMap<>();
    public final HashMap<Integer, c.c_2> contracts = new HashMap<>();
    public final HashMap<Integer, b_2> callbacks = new HashMap<>();

    public ActivityResultRegistry(Activity activity) {
        this.activity = activity;
    }

    /** register(key, owner, contract, callback); the same key keeps its request code. */
    public ActivityResultLauncher c(String key, androidx.lifecycle.g_2 owner, c.c_2 contract, b_2 callback) {
        Integer requestCode = requestCodes.get(key);
        if (requestCode == null) {
            requestCode = INITIAL_REQUEST_CODE + requestCodes.size();
            requestCodes.put(key, requestCode);
        }
        contracts.put(requestCode, contract);
        callbacks.put(requestCode, callback);
        return new ActivityResultLauncher(this, requestCode);
    }

    /** dispatchResult: true when the request code belongs to a registered callback. */
    public boolean a(int requestCode, int resultCode, Intent data) {
        b_2 callback = callbacks.get(requestCode);
        if (callback == null)
            return false;
        callback.a(contracts.get(requestCode).c(resultCode, data));
        return true;
    }
}
