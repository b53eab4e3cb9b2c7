/*
 * Abstract ID3 frame holding decoded text; subclasses supply the encoding byte and body parsing.
 */
package tag;

import java.util.logging.Logger;

public abstract class Id3Tag extends Id3Frame {
    public static final Logger logger = Logger.getLogger("org.jaudiotagger.tag.id3");
    public String text = "";

    public abstract byte getEncoding();

    public abstract void parseBody();
}
