/*
 * Stand-in for Glide's load.resource.transcode.ResourceTranscoder: turns one resource into
 * another.
 */
package app.load;

import app.resource.Resource;

public interface ResourceTranscoder {
    Resource transcode(Resource resource, Options options);
}
