/*
 * Stand-in for Glide's load.Options (the options handed to a transcoder or encoder); the app's
 * codec reads none of them.
 */
package app.load;

public final class Options {
}
