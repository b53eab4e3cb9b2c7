package codec;

import java.nio.ByteBuffer;
import java.util.Vector;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * frame codec of the head-unit link. One frame is
 * <pre>
 *   START (0xA5) | LENGTH (payload bytes, 1..255) | PAYLOAD | CHECKSUM
 * </pre>
 * where CHECKSUM is the low byte of LENGTH plus the sum of the payload bytes.
 * Incoming bytes may arrive split or joined in any way; a frame with a bad checksum
 * is dropped and the search for the next start byte goes on after its start byte.
 */
public class MessageBuffer {

    public static final int START = 0xA5;

    /** de-framed payloads, each buffer exactly the payload's size */
    public final Vector<ByteBuffer> receivedPackets = new Vector<>();

    /** encoded frames waiting to be written */
    public final ConcurrentLinkedQueue<ByteBuffer> sendQueue = new ConcurrentLinkedQueue<>();

    private byte[] pending = new byte[0];

    public static byte[] encode(byte[] payload) {
        byte[] frame = new byte[payload.length + 3];
        frame[0] = (byte) START;
        frame[1] = (byte) payload.length;
        int sum = payload.length;
        for (int i = 0; i < payload.length; i++) {
            frame[i + 2] = payload[i];
            sum += payload[i] & 0xFF;
        }
        frame[frame.length - 1] = (byte) sum;
        return frame;
    }

    /** takes raw bytes from the link and moves each complete, valid frame's payload to receivedPackets */
    public synchronized void feed(byte[] raw) {
        byte[] data = new byte[pending.length + raw.length];
        System.arraycopy(pending, 0, data, 0, pending.length);
        System.arraycopy(raw, 0, data, pending.length, raw.length);
        int start = 0;
        while (start < data.length) {
            if ((data[start] & 0xFF) != START) {
                start++;
                continue;
            }
            if (data.length - start < 2) break;
            int length = data[start + 1] & 0xFF;
            if (length == 0) {
                start++;
                continue;
            }
            if (data.length - start < length + 3) break;
            int sum = length;
            for (int i = 0; i < length; i++) {
                sum += data[start + 2 + i] & 0xFF;
            }
            if ((byte) sum != data[start + 2 + length]) {
                start++;
                continue;
            }
            ByteBuffer packet = ByteBuffer.allocate(length);
            packet.put(data, start + 2, length);
            receivedPackets.add(packet);
            start += length + 3;
        }
        pending = new byte[data.length - start];
        System.arraycopy(data, start, pending, 0, pending.length);
    }

    /** the next encoded frame to write, or null */
    public byte[] pollWrite() {
        ByteBuffer buffer = sendQueue.poll();
        return buffer == null ? null : buffer.array();
    }
}
