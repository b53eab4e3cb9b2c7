package app.loader.file;

import decode.ConvertFunction;
import decode.LoadOptions;

import java.io.File;

import resource.DataResource;

/**
 * Converts a {@link File} model into a {@link DataResource} that holds the same file.
 */
public final class FileLoaderFactory implements ConvertFunction {
    @Override
    public DataResource convert(Object model, int width, int height, LoadOptions options) {
        // The cast throws ClassCastException if the model is not a File.
        return new FileDataFetcher((File) model);
    }

    @Override
    public boolean handles(Object model, LoadOptions options) {
        return true;
    }
}
