/*
 * Stand-in for Glide's com.bumptech.glide.load.Options (the options handed to an encoder); the code reads none.
 */
package load;

public final class Options {
}
