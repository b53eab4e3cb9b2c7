/*
 * Stand-in for Glide's recyclable resource: something that can give back its memory.
 */
package app.lifecycle;

public interface Recyclable {
    void recycle();
}
