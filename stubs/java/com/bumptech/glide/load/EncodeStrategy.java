/*
 * Stand-in for Glide's com.bumptech.glide.load.EncodeStrategy: what a resource encoder writes to the cache.
 */
package com.bumptech.glide.load;

public enum EncodeStrategy {
    SOURCE, TRANSFORMED, NONE
}
