/*
 * Stand-in for Glide's load.resource.SimpleResource: a Resource that holds the given object.
 */
package com.bumptech.glide.load.resource;

import com.bumptech.glide.load.engine.Resource;

public final class SimpleResource implements Resource {
    public final Object data;

    public SimpleResource(Object data) {
        this.data = data;
    }

    @Override
    public Object get() {
        return data;
    }
}
