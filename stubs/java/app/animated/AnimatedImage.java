/*
 * Stand-in for Glide's GifDrawable, with the chain the app reads: its state's frame loader's
 * decoder, which gives back the encoded GIF bytes.
 */
package app.animated;

import java.nio.ByteBuffer;

public class AnimatedImage {
    public final State content;

    public AnimatedImage(ByteBuffer data) {
        content = new State(new FrameLoader(new Decoder(data)));
    }

    public static final class State {
        public final FrameLoader frame;

        public State(FrameLoader frame) {
            this.frame = frame;
        }
    }

    public static final class FrameLoader {
        public final Decoder data;

        public FrameLoader(Decoder data) {
            this.data = data;
        }
    }

    public static final class Decoder {
        public final ByteBuffer buffer;

        public Decoder(ByteBuffer buffer) {
            this.buffer = buffer;
        }

        public ByteBuffer getData() {
            return buffer;
        }
    }
}
