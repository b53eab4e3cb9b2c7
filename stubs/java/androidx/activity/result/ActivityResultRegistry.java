package androidx.activity.result;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContracts;

import java.util.HashMap;

/**
 * Stand-in for androidx.activity.result.ActivityResultRegistry (the activity's mActivityResultRegistry).
 * Each key gets its own request code; its launcher starts the contract's Intent for result on the framework
 * activity, and dispatchResult hands the result back to the key's callback.
 */
public final class ActivityResultRegistry {
    /** Request codes of registered keys start here, clear of the screens' own small codes. */
    public static final int INITIAL_REQUEST_CODE = 0x10000;

    public final Activity activity;
    public final HashMap<String, Integer> requestCodes = new HashMap<>();
    public final HashMap<Integer, ActivityResultContracts.StartActivityForResult> contracts = new HashMap<>();
    public final HashMap<Integer, ActivityResultCallback> callbacks = new HashMap<>();

    public ActivityResultRegistry(Activity activity) {
        this.activity = activity;
    }

    /** The same key keeps its request code. */
    public ActivityResultLauncher register(String key, androidx.lifecycle.LifecycleOwner owner, ActivityResultContracts.StartActivityForResult contract, ActivityResultCallback callback) {
        Integer requestCode = requestCodes.get(key);
        if (requestCode == null) {
            requestCode = INITIAL_REQUEST_CODE + requestCodes.size();
            requestCodes.put(key, requestCode);
        }
        contracts.put(requestCode, contract);
        callbacks.put(requestCode, callback);
        return new ActivityResultLauncher(this, requestCode);
    }

    /** True when the request code belongs to a registered callback. */
    public boolean dispatchResult(int requestCode, int resultCode, Intent data) {
        ActivityResultCallback callback = callbacks.get(requestCode);
        if (callback == null)
            return false;
        callback.onActivityResult(contracts.get(requestCode).parseResult(resultCode, data));
        return true;
    }
}
