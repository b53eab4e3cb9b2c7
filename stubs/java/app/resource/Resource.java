/*
 * Stand-in for Glide's load.engine.Resource: holds a loaded object.
 */
package app.resource;

public interface Resource {
    Object get();
}
