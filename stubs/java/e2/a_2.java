/*
 * Stand-in for Glide's ByteBufferUtil (obfuscated): c(buffer, file) = toFile, writes the buffer's remaining bytes
 * to the file.
 */
package e2;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public final class a_2 {
    public static void c(ByteBuffer buffer, File file) throws IOException {
        buffer.position(0);
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw"); FileChannel channel = raf.getChannel()) {
            channel.write(buffer);
            channel.force(false);
        }
    }
}
