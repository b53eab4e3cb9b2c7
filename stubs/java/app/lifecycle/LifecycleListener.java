/*
 * Stand-in for Glide's manager.LifecycleListener (only onStart is implemented by the app).
 */
package app.lifecycle;

public interface LifecycleListener {
    void onStart();
}
