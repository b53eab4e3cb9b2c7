/*
 * Stand-in for Glide's resource-recycle callback.
 */
package app.lifecycle;

public interface ResourceRecycler {
    void recycle(Recyclable resource);
}
