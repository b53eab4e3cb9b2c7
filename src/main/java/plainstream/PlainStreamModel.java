package plainstream;

/** The image-loader model of a song's cover: the path of its audio file. */
public final class PlainStreamModel {
    public final String path;

    public PlainStreamModel(String path) {
        this.path = path;
    }
}
