package plainstream;

import android.media.MediaMetadataRetriever;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens a song's cover: the picture embedded in the audio file, else a cover image in the file's folder, else
 * none (null).
 */
public final class PlainStreamLoader implements ModelLoader<PlainStreamModel, InputStream> {
    public static final String[] FOLDER_COVERS = {"cover.jpg", "folder.jpg", "album.jpg", "cover.png", "folder.png"};

    @Override
    public InputStream loadData(PlainStreamModel model, int width, int height) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(model.path);
            byte[] picture = retriever.getEmbeddedPicture();
            if (picture != null) {
                return new ByteArrayInputStream(picture);
            }
        } catch (RuntimeException e) {
            // not a readable media file: only its folder can give a cover
        } finally {
            retriever.release();
        }
        File folder = new File(model.path).getParentFile();
        for (String name : FOLDER_COVERS) {
            File cover = new File(folder, name);
            if (cover.isFile()) {
                return new FileInputStream(cover);
            }
        }
        return null;
    }

    public static final class Factory implements ModelLoaderFactory<PlainStreamModel, InputStream> {
        @Override
        public ModelLoader<PlainStreamModel, InputStream> build() {
            return new PlainStreamLoader();
        }
    }
}
