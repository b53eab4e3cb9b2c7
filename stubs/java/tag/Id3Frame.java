/*
 * Stand-in for jaudiotagger's ID3 frame body base class (the code's tag.Id3Tag extends it); the code calls nothing
 * on it.
 */
package tag;

public abstract class Id3Frame {
}
