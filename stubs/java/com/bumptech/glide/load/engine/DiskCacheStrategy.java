/*
 * Stand-in for Glide's DiskCacheStrategy, with the one constant the code uses. The stand-in keeps no disk cache,
 * so a request only records the strategy it was given.
 */
package com.bumptech.glide.load.engine;

public class DiskCacheStrategy {
    public static final DiskCacheStrategy ALL = new DiskCacheStrategy();
}
