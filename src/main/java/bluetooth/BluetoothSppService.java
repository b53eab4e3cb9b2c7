/*
 * Manages one Bluetooth RFCOMM link and reports its progress to a Handler as messages. A connect
 * runs in ConnectUUIDThread, which opens a socket for sppUuid and on success starts
 * ConnectedUUIDThread, sets state to 6 and posts status and the device name. ConnectedUUIDThread
 * then polls the socket, passing incoming bytes through a MessageBuffer into packet messages and
 * writing whatever that buffer queues. ProfileProbeThread is another way to start: it checks A2DP
 * each second and starts the connect only once a matching device is seen. The threads share state,
 * a2dpConnected and the thread fields, and stop() ends all of them without changing state.
 */
package bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.player.ConverterSettings;
import codec.MessageBuffer;
import app.bluetooth.sync.SyncHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.Vector;

@SuppressLint("MissingPermission")
public final class BluetoothSppService {

    /**
     * Default adapter taken once in the constructor; used to cancel discovery and to request and
     * release the A2DP proxy.
     */
    public final BluetoothAdapter adapter;

    /**
     * Receives every status report: what 0 with arg1 1 after a connect or 0 after the link ends,
     * what 1 with arg1 1 when connect() begins or 0 after success or failure, what 2 with a
     * received packet, what 3 with bytes just written, and what 4 with the device name.
     */
    public final Handler handler;

    public final Context context;

    /* Connection state: 0 = none, 3 = connecting, 6 = connected. */
    public int state;

    public ProfileProbeThread probeThread;

    /**
     * Set by connect() and by ProfileProbeThread; stop() closes its socket and clears it.
     */
    public ConnectUUIDThread connectThread;

    /**
     * Created by ConnectUUIDThread after a successful connect; stop() closes its streams and
     * socket and clears it.
     */
    public ConnectedUUIDThread connectedThread;

    public final UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Written from the A2DP profile callbacks and read by ProfileProbeThread's loop.
     */
    public boolean a2dpConnected = false;

    public static final int STATE_NONE = 0;

    /* Marks the service as A2DP-connected when a matching device is found. */
    public final class A2dpProbeListener implements BluetoothProfile.ServiceListener {
        public A2dpProbeListener() {
        }

        @Override // android.bluetooth.BluetoothProfile.ServiceListener
        public final void onServiceConnected(int profile, BluetoothProfile proxy) {
            // Callbacks for other profiles are ignored.
            if (profile == BluetoothProfile.A2DP) {
                // Checks each connected A2DP device; a name containing the first entry of
                // ConverterSettings.DEVICE_NAMES sets the flag, and a list with no match leaves it
                // as it was.
                BluetoothA2dp bluetoothA2dp = (BluetoothA2dp) proxy;
                List<BluetoothDevice> connectedDevices = bluetoothA2dp.getConnectedDevices();
                if (connectedDevices.size() != 0) {
                    Iterator<BluetoothDevice> it = connectedDevices.iterator();
                    while (it.hasNext()) {
                        if (it.next().getName().contains(ConverterSettings.DEVICE_NAMES[0])) {
                            BluetoothSppService.this.a2dpConnected = true;
                        }
                    }
                }
                // The proxy is released right after each check, so ProfileProbeThread requests a
                // new one on every pass.
                BluetoothSppService.this.adapter.closeProfileProxy(BluetoothProfile.A2DP, bluetoothA2dp);
            }
        }

        @Override // android.bluetooth.BluetoothProfile.ServiceListener
        public final void onServiceDisconnected(int profile) {
            if (profile == BluetoothProfile.A2DP) {
                BluetoothSppService.this.a2dpConnected = false;
            }
        }
    }

    /**
     * Shared failure path for ConnectUUIDThread. The state guard means a failure when the service
     * is already at STATE_NONE posts nothing; otherwise it tears down, resets and posts what 1
     * with arg1 0.
     */
    public static void connectionFailed(BluetoothSppService service) {
        Log.d("c", "connectionFailed");
        if (service.state != STATE_NONE) {
            service.stop();
            service.state = STATE_NONE;
            service.handler.obtainMessage(1, 0, -1).sendToTarget();
        }
    }

    public final class ConnectUUIDThread extends Thread {

        public final BluetoothDevice device;

        public final BluetoothSocket socket;

        /**
         * Only builds the socket; no connection is tried until run(). If creation throws, socket
         * stays null and run() reports a failure instead.
         */
        public ConnectUUIDThread(BluetoothDevice device) {
            BluetoothSocket bluetoothSocket = null;
            this.device = device;
            try {
                bluetoothSocket = device.createRfcommSocketToServiceRecord(BluetoothSppService.this.sppUuid);
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.socket = bluetoothSocket;
        }

        @Override // java.lang.Thread, java.lang.Runnable
        public final void run() {
            setName("ConnectToThread");
            BluetoothSppService bluetoothSppService = BluetoothSppService.this;
            // Discovery is cancelled first because an ongoing scan slows RFCOMM connects.
            if (bluetoothSppService.adapter.isDiscovering()) {
                bluetoothSppService.adapter.cancelDiscovery();
            }
            BluetoothSocket bluetoothSocket = this.socket;
            if (bluetoothSocket == null) {
                Log.e("c", "mmSocket is null ");
                BluetoothSppService.connectionFailed(bluetoothSppService);
                return;
            }
            try {
                // Blocks until connected or failed; closing this socket from stop() makes it
                // throw, which also ends in connectionFailed.
                bluetoothSocket.connect();
            } catch (IOException e) {
                e.printStackTrace();
                BluetoothSppService.connectionFailed(bluetoothSppService);
                return;
            }
            // The reader is started before state becomes 6, and its loop skips all I/O until it
            // sees 6.
            bluetoothSppService.connectedThread = bluetoothSppService.new ConnectedUUIDThread(bluetoothSocket);
            bluetoothSppService.connectedThread.start();
            bluetoothSppService.state = 6;
            // what 1 with arg1 0 ends the connecting phase that connect() announced with arg1 1,
            // and what 0 with arg1 1 marks the link as up.
            bluetoothSppService.handler.obtainMessage(1, 0, -1).sendToTarget();
            bluetoothSppService.handler.obtainMessage(0, 1, -1).sendToTarget();
            Message nameMessage = bluetoothSppService.handler.obtainMessage(4);
            Bundle bundle = new Bundle();
            bundle.putString("device_name", this.device.getName());
            nameMessage.setData(bundle);
            bluetoothSppService.handler.sendMessage(nameMessage);
        }
    }

    /** starts a connection as the welcome screen does: the RFCOMM connect, state 1 until it is up */
    public final void connect(BluetoothDevice device) {
        // State 1 is not STATE_NONE, so a failure during this attempt passes connectionFailed's
        // guard and is reported.
        state = 1;
        handler.obtainMessage(1, 1, -1).sendToTarget();
        (connectThread = new ConnectUUIDThread(device)).start();
    }

    public BluetoothSppService(Context context, SyncHandler syncHandler) {
        Log.d("c", "BluetoothSppService ");
        this.context = context;
        this.handler = syncHandler;
        this.state = STATE_NONE;
        this.adapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Tears down in order: the connected reader, then any pending connect socket, then the probe.
     * Closing streams and sockets ends blocked I/O in those threads, and close errors are only
     * logged. state is left alone; each caller in this file sets STATE_NONE right after.
     */
    public final void stop() {
        ConnectedUUIDThread connectedUUIDThread = this.connectedThread;
        if (connectedUUIDThread != null) {
            connectedUUIDThread.stopped = true;
            try {
                connectedUUIDThread.inputStream.close();
                connectedUUIDThread.outputStream.close();
                connectedUUIDThread.socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.connectedThread = null;
        }
        ConnectUUIDThread connectUUIDThread = this.connectThread;
        if (connectUUIDThread != null) {
            Log.d("c", "close connect socket");
            BluetoothSocket bluetoothSocket = connectUUIDThread.socket;
            if (bluetoothSocket != null) {
                try {
                    bluetoothSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            this.connectThread = null;
        }
        ProfileProbeThread profileProbeThread = this.probeThread;
        if (profileProbeThread != null) {
            // The probe is not interrupted; it sees the flag once its current wait of up to a
            // second returns.
            profileProbeThread.stopped = true;
            this.probeThread = null;
        }
    }

    public final class ConnectedUUIDThread extends Thread {

        public boolean stopped;

        public final InputStream inputStream;

        public final OutputStream outputStream;

        /**
         * Incoming bytes are fed in and come out as packets in receivedPackets; outgoing data
         * waits in sendQueue until pollWrite takes it.
         */
        public final MessageBuffer messageBuffer;

        /**
         * A stream whose lookup throws stays null; the error is only logged.
         */
        public ConnectedUUIDThread(BluetoothSocket socket) {
            this.socket = socket;
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                inputStream = socket.getInputStream();
                outputStream = socket.getOutputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.inputStream = inputStream;
            this.outputStream = outputStream;
            this.messageBuffer = new MessageBuffer();
            this.stopped = false;
        }

        /* Polls the socket, forwards parsed packets to the handler and writes queued data. */
        @Override // java.lang.Thread, java.lang.Runnable
        public final void run() {
            setName("ConnectedThread");
            while (!this.stopped) {
                // The monitor is held so that wait(1) below is legal, which serves as a
                // one-millisecond poll delay.
                synchronized (this) {
                    // Until ConnectUUIDThread sets state 6, each pass only logs and retries
                    // without reading or writing.
                    if (BluetoothSppService.this.state != 6) {
                        Log.e("c", "service not connected");
                        continue;
                    }
                    if (!this.socket.isConnected()) {
                        Log.e("c", "socket not connected");
                        continue;
                    }
                    Throwable error;
                    try {
                        // available() keeps the pass from blocking in read(), so queued writes
                        // still go out when nothing arrives; for example 20 waiting bytes give a
                        // 20-byte array fed whole to the buffer.
                        int available = this.inputStream.available();
                        if (available > 0) {
                            byte[] received = new byte[available];
                            // End of stream: unless already reset, tear down and post what 0 with
                            // arg1 0; the loop ends either way.
                            if (this.inputStream.read(received) == -1) {
                                BluetoothSppService bluetoothSppService = BluetoothSppService.this;
                                if (bluetoothSppService.state == STATE_NONE) {
                                    break;
                                }
                                bluetoothSppService.stop();
                                bluetoothSppService.state = STATE_NONE;
                                bluetoothSppService.handler.obtainMessage(0, 0, -1).sendToTarget();
                                break;
                            }
                            this.messageBuffer.feed(received);
                            // Drains every complete packet, oldest first, as a what 2 message with
                            // the length in arg1 and a new copy of the bytes in obj.
                            while (!this.messageBuffer.receivedPackets.isEmpty()) {
                                Vector<ByteBuffer> packets = this.messageBuffer.receivedPackets;
                                ByteBuffer packet = packets.firstElement();
                                int capacity = packet.capacity();
                                byte[] packetBytes = new byte[capacity];
                                // Copies the backing array up to capacity, ignoring position and
                                // limit; a 12-byte packet yields a 12-byte array and arg1 12.
                                System.arraycopy(packet.array(), 0, packetBytes, 0, capacity);
                                // removeElement drops index 0 here, since the first equal element
                                // is the packet itself.
                                packets.removeElement(packet);
                                BluetoothSppService.this.handler.obtainMessage(2, capacity, -1, packetBytes).sendToTarget();
                            }
                        }
                        // At most one queued write per pass; each written array is echoed as what
                        // 3.
                        if (!this.messageBuffer.sendQueue.isEmpty()) {
                            byte[] outgoing = this.messageBuffer.pollWrite();
                            this.outputStream.write(outgoing);
                            this.outputStream.flush();
                            BluetoothSppService.this.handler.obtainMessage(3, -1, -1, outgoing).sendToTarget();
                        }
                        wait(1L);
                        continue;
                    } catch (IOException e) {
                        error = e;
                    } catch (InterruptedException e) {
                        error = e;
                    }
                    // A read, write or wait failure ends the thread with the same reset as end of
                    // stream.
                    error.printStackTrace();
                    BluetoothSppService bluetoothSppService = BluetoothSppService.this;
                    if (bluetoothSppService.state != STATE_NONE) {
                        bluetoothSppService.stop();
                        bluetoothSppService.state = STATE_NONE;
                        bluetoothSppService.handler.obtainMessage(0, 0, -1).sendToTarget();
                    }
                    return;
                }
            }
        }

        public final BluetoothSocket socket;
    }

    /**
     * Waits for a named A2DP device before connecting over RFCOMM. The match is by name, yet the
     * connect goes to the device given here.
     */
    public final class ProfileProbeThread extends Thread {

        public final BluetoothDevice device;

        public boolean stopped;

        public ProfileProbeThread(BluetoothDevice device) {
            this.device = device;
            this.stopped = false;
        }

        @Override // java.lang.Thread, java.lang.Runnable
        public final void run() {
            setName("ConnectThread");
            // Cleared first so a match from an earlier probe does not end this one at once.
            BluetoothSppService.this.a2dpConnected = false;
            while (!this.stopped) {
                synchronized (this) {
                    try {
                        // getProfileProxy only requests the proxy and the listener runs later, so
                        // the check below may see a match only on a later pass.
                        BluetoothProfile.ServiceListener listener = new A2dpProbeListener();
                        BluetoothSppService bluetoothSppService = BluetoothSppService.this;
                        bluetoothSppService.adapter.getProfileProxy(bluetoothSppService.context, listener, BluetoothProfile.A2DP);
                        Log.d("c", "deviceConnected: " + BluetoothSppService.this.a2dpConnected);
                        if (BluetoothSppService.this.a2dpConnected) {
                            break;
                        } else {
                            wait(1000L);
                        }
                    } catch (InterruptedException e) {
                        // An interrupt is only logged; the loop keeps probing until stopped or
                        // matched.
                        e.printStackTrace();
                    }
                }
            }
            // Reached after a match or after stopped is set; only a match starts a connect thread,
            // with state 3 set before it runs so its own result is not overwritten.
            if (this.stopped) return;
            BluetoothSppService bluetoothSppService = BluetoothSppService.this;
            bluetoothSppService.connectThread = new ConnectUUIDThread(this.device);
            bluetoothSppService.state = 3;
            bluetoothSppService.connectThread.start();
        }
    }
}
