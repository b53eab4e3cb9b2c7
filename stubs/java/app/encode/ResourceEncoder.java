/*
 * Stand-in for Glide's load.Encoder: writes data to a cache file.
 */
package app.encode;

import java.io.File;

import app.load.Options;

public interface ResourceEncoder {
    boolean encode(Object data, File file, Options options);
}
