/*
 * Stand-in for Glide's com.bumptech.glide.load.ResourceEncoder: writes a resource to a cache file.
 */
package com.bumptech.glide.load;

import java.io.File;

public interface ResourceEncoder {
    boolean encode(Object resource, File file, Options options);

    EncodeStrategy getEncodeStrategy(Options options);
}
