/*
 * Stand-in for Glide's load.Encoder: writes data to a cache file.
 */
package com.bumptech.glide.load;

import java.io.File;

public interface Encoder {
    boolean encode(Object data, File file, Options options);
}
