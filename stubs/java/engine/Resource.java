/*
 * Stand-in for Glide's com.bumptech.glide.load.engine.Resource: holds a loaded object.
 */
package engine;

public interface Resource {
    Object get();
}
