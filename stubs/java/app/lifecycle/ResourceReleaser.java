/*
 * Stand-in for Glide's resource-release callback.
 */
package app.lifecycle;

public interface ResourceReleaser {
    void release(Recyclable resource);
}
