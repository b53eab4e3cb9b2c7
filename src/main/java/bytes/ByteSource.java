/*
 * Read access to a byte array, as ByteHolder provides.
 */
package bytes;

public interface ByteSource {
    byte[] getBytes();
}
