/*
 * Delivers a finished activity's result as a plain Object, where the library's interface is
 * generic in the result type.
 */
package androidx.activity.result;

/**
 * Stand-in for androidx.activity.result.ActivityResultCallback.
 */
public interface ActivityResultCallback {
    void onActivityResult(Object result);
}
