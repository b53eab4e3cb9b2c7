package contextstream;

import android.net.Uri;

/** The image-loader model of an image a content resolver serves. */
public final class ContextStreamModel {
    public final Uri uri;

    public ContextStreamModel(Uri uri) {
        this.uri = uri;
    }
}
