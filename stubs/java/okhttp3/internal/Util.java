package okhttp3.internal;

import java.io.Closeable;
import java.io.IOException;

/* Stand-in for OkHttp's Util.closeQuietly: closes, ignoring a failure to close. */
public final class Util {
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
