/*
 * Stand-in for Glide's manager.LifecycleListener (only onStart is implemented by the app).
 */
package com.bumptech.glide.manager;

public interface LifecycleListener {
    void onStart();
}
