/*
 * Stand-in for Glide's load.engine.Resource: holds a loaded object.
 */
package com.bumptech.glide.load.engine;

public interface Resource {
    Object get();
}
