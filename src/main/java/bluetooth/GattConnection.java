package bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.bluetooth.sync.SyncHandler;
import app.clicks.QueueWorkerRunnable;
import app.clicks.QueuedRunnable;
import codec.MessageBuffer;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The BLE link to the head unit, the twin of BluetoothSppService. The head unit offers one GATT service,
 * {@link #SERVICE_UUID}, with one characteristic, {@link #CHARACTERISTIC_UUID}: the app writes encoded frames to it and
 * the head unit notifies its frames through it (enabled through the client configuration descriptor
 * {@link #CLIENT_CONFIG_UUID}). It reports to the handler as the serial link does: what 1 spinner (arg1 1 on, 0 off),
 * what 0 link (arg1 1 up, 0 down), what 2 a received payload, what 3 the bytes written, what 4 the device name.
 * state: 0 disconnected, 1 connecting, 2 connected (BluetoothProfile's values). A link lost while up is retried once,
 * 5 s later, by reconnectTask.
 */
@SuppressLint("MissingPermission")
public final class GattConnection {
    public static final UUID SERVICE_UUID = UUID.fromString("0000FFE0-0000-1000-8000-00805F9B34FB");
    public static final UUID CHARACTERISTIC_UUID = UUID.fromString("0000FFE1-0000-1000-8000-00805F9B34FB");
    public static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");

    public final Context context;
    public final Handler handler;
    public volatile int state = BluetoothProfile.STATE_DISCONNECTED;
    public BluetoothGatt gatt;
    public BluetoothGattCharacteristic characteristic;

    /** payloads to send; the writer encodes each into one frame */
    public final LinkedBlockingQueue<byte[]> outputQueue = new LinkedBlockingQueue<>();
    /** notified bytes, not yet de-framed */
    public final ConcurrentLinkedQueue<byte[]> inputQueue = new ConcurrentLinkedQueue<>();
    public final MessageBuffer messageBuffer = new MessageBuffer();
    public IoThread reader;
    public IoThread writer;

    public Timer reconnectTimer;
    public TimerTask reconnectTask;

    public final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt bluetoothGatt, int status, int newState) {
            Log.d("a", "gatt state " + newState + " status " + status);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                bluetoothGatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                boolean wasUp = state == BluetoothProfile.STATE_CONNECTED;
                stopIo();
                characteristic = null;
                state = BluetoothProfile.STATE_DISCONNECTED;
                handler.obtainMessage(1, 0, -1).sendToTarget();
                if (wasUp) {
                    handler.obtainMessage(0, 0, -1).sendToTarget();
                    scheduleReconnect();
                }
            }
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onServicesDiscovered(BluetoothGatt bluetoothGatt, int status) {
            BluetoothGattService service = bluetoothGatt.getService(SERVICE_UUID);
            BluetoothGattCharacteristic found = service == null ? null : service.getCharacteristic(CHARACTERISTIC_UUID);
            if (found == null) {
                Log.e("a", "head unit service not found");
                bluetoothGatt.disconnect();
                return;
            }
            bluetoothGatt.setCharacteristicNotification(found, true);
            BluetoothGattDescriptor descriptor = found.getDescriptor(CLIENT_CONFIG_UUID);
            if (descriptor != null) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                bluetoothGatt.writeDescriptor(descriptor);
            }
            characteristic = found;
            startIo();
            state = BluetoothProfile.STATE_CONNECTED;
            handler.obtainMessage(1, 0, -1).sendToTarget();
            handler.obtainMessage(0, 1, -1).sendToTarget();
            Message name = handler.obtainMessage(4);
            Bundle bundle = new Bundle();
            bundle.putString("device_name", bluetoothGatt.getDevice().getName());
            name.setData(bundle);
            handler.sendMessage(name);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic changed, byte[] value) {
            inputQueue.add(value.clone());
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicChanged(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic changed) {
            inputQueue.add(changed.getValue().clone());
        }
    };

    public GattConnection(Context context, SyncHandler handler) {
        this.context = context;
        this.handler = handler;
    }

    /** starts a connection as the welcome screen does */
    public final void connect(BluetoothDevice device) {
        state = BluetoothProfile.STATE_CONNECTING;
        handler.obtainMessage(1, 1, -1).sendToTarget();
        gatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        if (gatt == null || !gatt.connect()) {
            state = BluetoothProfile.STATE_DISCONNECTED;
            handler.obtainMessage(1, 0, -1).sendToTarget();
        }
    }

    final void scheduleReconnect() {
        if (reconnectTimer != null) reconnectTimer.cancel();
        reconnectTimer = new Timer();
        reconnectTask = new TimerTask() {
            @Override
            public void run() {
                BluetoothGatt lost = gatt;
                if (state != BluetoothProfile.STATE_DISCONNECTED || lost == null) return;
                state = BluetoothProfile.STATE_CONNECTING;
                handler.obtainMessage(1, 1, -1).sendToTarget();
                if (!lost.connect()) {
                    state = BluetoothProfile.STATE_DISCONNECTED;
                    handler.obtainMessage(1, 0, -1).sendToTarget();
                }
            }
        };
        reconnectTimer.schedule(reconnectTask, 5000L);
    }

    final synchronized void startIo() {
        stopIo();
        inputQueue.clear();
        outputQueue.clear();
        reader = new IoThread(this, false);
        writer = new IoThread(this, true);
        reader.start();
        writer.start();
    }

    final synchronized void stopIo() {
        if (reader != null) reader.stopped = true;
        if (writer != null) writer.stopped = true;
        reader = null;
        writer = null;
    }

    /**
     * One of the link's two loops, holding its stop flag: the reader (QueuedRunnable kind 1) de-frames notified bytes
     * and hands each payload to the handler, the writer (QueueWorkerRunnable kind 1) frames queued payloads and writes
     * them to the characteristic, one per 10 ms at most.
     */
    public static final class IoThread extends Thread {
        public volatile boolean stopped;
        public final GattConnection connection;
        public final boolean writes;

        public IoThread(GattConnection connection, boolean writes) {
            this.connection = connection;
            this.writes = writes;
            setName(writes ? "GattWriteThread" : "GattReadThread");
        }

        @Override
        public void run() {
            (writes ? new QueueWorkerRunnable(QueueWorkerRunnable.SEND_QUEUED_MESSAGE, this) : new QueuedRunnable(QueuedRunnable.SEND_QUEUED_MESSAGE, this)).run();
        }
    }
}
