/*
 * Stand-in for Glide's com.bumptech.glide.load.resource.gif.GifDrawable as the code reaches into it:
 * b (its state) -> a (the frame loader) -> a (the decoder), whose getData() is the GIF's bytes.
 */
package gif;

import java.nio.ByteBuffer;

public class GifDrawable {
    public final GifState b;

    public GifDrawable(GifState state) {
        this.b = state;
    }

    public static final class GifState {
        public final GifFrameLoader a;

        public GifState(GifFrameLoader frameLoader) {
            this.a = frameLoader;
        }
    }

    public static final class GifFrameLoader {
        public final GifDecoder a;

        public GifFrameLoader(GifDecoder decoder) {
            this.a = decoder;
        }
    }

    public interface GifDecoder {
        ByteBuffer getData();
    }
}
