/*
 * Stand-in for Glide's load.Options (the options handed to a transcoder or encoder); the code reads none of
 * them.
 */
package com.bumptech.glide.load;

public final class Options {
}
