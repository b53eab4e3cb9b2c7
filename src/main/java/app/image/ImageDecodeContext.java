package app.image;

import android.content.ContentResolver;

import com.bumptech.glide.load.ImageHeaderParser;

import java.util.List;

import app.cache.ArrayPool;

/**
 * Groups what header parsing needs: the parsers, their source, the shared array pool and the
 * content resolver.
 */
public final class ImageDecodeContext {

    public final ArrayPool arrayPool;
    public final ContentResolver contentResolver;
    public final ParserSource parserSource;
    public final List<ImageHeaderParser> parsers;

    public ImageDecodeContext(List<ImageHeaderParser> list, ParserSource readabilityController, ArrayPool arrayPool, ContentResolver contentResolver) {
        parserSource = readabilityController;
        this.arrayPool = arrayPool;
        this.contentResolver = contentResolver;
        parsers = list;
    }

    static {
        // Creating an instance makes ImageResourceCodec load when this class initializes. The
        // instance itself is discarded.
        new ImageResourceCodec(0);
    }
}
