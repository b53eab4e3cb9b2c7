package app.loader.file;

import util.BitmapHelper;

import java.io.File;

import resource.DataResource;

/**
 * Resource that wraps a file from the local filesystem.
 */
public final class FileDataFetcher implements DataResource {
    public final Object file;

    public FileDataFetcher(File file) {
        BitmapHelper.checkNotNull(file);
        this.file = file;
    }

    @Override
    public void release() {
    }

    @Override
    public Class<File> getDataClass() {
        // Reports the runtime class of the wrapped file, which may be a File subclass.
        return (Class<File>) file.getClass();
    }

    @Override
    public int getSize() {
        // Always 1, not the file's length.
        return 1;
    }

    @Override
    public Object get() {
        return file;
    }
}
