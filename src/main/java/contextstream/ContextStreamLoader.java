/*
 * Glide model loader that turns a ContextStreamModel into an InputStream read through the held
 * context's content resolver; the nested Factory hands Glide a new loader bound to that context.
 */
package contextstream;

import android.content.Context;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.IOException;
import java.io.InputStream;

/** Opens a ContextStreamModel's image through the context's content resolver. */
public final class ContextStreamLoader implements ModelLoader<ContextStreamModel, InputStream> {
    public final Context context;

    public ContextStreamLoader(Context context) {
        this.context = context;
    }

    @Override
    public InputStream loadData(ContextStreamModel model, int width, int height) throws IOException {
        // Width and height are ignored; only model.uri is opened, and the resolver throws an
        // IOException if it cannot be.
        return context.getContentResolver().openInputStream(model.uri);
    }

    public static final class Factory implements ModelLoaderFactory<ContextStreamModel, InputStream> {
        public final Context context;

        public Factory(Context context) {
            this.context = context;
        }

        @Override
        public ModelLoader<ContextStreamModel, InputStream> build() {
            // Each build gives a fresh loader sharing the factory's context.
            return new ContextStreamLoader(context);
        }
    }
}
