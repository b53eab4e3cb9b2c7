/*
 * Keeps one byte array beside an int type fixed at construction; reads and writes use the same
 * field for every type.
 */
package bytes;

public final class ByteHolder implements ByteSource {
    /**
     * Null until setBytes; the array is stored as given, not copied.
     */
    public byte[] bytes;
    public final int type;

    public ByteHolder(int type) {
        this.type = type;
    }

    /* Every type reads and writes the bytes the same way. */
    @Override
    public final byte[] getBytes() {
        switch (type) {
            case 0:
                return bytes;
            default:
                return bytes;
        }
    }

    public final void setBytes(byte[] bytes) {
        switch (type) {
            case 0:
                this.bytes = bytes;
                return;
            default:
                this.bytes = bytes;
                return;
        }
    }
}
