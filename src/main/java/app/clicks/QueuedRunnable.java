/*
 * Runs one of three jobs chosen by type. The first shows the scan progress indicator and empties
 * the device list. The second drains a GATT connection's input queue into its MessageBuffer and
 * hands completed packets to the handler. Any other type calls notifyNotFound on a
 * ServiceConnector. The input loop blocks its thread until the I/O thread is stopped.
 */
package app.clicks;

import android.view.View;

import bluetooth.GattConnection;
import app.service.ServiceConnector;
import com.sp.activity.DeviceListActivity;
import com.sp.widget.RotateImageView;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

public final class QueuedRunnable implements Runnable {
    public static final int DISPLAY_PROGRESS = 0,
            SEND_QUEUED_MESSAGE = 1,
            BIND_SERVICE = 2;

    public final int type;
    public final Object payload;

    public QueuedRunnable(int type, Object payload) {
        this.type = type;
        this.payload = payload;
    }

    @Override
    public void run() {
        switch (type) {
            case DISPLAY_PROGRESS: {
                DeviceListActivity activity = ((DeviceListActivity.ScanCallback) payload).activity;
                activity.progressView.setVisibility(View.VISIBLE);
                RotateImageView progressView = activity.progressView;
                // Rotation starts only if the view allows it; the adapter is cleared so a new scan
                // starts from an empty list.
                if (progressView.rotateEnabled) {
                    progressView.rotating = true;
                }
                activity.adapter.clear();
                break;
            }
            case SEND_QUEUED_MESSAGE:
                GattConnection.IoThread ioThread = (GattConnection.IoThread) payload;

                // Unlike the output worker this loop has no wait, so it keeps polling under the
                // I/O thread object's monitor until stopped.
                while (!ioThread.stopped) {
                    synchronized (ioThread) {
                        try {
                            if (!ioThread.connection.inputQueue.isEmpty()) {
                                // pop message
                                byte[] message = ioThread.connection.inputQueue.poll();
                                if (message != null) {
                                    // Raw chunks are fed to the buffer, which collects complete
                                    // packets in receivedPackets; each chunk forwards at most one
                                    // packet.
                                    ioThread.connection.messageBuffer.feed(message);
                                    if (!ioThread.connection.messageBuffer.receivedPackets.isEmpty()) {
                                        Vector<ByteBuffer> packets = ioThread.connection.messageBuffer.receivedPackets;

                                        // Vector<ByteBuffer>.pollFirst
                                        ByteBuffer packet = packets.firstElement();
                                        // The copy spans the packet's whole capacity, read from the
                                        // start of its backing array.
                                        byte[] packetBytes = new byte[packet.capacity()];
                                        System.arraycopy(packet.array(), 0, packetBytes, 0, packet.capacity());
                                        // removeElement deletes the first equal element, and the
                                        // head equals itself, so this removes the packet just
                                        // copied.
                                        packets.removeElement(packet);

                                        // hand the packet to the handler
                                        ioThread.connection.handler.obtainMessage(
                                                2, packetBytes.length, -1, packetBytes).sendToTarget();
                                    }
                                }
                            }
                        } catch (BufferOverflowException e) {
                            // A buffer overflow ends the worker; other exceptions propagate out of
                            // run.
                            e.printStackTrace();
                            return;
                        }
                    }
                }
                break;
            // Any type other than 0 or 1 treats the payload as a ServiceConnector.
            default:
                ((ServiceConnector) payload).notifyNotFound();
                break;
        }
    }

}
