/*
 * Stand-in for Glide's com.bumptech.glide.load.resource.gif.GifDrawable as the code reaches into it: its state's
 * frame loader's decoder, whose getData() is the GIF's bytes.
 */
package com.bumptech.glide.load.resource.gif;

import java.nio.ByteBuffer;

public class GifDrawable {
    public final GifState state;

    public GifDrawable(GifState state) {
        this.state = state;
    }

    public static final class GifState {
        public final GifFrameLoader frameLoader;

        public GifState(GifFrameLoader frameLoader) {
            this.frameLoader = frameLoader;
        }
    }

    public static final class GifFrameLoader {
        public final GifDecoder gifDecoder;

        public GifFrameLoader(GifDecoder gifDecoder) {
            this.gifDecoder = gifDecoder;
        }
    }

    public interface GifDecoder {
        ByteBuffer getData();
    }
}
