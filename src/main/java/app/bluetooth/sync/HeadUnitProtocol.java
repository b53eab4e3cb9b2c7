/*
 * Turns byte packets from a connected audio unit into fields of a shared DeviceState, tells the
 * matching listeners in CallbackRegistry, and builds the packets sent back over the same Bluetooth
 * link. Each incoming packet goes through parseCommand. Its first unsigned byte picks a handler.
 * For the grouped ids (144, 145, 146, 153, 154, 176, 177) a second byte picks a sub-handler, which
 * writes state and then notifies. Outgoing packets are assembled by the sendCommand/sendPrefixed
 * family and all end in sendPacket, which uses the GATT output queue for LE devices and the SPP
 * send queue for the rest. One process-wide instance from getInstance holds the connection, the
 * sync flag and the timers. deviceState must be set before parsing; sends with no connection are
 * dropped; release tears the link and timers down.
 */
package app.bluetooth.sync;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

import bluetooth.BluetoothSppService;
import codec.MessageBuffer;
import app.player.PlayerUtils;
import state.DeviceState;
import state.DspSettings;
import state.MediaState;
import util.AppUtils;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

/**
 * All session state lives in public fields that other classes read and write directly.
 * parseCommand and the senders work on whatever connection and deviceState hold at the moment of
 * the call. Apart from the class lock in getInstance and the connectedThread lock in sendPacket,
 * nothing here coordinates access between threads.
 */
public final class HeadUnitProtocol {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built object to
     * every thread. The field is public, so outside code can also replace it.
     */
    public static volatile HeadUnitProtocol instance;
    /**
     * Holds every listener list and notify method that parseCommand reaches. The alias fields
     * declared below point at this same object, so a listener added through any alias receives the
     * same events.
     */
    public final CallbackRegistry listeners = new CallbackRegistry();
    /**
     * Target of every write in parseCommand. It is dereferenced with no null check, so it must be
     * assigned before the first packet is parsed, or parsing throws NullPointerException.
     */
    public DeviceState deviceState;
    /**
     * The current link. disconnect, sendPacket and release check it for null, and the type of its
     * device chooses between the GATT path and the SPP path.
     */
    public DeviceSession connection;

    public SyncHandler commandSink;

    /**
     * parseCommand sets this to zero for every packet of at least one byte, whatever the command
     * id, including ids that reach the default branch.
     */
    public int silentPeriods;

    /**
     * release cancels and nulls this timer. A cancelled java.util.Timer cannot schedule again, so
     * a new Timer is needed after release.
     */
    public Timer pollTimer;

    /**
     * Used by VibrationHandler.handleMessage with no null check, so it must be assigned before any
     * vibration message is handled.
     */
    public Vibrator vibrator;
    /**
     * vibrateOnTouch dereferences this handler directly, so it must exist before the first call.
     */
    public VibrationHandler vibrationHandler;

    /**
     * Set to true by the sync handler of command 1. Only release sets it back to false; a sync
     * packet that does not match leaves it unchanged.
     */
    public boolean synced;
    /**
     * Cancelled and nulled in release along with the timers, so it does not fire after the link
     * has been torn down.
     */
    public SyncTimeoutTask connectionWatcher;

    /**
     * Cancelled and nulled by release after silenceTask. Like pollTimer, it cannot be reused once
     * cancelled.
     */
    public Timer silenceTimer;
    public TimerTask silenceTask;
    public int retryCount;

    /** the listener registry under the names the screens use */
    public final CallbackRegistry callbacks = listeners, callbackRegistry = listeners, registry = listeners,
            activityRegistry = listeners;
    /** this protocol as the source screens reach it */
    public final HeadUnitProtocol service = this;
    /** link up (SPP connected or GATT ready); SyncHandler keeps it */
    public volatile boolean connected;

    /**
     * Double-checked locking. The unsynchronized first test keeps the usual path free of locking.
     * The second test, inside the class lock, stops two threads that both saw null from creating
     * two instances. This only works because instance is volatile.
     */
    public static HeadUnitProtocol getInstance() {
        if (instance == null) {
            synchronized (HeadUnitProtocol.class) {
                if (instance == null) {
                    instance = new HeadUnitProtocol();
                }
            }
        }
        return instance;
    }

    /**
     * Reads byte 0 as unsigned, so 0x9A gives 154, not -102. This is what lets the case labels
     * from 144 to 182 in parseCommand match at all. An empty array throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int getCmd(byte[] data) {
        return Byte.toUnsignedInt(data[0]);
    }

    /**
     * Returns a new array holding everything after the first byte; for example, {0x07, 0x02} gives
     * {0x02}. A one-byte input gives an empty array. An empty input asks for size -1 and throws
     * NegativeArraySizeException.
     */
    public static byte[] sliceProtocolId(byte[] data) {
        byte[] newData = new byte[data.length - 1];
        System.arraycopy(data, 1, newData, 0, newData.length);
        return newData;
    }

    /**
     * Bounds test used before the indexed writes that take their index from packet data. An index
     * read from a signed byte of 0x80 or more arrives here negative and is rejected, as is any
     * index at or above length. For example, inRange(3, 3) is false.
     */
    private static boolean inRange(int index, int length) {
        return index >= 0 && index < length;
    }

    /**
     * Does nothing when there is no connection or no device. An LE device is torn down through
     * gattConnection and any other device through sppConnection. Each branch that changes a state
     * field also posts a message carrying the new state to that connection's handler.
     */
    public final void disconnect() {
        if (connection == null) return;

        var device = connection.device;
        if (device != null) {
            // gattConnection is used here with no null check, so an LE session must always carry
            // one.
            if (device.getType() == BluetoothDevice.DEVICE_TYPE_LE) {
                var gattConnection = connection.gattConnection;
                // gatt can still be null, for example before a connection attempt has produced
                // one. In that case only the connecting-state reset below can apply.
                if (gattConnection.gatt != null) {
                    gattConnection.gatt.disconnect();
                }

                // Only a connection still in STATE_CONNECTING is forced to STATE_DISCONNECTED
                // here. A connected GATT keeps its state field unchanged by this method. The
                // posted message has what 1, arg1 set to the new state and arg2 -1.
                if (gattConnection.state == BluetoothProfile.STATE_CONNECTING) {
                    gattConnection.state = BluetoothProfile.STATE_DISCONNECTED;
                    gattConnection.handler.obtainMessage(1, gattConnection.state, -1).sendToTarget();
                }
            } else {
                // On the SPP side, stop runs first. Then the state becomes STATE_NONE and a
                // message with what 0 and arg1 0 is posted. This happens whatever the previous
                // state was, so calling disconnect twice posts twice.
                var sppConnection = connection.sppConnection;
                sppConnection.stop();
                sppConnection.state = BluetoothSppService.STATE_NONE;
                sppConnection.handler.obtainMessage(0, 0, -1).sendToTarget();
            }
        }
    }

    /**
     * Dispatches one packet. Byte 0, read unsigned, selects the handler, and the remaining bytes
     * become value. Each handler first writes decoded fields into deviceState and then calls
     * listeners synchronously on the caller's thread, so listeners see the updated state. Most
     * handlers read fixed indices of value with no length test, so callers must pass complete
     * packets. Only handlers with explicit length or inRange tests drop short or out-of-range data
     * silently, without notifying anyone.
     */
    public final void parseCommand(byte[] data) {
        if (data == null) {
            Log.e("d", "parserCommand packet is null!");
            return;
        }

        // An empty packet returns here before logging and before silentPeriods is reset.
        if (data.length < 1) return;

        Log.d("d", "parser cmd: " + AppUtils.toHexString(data));

        int command = getCmd(data);
        byte[] value = sliceProtocolId(data);
        // The reset happens before dispatch. Packets that end in default, or that throw inside a
        // handler, still count as activity.
        silentPeriods = 0;

        // Ids come in two shapes. Flat ids (1 to 97, 158, 159, 181, 182) carry their payload
        // directly. Grouped ids (144, 145, 146, 153, 154, 176, 177) start their payload with a
        // sub-command byte. Many grouped sub-commands repeat a flat command's handling line for
        // line, so a change to one copy needs the same change in the other. Unknown flat ids are
        // logged in default; unknown sub-ids fall out of their inner switch without a log.
        switch (command) {
            case 1: {//信号量
                Log.d("d", "ProtocolId.ReceiveId.SYNC_SIGNAL");
                // Sync succeeds when byte 0 equals syncValue, or whenever syncValue is 0. For
                // example, with syncValue 5, a byte of 5 sets synced and a byte of 6 leaves it as
                // it was. Version and type are optional trailing bytes; when they are absent,
                // earlier values stay.
                if (deviceState.system.syncValue == value[0] || deviceState.system.syncValue == 0) {
                    synced = true;
                }
                if (value.length > 1) {
                    deviceState.system.version = value[1];
                }
                if (value.length > 2) {
                    deviceState.system.type = value[2];
                }

                break;
            }
            case 2: {//支持的功能模式
                Log.d("d", "ProtocolId.ReceiveId.SYNC_MODE");
                // Three payload bytes give 24 capability bits, read with extractBits at positions
                // 0 to 7 of value[0], value[1] and value[2]; all three bytes are required. Some
                // capabilities span several bits and are stored as their OR: card (value[0] bits 3
                // to 5), aux in (value[0] bit 7, value[1] bit 1, value[2] bit 2), AV in, SXM and
                // TV. For example, if only value[0] bit 4 yields non-zero, supportCard becomes
                // true and radio, disc and USB become false.
                deviceState.system.supportRadio = PlayerUtils.extractBits(value[0], 0) != 0;
                deviceState.system.supportDisc = PlayerUtils.extractBits(value[0], 1) != 0;
                deviceState.system.supportUsb = PlayerUtils.extractBits(value[0], 2) != 0;
                final int supportCard1 = PlayerUtils.extractBits(value[0], 3);
                final int supportCard2 = PlayerUtils.extractBits(value[0], 4);
                final int supportCard3 = PlayerUtils.extractBits(value[0], 5);
                deviceState.system.hasBtMusic = PlayerUtils.extractBits(value[0], 6) != 0;
                final int supportAuxIn1 = PlayerUtils.extractBits(value[0], 7);
                final int supportAvIn1 = PlayerUtils.extractBits(value[1], 0);
                final int supportAuxIn2 = PlayerUtils.extractBits(value[1], 1);
                final int supportAvIn2 = PlayerUtils.extractBits(value[1], 2);
                final int supportSxm1 = PlayerUtils.extractBits(value[1], 3);
                final int supportTv1 = PlayerUtils.extractBits(value[1], 4);
                final int supportTv2 = PlayerUtils.extractBits(value[1], 5);
                final int supportTv3 = PlayerUtils.extractBits(value[1], 6);
                final int supportTv4 = PlayerUtils.extractBits(value[1], 7);
                deviceState.system.supportGps = PlayerUtils.extractBits(value[2], 0) != 0;
                deviceState.system.hasSettings = PlayerUtils.extractBits(value[2], 1) != 0;
                final int supportAuxIn3 = PlayerUtils.extractBits(value[2], 2);
                final int supportAvIn3 = PlayerUtils.extractBits(value[2], 3);
                final int supportSxm2 = PlayerUtils.extractBits(value[2], 4);
                deviceState.system.supportExtra1 = PlayerUtils.extractBits(value[2], 5) != 0;
                deviceState.system.supportExtra2 = PlayerUtils.extractBits(value[2], 6) != 0;
                deviceState.system.supportAnalogIn = PlayerUtils.extractBits(value[2], 7) != 0;
                deviceState.system.supportCard = supportCard1 != 0 || supportCard2 != 0 || supportCard3 != 0;
                deviceState.system.supportAuxIn = supportAuxIn1 != 0 || supportAuxIn2 != 0 || supportAuxIn3 != 0;
                deviceState.system.supportAvIn = supportAvIn1 != 0 || supportAvIn2 != 0 || supportAvIn3 != 0;
                deviceState.system.supportSxm = supportSxm1 != 0 || supportSxm2 != 0;
                deviceState.system.supportTv = supportTv1 != 0 || supportTv2 != 0 || supportTv3 != 0 || supportTv4 != 0;
                Log.d("d", "supportRadio: " + deviceState.system.supportRadio);
                Log.d("d", "supportDisc: " + deviceState.system.supportDisc);
                Log.d("d", "supportUsb: " + deviceState.system.supportUsb);
                Log.d("d", "supportCard: " + deviceState.system.supportCard);
                Log.d("d", "supportBtMusic: " + deviceState.system.hasBtMusic);
                Log.d("d", "supportAuxIn: " + deviceState.system.supportAuxIn);
                Log.d("d", "supportAvIn: " + deviceState.system.supportAvIn);
                Log.d("d", "supportSxm: " + deviceState.system.supportSxm);
                Log.d("d", "supportTv: " + deviceState.system.supportTv);
                Log.d("d", "supportGps: " + deviceState.system.supportGps);
                Log.d("d", "supportAnalogIn: " + deviceState.system.supportAnalogIn);
                Log.d("d", "supportSetup: " + deviceState.system.hasSettings);
                // Listeners get the raw three-byte payload, not the decoded flags. Every flag
                // above is written before this call, so listeners can read them from deviceState.
                listeners.notifySyncMode(value);
                break;
            }
            case 3: {//MCU版本
                Log.d("d", "ProtocolId.ReceiveId.MCU_VERSION");
                // Copies at most mcuVersion.length bytes. A shorter payload overwrites only the
                // leading bytes and keeps the tail from an earlier version packet. For example, a
                // 4-byte buffer that receives 2 bytes keeps its last 2.
                System.arraycopy(value, 0, deviceState.system.mcuVersion, 0, Math.min(value.length, deviceState.system.mcuVersion.length));
                break;
            }
            case 4: {//通知实体按键被按下
                Log.d("d", "ProtocolId.ReceiveId.KEYCODE");
                // Key events are not stored; the payload is only forwarded.
                listeners.notifyKeyCode(value);
                break;
            }
            case 5: {//主界面
                Log.d("d", "ProtocolId.ReceiveId.MAIN_VIEW");
                // Notifies only when the byte differs from the stored view, so repeating the
                // current main view produces no callback. Sub view (command 6) works the same way.
                // Source (command 7) stores and notifies on every packet.
                if (deviceState.system.mainView != value[0]) {
                    deviceState.system.mainView = value[0];
                    listeners.notifyMainView(value);
                }
                break;
            }
            case 6: {//单界面
                Log.d("d", "ProtocolId.ReceiveId.SUB_VIEW");
                if (deviceState.system.subView != value[0]) {
                    deviceState.system.subView = value[0];
                    listeners.notifySubView(value);
                }
                break;
            }
            case 7: {//当前源
                Log.d("d", "ProtocolId.ReceiveId.SOURCE");
                deviceState.system.source = value[0];
                listeners.notifySource(value);
                break;
            }
            case 8: {//调音页可以配置的功能
                Log.d("d", "ProtocolId.ReceiveId.SYNC_SETUP");
                // Byte 0 is required and gives eight setup flags at bits 0 to 7. Bytes 1 and 2 are
                // optional. When they are absent, their flags keep the values from an earlier
                // packet instead of being cleared.
                deviceState.system.supportTrebleBass = PlayerUtils.extractBits(value[0], 0) != 0;
                deviceState.system.supportZone = PlayerUtils.extractBits(value[0], 1) != 0;
                deviceState.system.supportEq = PlayerUtils.extractBits(value[0], 2) != 0;
                deviceState.system.supportFaderBalance = PlayerUtils.extractBits(value[0], 3) != 0;
                deviceState.system.supportSubwooferLoudness = PlayerUtils.extractBits(value[0], 4) != 0;
                deviceState.system.supportGain = PlayerUtils.extractBits(value[0], 5) != 0;
                deviceState.system.supportTimeAlignment = PlayerUtils.extractBits(value[0], 6) != 0;
                deviceState.system.supportXover = PlayerUtils.extractBits(value[0], 7) != 0;

                Log.d("d", "supportTrebleBass: " + deviceState.system.supportTrebleBass);
                Log.d("d", "supportZone: " + deviceState.system.supportZone);
                Log.d("d", "supportEq: " + deviceState.system.supportEq);
                Log.d("d", "supportFaderBalance: " + deviceState.system.supportFaderBalance);
                Log.d("d", "supportSubwooferLoudness: " + deviceState.system.supportSubwooferLoudness);
                Log.d("d", "supportGain: " + deviceState.system.supportGain);
                Log.d("d", "supportTimeAlignment: " + deviceState.system.supportTimeAlignment);
                Log.d("d", "supportXover: " + deviceState.system.supportXover);

                if (value.length > 1) {
                    // Only bits 0, 3, 4, 5 and 6 of the second byte are read. Setting any other
                    // bit has no effect on state.
                    deviceState.system.supportRgb = PlayerUtils.extractBits(value[1], 0) != 0;
                    deviceState.system.supportRgbAll = PlayerUtils.extractBits(value[1], 3) != 0;
                    deviceState.system.supportRgbZone1 = PlayerUtils.extractBits(value[1], 4) != 0;
                    deviceState.system.supportRgbZone2 = PlayerUtils.extractBits(value[1], 5) != 0;
                    deviceState.system.supportRgbExtra = PlayerUtils.extractBits(value[1], 6) != 0;

                    Log.d("d", "supportRgb: " + deviceState.system.supportRgb);
                    Log.d("d", "supportRgbAll: " + deviceState.system.supportRgbAll);
                    Log.d("d", "supportRgbZone1: " + deviceState.system.supportRgbZone1);
                    Log.d("d", "supportRgbZone2: " + deviceState.system.supportRgbZone2);
                }

                if (value.length > 2) {
                    // Only bits 0, 1 and 7 of the third byte are read.
                    deviceState.system.supportDimmer = PlayerUtils.extractBits(value[2], 0) != 0;
                    deviceState.system.supportDisplay = PlayerUtils.extractBits(value[2], 1) != 0;
                    deviceState.system.supportReset = PlayerUtils.extractBits(value[2], 7) != 0;

                    Log.d("d", "supportDimmer: " + deviceState.system.supportDimmer);
                    Log.d("d", "supportDisplay: " + deviceState.system.supportDisplay);
                    Log.d("d", "supportReset: " + deviceState.system.supportReset);
                }
                // Sent after all optional bytes are decoded, with the whole payload, so listeners
                // see the flags from this same packet.
                listeners.notifySyncSetup(value);
                break;
            }
            case 9: {//静音
                Log.d("d", "ProtocolId.ReceiveId.MUTE");
                // Any non-zero byte counts as muted; only 0 unmutes.
                deviceState.dsp.volume.muted = value[0] != 0;
                for (var callback : listeners.volumeListeners)
                    callback.onMuteChanged();
                break;
            }
            case 10: {//音量值
                Log.d("d", "ProtocolId.ReceiveId.VOLUME");
                // Stored as the raw signed byte, so a level of 0x80 or more reads back negative
                // from deviceState.
                deviceState.dsp.volume.level = value[0];
                for (var callback : listeners.volumeListeners)
                    callback.onVolumeChanged();
                break;
            }
            case 11: {
                Log.d("d", "ProtocolId.ReceiveId.ID3_META_DATA_CHANGE");
                // The source byte goes through MediaState.toSourceIndex before setSource. The ID3
                // text, play state and time handlers that follow always write through currentInfo,
                // which is looked up again on each packet.
                deviceState.media.setSource(MediaState.toSourceIndex(value[0]));
                for (var callback : listeners.id3Listeners)
                    callback.onId3MetaDataChanged();
                break;
            }
            case 12: {
                Log.d("d", "ProtocolId.ReceiveId.ID3_NAME");
                var id3 = deviceState.media.currentInfo();
                // Stores a copy of the payload, so the stored bytes do not change if the packet
                // array is reused. These plain variants always record encoding 1. Commands 66 to
                // 69 take the encoding from the packet instead.
                id3.name = Arrays.copyOf(value, value.length);
                id3.nameEncoding = 1;
                listeners.notifyId3Name(value);
                break;
            }
            case 13: {
                Log.d("d", "ProtocolId.ReceiveId.ID3_TITLE");
                var id3 = deviceState.media.currentInfo();
                id3.title = Arrays.copyOf(value, value.length);
                id3.titleEncoding = 1;
                listeners.notifyId3Title(value);
                break;
            }
            case 14: {
                Log.d("d", "ProtocolId.ReceiveId.ID3_ARTIST");
                var id3 = deviceState.media.currentInfo();
                id3.artist = Arrays.copyOf(value, value.length);
                id3.artistEncoding = 1;
                listeners.notifyId3Artist(value);
                break;
            }
            case 15: {
                Log.d("d", "ProtocolId.ReceiveId.ID3_ALBUM");
                var id3 = deviceState.media.currentInfo();
                id3.album = Arrays.copyOf(value, value.length);
                id3.albumEncoding = 1;
                listeners.notifyId3Album(value);
                break;
            }
            case 16: {
                Log.d("d", "ProtocolId.ReceiveId.PLAY_STATUS");
                // Any non-zero byte means playing.
                deviceState.media.currentInfo().playing = value[0] != 0;
                for (var callback : listeners.playStateListeners)
                    callback.onPlayStatusChanged();
                break;
            }
            case 17: {
                Log.d("d", "ProtocolId.ReceiveId.TOTAL_TIME");
                // The three payload bytes are passed to set in order, so the packet must carry at
                // least three bytes. The play time in command 18 uses the same layout.
                deviceState.media.currentInfo().totalTime.set(value[0], value[1], value[2]);
                for (var callback : listeners.playStateListeners)
                    callback.onTotalTimeChanged();
                break;
            }
            case 18: {
                Log.d("d", "ProtocolId.ReceiveId.PLAY_TIME");
                deviceState.media.currentInfo().playTime.set(value[0], value[1], value[2]);
                for (var callback : listeners.playStateListeners)
                    callback.onPlayTimeChanged();
                break;
            }
            case 19: {
                Log.d("d", "ProtocolId.ReceiveId.EQ_TYPE");
                deviceState.dsp.eq.type = value[0];
                listeners.notifyEqType(value);
                break;
            }
            case 20: {
                Log.d("d", "ProtocolId.ReceiveId.EQ_RANGE");
                // Layout: band count, max level, then one byte pair per band starting at index 2.
                // The loop stops at the first limit it hits: bandCount, the length of frequencies,
                // or the last complete pair. For example, bandCount 3 with a 7-byte payload reads
                // pairs (2,3) and (4,5), then stops because index 7 is past the end; the third
                // frequency keeps its old value. A bandCount byte of 0x80 or more is negative, and
                // no frequency is written.
                deviceState.dsp.eq.bandCount = value[0];
                deviceState.dsp.eq.maxLevel = value[1];
                for (int i = 0; i < deviceState.dsp.eq.bandCount && i < deviceState.dsp.eq.frequencies.length && i * 2 + 3 < value.length; i++) {
                    deviceState.dsp.eq.frequencies[i] = PlayerUtils.bytesToShort(value[i * 2 + 2], value[i * 2 + 3]);
                }

                // Range listeners are called first, then notifyEqChanged with the raw payload.
                // Listeners relying on both see them in this order.
                for (var callback : listeners.eqListeners)
                    callback.onEqRangeChanged();
                listeners.notifyEqChanged(value);
                break;
            }
            case 21: {
                Log.d("d", "ProtocolId.ReceiveId.SINGLE_EQ");
                // value[0] is read before the length test, so at least one byte is needed. Reading
                // it unsigned turns 0xFF into 255, which then fails the range test instead of
                // becoming -1. With fewer than two bytes, or a band outside levels, nothing is
                // stored and no listener runs.
                int idx = Byte.toUnsignedInt(value[0]);
                if (value.length < 2 || !inRange(idx, deviceState.dsp.eq.levels.length)) break;
                deviceState.dsp.eq.levels[idx] = value[1];

                for (var callback : listeners.eqListeners)
                    callback.onSingleEqChanged(value);
                break;
            }
            case 22: {
                Log.d("d", "ProtocolId.ReceiveId.ALL_EQ");
                // Layout: type byte, then one level per band. Levels past the end of the levels
                // array are dropped, and a short payload updates only the leading bands. Both
                // notifications get the full payload, type byte included.
                deviceState.dsp.eq.type = value[0];

                // Needs at least one byte; for an empty payload the size is -1 and the allocation
                // throws NegativeArraySizeException.
                byte[] temp = new byte[value.length - 1];
                System.arraycopy(value, 1, temp, 0, temp.length);
                System.arraycopy(temp, 0, deviceState.dsp.eq.levels, 0, Math.min(temp.length, deviceState.dsp.eq.levels.length));
                listeners.notifyEqType(value);
                listeners.notifyEqChanged(value);
                break;
            }
            case 23: {
                Log.d("d", "ProtocolId.ReceiveId.TREBLE_BASS_RANGE");
                // One range byte sets the same limit for both treble and bass.
                deviceState.dsp.treble.limit = value[0];
                deviceState.dsp.bass.limit = deviceState.dsp.treble.limit;

                for (var callback : listeners.toneListeners)
                    callback.onTrebleBassRangeChanged();
                break;
            }
            case 24: {
                Log.d("d", "ProtocolId.ReceiveId.TREBLE");
                deviceState.dsp.treble.value = value[0];
                listeners.notifyTreble(value);
                break;
            }
            case 25: {
                Log.d("d", "ProtocolId.ReceiveId.BASS");
                deviceState.dsp.bass.value = value[0];
                listeners.notifyBass(value);
                break;
            }
            case 26: {
                Log.d("d", "ProtocolId.ReceiveId.TREBLE_BASS");
                // Combined tone packet: treble from byte 0 and bass from byte 1, so two bytes are
                // required. Both notify methods receive the same two-byte payload.
                deviceState.dsp.treble.value = value[0];
                deviceState.dsp.bass.value = value[1];
                listeners.notifyTreble(value);
                listeners.notifyBass(value);
                break;
            }
            case 27: {
                Log.d("d", "ProtocolId.ReceiveId.FADER_BALANCE_RANGE");
                // A range change also calls notifyFader and notifyBalance with the same one-byte
                // range payload, after the range callbacks.
                deviceState.dsp.faderBalance.range = value[0];
                for (var callback : listeners.faderBalanceListeners)
                    callback.onFaderBalanceRangeChanged();
                listeners.notifyFader(value);
                listeners.notifyBalance(value);
                break;
            }
            case 28: {
                Log.d("d", "ProtocolId.ReceiveId.FADER");
                deviceState.dsp.faderBalance.fader = value[0];
                listeners.notifyFader(value);
                break;
            }
            case 29: {
                Log.d("d", "ProtocolId.ReceiveId.BALANCE");
                deviceState.dsp.faderBalance.balance = value[0];
                listeners.notifyBalance(value);
                break;
            }
            case 30: {
                Log.d("d", "ProtocolId.ReceiveId.FADER_BALANCE");
                // Fader from byte 0 and balance from byte 1, so two bytes are required. Both
                // notifications get the full payload.
                deviceState.dsp.faderBalance.fader = value[0];
                deviceState.dsp.faderBalance.balance = value[1];
                listeners.notifyFader(value);
                listeners.notifyBalance(value);
                break;
            }
            case 31: {
                Log.d("d", "ProtocolId.ReceiveId.SUBWOOFER");
                // Any non-zero byte enables the subwoofer. The subwoofer level in DSP sub-command
                // 11 calls the same onSubwooferChanged callback.
                deviceState.dsp.subwoofer.enabled = value[0] != 0;
                for (var callback : listeners.subwooferListeners)
                    callback.onSubwooferChanged();
                break;
            }
            case 36: {
                Log.d("d", "ProtocolId.ReceiveId.LOUDNESS");
                deviceState.dsp.loudness.enabled = value[0] != 0;
                for (var callback : listeners.loudnessListeners)
                    callback.onLoudnessChanged();
                break;
            }
            case 44: {
                Log.d("d", "ProtocolId.ReceiveId.SKIN_RED");
                // Byte 0 is the colour value and the optional byte 1 is the slot index, default 0.
                // The index is signed, so 0x80 to 0xFF reads negative and inRange drops it, as it
                // drops indices past the array. A dropped packet notifies nobody. For example,
                // {0x40} writes red[0], and {0x40, 0x02} writes red[2].
                int idx = 0;
                if (value.length > 1) {
                    idx = value[1];
                }
                if (!inRange(idx, deviceState.skin.red.length)) break;
                deviceState.skin.red[idx] = value[0];
                for (var callback : listeners.skinListeners)
                    callback.onSkinRedChanged(value);
                break;
            }
            case 45: {
                Log.d("d", "ProtocolId.ReceiveId.SKIN_GREEN");
                int idx = 0;
                if (value.length > 1) {
                    // Same layout and index rules as the red handler, applied to the green array.
                    idx = value[1];
                }
                if (!inRange(idx, deviceState.skin.green.length)) break;
                deviceState.skin.green[idx] = value[0];
                for (var callback : listeners.skinListeners)
                    callback.onSkinGreenChanged(value);
                break;
            }
            case 46: {
                Log.d("d", "ProtocolId.ReceiveId.SKIN_BLUE");
                int idx = 0;
                if (value.length > 1) {
                    // Same layout and index rules as the red handler, applied to the blue array.
                    idx = value[1];
                }
                if (!inRange(idx, deviceState.skin.blue.length)) break;
                deviceState.skin.blue[idx] = value[0];
                for (var callback : listeners.skinListeners)
                    callback.onSkinBlueChanged(value);
                break;
            }
            case 47: {
                Log.d("d", "ProtocolId.ReceiveId.SKIN_RGB");
                // RGB form: three colour bytes, then an optional slot index at byte 3, default 0.
                // The slot must be valid in all three arrays. With fewer than three bytes, nothing
                // is written, so the three colours of a slot always change together.
                int idx = 0;
                if (value.length > 3) {
                    idx = value[3];
                }
                if (value.length < 3 || !inRange(idx, deviceState.skin.red.length)
                        || !inRange(idx, deviceState.skin.green.length)
                        || !inRange(idx, deviceState.skin.blue.length)) break;
                deviceState.skin.red[idx] = value[0];
                deviceState.skin.green[idx] = value[1];
                deviceState.skin.blue[idx] = value[2];
                for (var callback : listeners.skinListeners)
                    callback.onSkinRgbChanged(value);
                break;
            }
            case 48: {
                Log.d("d", "ProtocolId.ReceiveId.SKIN_AUTO");
                int idx = 0;
                if (value.length > 1) {
                    idx = value[1];
                }
                if (!inRange(idx, deviceState.skin.auto.length)) break;
                // Only a byte of exactly 1 turns auto on; 0, 2 or any other value stores false.
                // Slot selection follows the same rules as the colour handlers.
                deviceState.skin.auto[idx] = value[0] == 1;
                for (var callback : listeners.skinListeners)
                    callback.onSkinAutoChanged(value);
                break;
            }
            case 49: {
                Log.d("d", "ProtocolId.ReceiveId.WALLPAPER_RANGE");
                byte wallpaperRange = value[0];
                for (var callback : listeners.wallpaperListeners)
                    callback.onWallpaperChanged();
                break;
            }
            case 50: {
                Log.d("d", "ProtocolId.ReceiveId.WALLPAPER");
                // The wallpaper index is stored as the raw signed byte. It is not checked against
                // any range before the listeners are called.
                deviceState.wallpaper.index = value[0];
                for (var callback : listeners.wallpaperListeners)
                    callback.onWallpaperChanged();
                break;
            }
            case 51: {
                Log.d("d", "ProtocolId.ReceiveId.WALLPAPER_DYNAMIC");
                byte dynamicWallpaper = value[0];
                listeners.notifyWallpaperDynamic(value);
                break;
            }
            case 52: {
                Log.d("d", "ProtocolId.ReceiveId.ZONE");
                deviceState.dsp.faderBalance.zone = value[0];
                for (var callback : listeners.zoneListeners)
                    callback.onZoneChanged();
                break;
            }
            case 53: {
                Log.d("d", "ProtocolId.ReceiveId.DISC_IN");
                // Commands 53, 54 and 55 write slots 1, 2 and 3 of setStatus. Status sub-commands
                // 0, 1 and 2 of group 145 write the same slots, so both packet forms update one
                // shared entry.
                deviceState.media.setStatus(1, value[0] != 0);
                for (var callback : listeners.deviceListeners)
                    callback.onDiscInChanged();
                break;
            }
            case 54: {
                Log.d("d", "ProtocolId.ReceiveId.USB_IN");
                deviceState.media.setStatus(2, value[0] != 0);
                for (var callback : listeners.deviceListeners)
                    callback.onUsbInChanged();
                break;
            }
            case 55: {
                Log.d("d", "ProtocolId.ReceiveId.CARD_IN");
                deviceState.media.setStatus(3, value[0] != 0);
                for (var callback : listeners.deviceListeners)
                    callback.onCardInChanged();
                break;
            }
            case 56: {
                Log.d("d", "ProtocolId.ReceiveId.MUSIC_IN");
                // Music in and aux in are kept on their own objects, deviceState.musicIn and
                // deviceState.auxIn, not in setStatus. Any non-zero byte means present.
                deviceState.musicIn.enabled = value[0] != 0;
                for (var callback : listeners.deviceListeners)
                    callback.onMusicInChanged();
                break;
            }
            case 57: {
                Log.d("d", "ProtocolId.ReceiveId.AUX_IN_IN");
                deviceState.auxIn.enabled = value[0] != 0;
                for (var callback : listeners.deviceListeners)
                    callback.onAuxInChanged();
                break;
            }
            case 66: {
                Log.d("d", "ProtocolId.ReceiveId.ID3_NAME_WITH_ENCODE");
                // Layout: one encoding byte, then the text bytes. The stored text leaves out the
                // encoding byte, but listeners receive the full payload including it. At least one
                // byte is required; otherwise the temp allocation throws
                // NegativeArraySizeException.
                var encode = value[0];
                //所有内容减编码格式
                byte[] temp = new byte[value.length - 1];
                System.arraycopy(value, 1, temp, 0, temp.length);
                var id3 = deviceState.media.currentInfo();
                id3.name = Arrays.copyOf(temp, temp.length);
                id3.nameEncoding = encode;
                listeners.notifyId3Name(value);
                break;
            }
            case 67: {
                Log.d("d", "ProtocolId.ReceiveId.ID3_TITLE_WITH_ENCODE");
                var encode = value[0];
                byte[] temp = new byte[value.length - 1];
                System.arraycopy(value, 1, temp, 0, temp.length);
                var id3 = deviceState.media.currentInfo();
                id3.title = Arrays.copyOf(temp, temp.length);
                id3.titleEncoding = encode;
                listeners.notifyId3Title(value);
                break;
            }
            case 68: {
                Log.d("d", "ProtocolId.ReceiveId.ID3_ARTIST_WITH_ENCODE");
                var encode = value[0];
                byte[] temp = new byte[value.length - 1];
                System.arraycopy(value, 1, temp, 0, temp.length);
                var id3 = deviceState.media.currentInfo();
                id3.artist = Arrays.copyOf(temp, temp.length);
                id3.artistEncoding = encode;
                listeners.notifyId3Artist(value);
                break;
            }
            case 69: {
                Log.d("d", "ProtocolId.ReceiveId.ID3_ALBUM_WITH_ENCODE");
                var encode = value[0];
                byte[] temp = new byte[value.length - 1];
                System.arraycopy(value, 1, temp, 0, temp.length);
                var id3 = deviceState.media.currentInfo();
                id3.album = Arrays.copyOf(temp, temp.length);
                id3.albumEncoding = encode;
                listeners.notifyId3Album(value);
                break;
            }
            case 70: {
                Log.d("d", "ProtocolId.ReceiveId.ID3_PIC");
                // The picture payload is forwarded to listeners and not stored in deviceState.
                listeners.notifyId3Picture(value);
                break;
            }
            case 71: {
                Log.d("d", "ProtocolId.ReceiveId.SKIN_NUM");
                // The skin count is forwarded as is; no state field is written.
                listeners.notifySkinNum(value);
                break;
            }
            case 72: {
                Log.d("d", "ProtocolId.ReceiveId.DISPLAY_ON");
                // Any non-zero byte means the display is on. Display sub-command 12 of group 176
                // does the same.
                deviceState.system.displayOn = value[0] != 0;
                for (var callback : listeners.displayListeners)
                    callback.onDisplayOnChanged();
                break;
            }
            case 80: {
                Log.d("d", "ProtocolId.ReceiveId.RADIO_AREA");
                byte area = value[0];
                break;
            }
            case 81: {
                Log.d("d", "ProtocolId.ReceiveId.RADIO_RDS");
                break;
            }
            case 82: {
                Log.d("d", "ProtocolId.ReceiveId.RADIO_CLOCK");
                break;
            }
            case 83: {
                Log.d("d", "ProtocolId.ReceiveId.RADIO_LOC");
                break;
            }
            case 84: {
                Log.d("d", "ProtocolId.ReceiveId.RADIO_REGION");
                break;
            }
            case 85: {
                Log.d("d", "ProtocolId.ReceiveId.RADIO_STEREO");
                break;
            }
            case 86: {
                Log.d("d", "ProtocolId.ReceiveId.RADIO_PI");
                break;
            }
            case 87: {
                Log.d("d", "ProtocolId.ReceiveId.RADIO_TA");
                break;
            }
            case 88: {
                Log.d("d", "ProtocolId.ReceiveId.RADIO_AF");
                break;
            }
            case 89: {
                Log.d("d", "ProtocolId.ReceiveId.RADIO_PTY");
                break;
            }
            case 90: {
                Log.d("d", "ProtocolId.ReceiveId.RADIO_ICON");
                // bit 0 is read but not stored
                PlayerUtils.extractBits(value[0], 0);
                // Bits 1, 2 and 3 of one byte become the stereo, local and stereo-icon flags, and
                // then the radio listeners get onRadioIconChanged.
                deviceState.radio.stereo = PlayerUtils.extractBits(value[0], 1) != 0;
                deviceState.radio.local = PlayerUtils.extractBits(value[0], 2) != 0;
                deviceState.radio.stereoIcon = PlayerUtils.extractBits(value[0], 3) != 0;
                for (var callback : listeners.radioListeners)
                    callback.onRadioIconChanged();
                break;
            }
            case 91: {
                Log.d("d", "ProtocolId.ReceiveId.RADIO_RDS_ICON");
                // bits 0, 1, 5, 6 and 7 are read but not stored
                PlayerUtils.extractBits(value[0], 0);
                PlayerUtils.extractBits(value[0], 1);
                // Bits 2, 3 and 4 become the eon, ta and af flags. All are written before the RDS
                // icon listeners run.
                deviceState.radio.eon = PlayerUtils.extractBits(value[0], 2) != 0;
                deviceState.radio.ta = PlayerUtils.extractBits(value[0], 3) != 0;
                deviceState.radio.af = PlayerUtils.extractBits(value[0], 4) != 0;
                PlayerUtils.extractBits(value[0], 5);
                PlayerUtils.extractBits(value[0], 6);
                PlayerUtils.extractBits(value[0], 7);
                for (var callback : listeners.rdsIconListeners)
                    callback.onRadioRdsIconChanged();
                break;
            }
            case 92: {
                Log.d("d", "ProtocolId.ReceiveId.RADIO_FREQUENCY");
                // The frequency comes from bytes 0 and 1 through bytesToShort. Byte 2 is split
                // with extractBits: bits 0 to 3 go to band and bits 4 to 7 to highNibble. Three
                // bytes are required.
                deviceState.radio.frequency = PlayerUtils.bytesToShort(value[0], value[1]);
                deviceState.radio.band = PlayerUtils.extractBits(value[2], 0, 1, 2, 3);
                deviceState.radio.highNibble = PlayerUtils.extractBits(value[2], 4, 5, 6, 7);
                for (var callback : listeners.radioListeners)
                    callback.onRadioFrequencyChanged();
                break;
            }
            case 93: {
                Log.d("d", "ProtocolId.ReceiveId.RADIO_CHANNEL");
                // Each byte pair becomes one channel entry. A trailing odd byte is ignored because
                // the count is value.length / 2, and entries past the channels array are dropped.
                // For example, five bytes fill channels[0] and channels[1].
                for (int i = 0; i < value.length / 2 && i < deviceState.radio.channels.length; i++) {
                    deviceState.radio.channels[i] = PlayerUtils.bytesToShort(value[i * 2], value[i * 2 + 1]);
                }
                listeners.notifyRadioChannel(value);
                break;
            }
            case 94: {
                Log.d("d", "ProtocolId.ReceiveId.RADIO_RANGE");
                // A range packet reuses the channel notification and leaves the channels array
                // unchanged.
                listeners.notifyRadioChannel(value);
                break;
            }
            case 95: {
                Log.d("d", "ProtocolId.ReceiveId.RADIO_MESSAGE");
                // Truncating copy, as for the MCU version: a shorter message leaves the old tail
                // bytes in place.
                System.arraycopy(value, 0, deviceState.radio.message, 0, Math.min(value.length, deviceState.radio.message.length));
                for (var callback : listeners.radioListeners)
                    callback.onRadioMessageChanged();
                break;
            }
            case 96: {
                Log.d("d", "ProtocolId.ReceiveId.RADIO_TEXT");
                // Text packets only call the listeners; their payload is not stored.
                for (var callback : listeners.radioListeners)
                    callback.onRadioTextChanged();
                break;
            }
            case 97: {
                Log.d("d", "ProtocolId.ReceiveId.RADIO_PS_CH");
                break;
            }
            case 154: {
                Log.d("d", "ProtocolId.ReceiveId.DSP");
                // DSP group. The byte after the command id is the sub-command, and value is sliced
                // again, so every sub-handler indexes its own payload from 0. At least one byte
                // must follow the command id, or getCmd throws.
                var cmd = getCmd(value);
                value = sliceProtocolId(value);
                switch (cmd) {
                    case 0: {
                        Log.d("d", "ProtocolId.Dsp.ReceiveId.TIME_ALIGNMENT_UNIT");
                        deviceState.dsp.timeAlignment.unit = value[0];
                        listeners.notifyTimeAlignmentUnit(value);
                        break;
                    }
                    case 1: {
                        Log.d("d", "ProtocolId.Dsp.ReceiveId.TIME_ALIGNMENT_POSITION");
                        deviceState.dsp.timeAlignment.position = value[0];
                        listeners.notifyTimeAlignmentPosition(value);
                        break;
                    }
                    case 2: {
                        Log.d("d", "ProtocolId.Dsp.ReceiveId.TIME_ALIGNMENT_SINGLE_DELAY");
                        // Layout: channel index, then a delay byte pair. The index is the raw
                        // signed byte, checked with inRange before it is used. With fewer than
                        // three bytes, or a bad index, nothing is stored and nobody is notified.
                        if (value.length < 3 || !inRange(value[0], deviceState.dsp.timeAlignment.delays.length)) break;
                        deviceState.dsp.timeAlignment.delays[value[0]] =
                                PlayerUtils.bytesToShort(value[1], value[2]);
                        listeners.notifyTimeAlignmentSingleDelay(value);
                        break;
                    }
                    case 3: {
                        Log.d("d", "ProtocolId.Dsp.ReceiveId.TIME_ALIGNMENT_ALL_DELAY");
                        // Layout: carSize, unit, position, a maxDelay pair at bytes 3 and 4, then
                        // carType at byte 5. carType is used as the number of delay pairs from
                        // byte 6 on. Next come gainCount, that many gain bytes, and then up to
                        // carType gain values. For example, with carType 2, gainCount 1 and 14
                        // bytes: delays use bytes 6 to 9, gainCount is byte 10, the gain is byte
                        // 11, and gain values are bytes 12 and 13.
                        deviceState.dsp.timeAlignment.carSize = value[0];
                        deviceState.dsp.timeAlignment.unit = value[1];
                        deviceState.dsp.timeAlignment.position = value[2];
                        deviceState.dsp.timeAlignment.maxDelay = PlayerUtils.bytesToShort(value[3], value[4]);
                        deviceState.dsp.timeAlignment.carType = value[5];
                        for (int i = 0; i < deviceState.dsp.timeAlignment.carType && i < deviceState.dsp.timeAlignment.delays.length && i * 2 + 7 < value.length; i++)
                            deviceState.dsp.timeAlignment.delays[i] = PlayerUtils.bytesToShort(value[i * 2 + 6], value[i * 2 + 7]);
                        // The position of gainCount assumes all carType delay pairs were present.
                        // If it lies past the payload, the handler stops here. By then the header
                        // and delays are stored, but the gains are not cleared and listeners are
                        // not notified.
                        int gainCountIndex = deviceState.dsp.timeAlignment.carType * 2 + 6;
                        if (!inRange(gainCountIndex, value.length)) break;
                        deviceState.dsp.timeAlignment.gainCount = value[gainCountIndex];
                        int gainsIndex = gainCountIndex + 1;
                        // The list is cleared and refilled, so it holds only this packet's gains.
                        // A negative gainCount leaves it empty, and Math.max below keeps
                        // gainValuesIndex from moving backwards.
                        deviceState.dsp.timeAlignment.gains.clear();
                        for (int i = 0; i < deviceState.dsp.timeAlignment.gainCount && gainsIndex + i < value.length; i++) {
                            deviceState.dsp.timeAlignment.gains.add(value[gainsIndex + i]);
                        }
                        int gainValuesIndex = gainsIndex + Math.max(0, deviceState.dsp.timeAlignment.gainCount);
                        // The count is limited by carType, by the gainValues array and by the
                        // bytes left. For example, carType 2 with 2 bytes left copies 2. It can be
                        // zero or negative when the payload ends early or carType is not positive;
                        // the test below skips the copy then.
                        int gainValuesCount = Math.min(Math.min(deviceState.dsp.timeAlignment.carType, deviceState.dsp.timeAlignment.gainValues.length), value.length - gainValuesIndex);
                        if (gainValuesCount > 0)
                            System.arraycopy(value, gainValuesIndex, deviceState.dsp.timeAlignment.gainValues, 0, gainValuesCount);

                        listeners.notifyTimeAlignmentAllDelay(value);
                        break;
                    }
                    case 4: {
                        Log.d("d", "ProtocolId.Dsp.ReceiveId.X_OVER_TYPE");
                        deviceState.dsp.crossover.mode = value[0];
                        listeners.notifyXoverType(value);
                        break;
                    }
                    case 5: {
                        Log.d("d", "ProtocolId.Dsp.ReceiveId.XOVER_TYPE_ENABLE");
                        // Five enable flags come from bits 0 to 4 of one byte into enabled[0] to
                        // enabled[4], so enabled must hold at least five entries; higher bits are
                        // ignored. No listener is notified for this sub-command.
                        for (int i = 0; i < 5; i++)
                            deviceState.dsp.crossover.enabled[i] = PlayerUtils.extractBits(value[0], i) != 0;
                        break;
                    }
                    case 6: {
                        Log.d("d", "ProtocolId.Dsp.ReceiveId.XOVER_ITEM_RANGE");
                        // Layout: filter index, item index, a byte this handler does not read,
                        // then item data from index 3. Only the filter index is range-checked
                        // here; itemIndex goes to loadEqValues unchanged, and that method replaces
                        // the item's list.
                        if (value.length < 3) break;
                        byte filterIndex = value[0];
                        byte itemIndex = value[1];
                        if (!inRange(filterIndex, deviceState.dsp.crossover.filters.length)) break;
                        byte[] item = new byte[value.length - 3];
                        System.arraycopy(value, 3, item, 0, item.length);
                        loadEqValues(deviceState.dsp.crossover.filters[filterIndex], itemIndex, item);

                        listeners.notifyXoverItemRange(value);
                        break;
                    }
                    case 7: {
                        Log.d("d", "ProtocolId.Dsp.ReceiveId.XOVER_ITEM");
                        // Needs 13 bytes: a filter index and then twelve positions. The copy also
                        // stops at the end of that filter's positions array.
                        if (value.length < 13 || !inRange(value[0], deviceState.dsp.crossover.filters.length)) break;
                        for (int i = 0; i < 12 && i < deviceState.dsp.crossover.filters[value[0]].positions.length; i++) {
                            deviceState.dsp.crossover.filters[value[0]].positions[i] = value[i + 1];
                        }

                        listeners.notifyXoverItem(value);
                        break;
                    }
                    case 8: {
                        Log.d("d", "ProtocolId.Dsp.ReceiveId.XOVER_SINGLE_ITEM");
                        if (value.length < 3) break;
                        byte filterIndex = value[0];
                        byte itemIndex = value[1];
                        // Filter and position indices are both signed bytes and both must pass
                        // inRange before the single position byte is written.
                        if (!inRange(filterIndex, deviceState.dsp.crossover.filters.length)
                                || !inRange(itemIndex, deviceState.dsp.crossover.filters[filterIndex].positions.length)) break;
                        deviceState.dsp.crossover.filters[filterIndex].positions[itemIndex] = value[2];
                        listeners.notifyXoverSingleItem(value);
                        break;
                    }
                    case 9: {
                        Log.d("d", "ProtocolId.Dsp.ReceiveId.TIME_ALIGNMENT_SINGLE_GAIN");
                        byte idx = value[0];
                        // idx is read before the length test, so at least one byte is needed. The
                        // index is signed, and 0x80 or more is rejected as negative.
                        if (value.length < 2 || !inRange(idx, deviceState.dsp.timeAlignment.gainValues.length)) break;
                        deviceState.dsp.timeAlignment.gainValues[idx] = value[1];
                        listeners.notifyTimeAlignmentSingleGain(value);
                        break;
                    }
                    case 10: {
                        Log.d("d", "ProtocolId.Dsp.ReceiveId.SUBWOOFER_LEVEL_RANGE");
                        deviceState.dsp.subwoofer.maxLevel = value[0];
                        listeners.notifySubwooferLevelRange(value);
                        break;
                    }
                    case 11: {
                        Log.d("d", "ProtocolId.Dsp.ReceiveId.SUBWOOFER_LEVEL");
                        // A level change fires both the general onSubwooferChanged callbacks and
                        // notifySubwooferLevel with the raw payload.
                        deviceState.dsp.subwoofer.level = value[0];
                        for (var callback : listeners.subwooferListeners)
                            callback.onSubwooferChanged();
                        listeners.notifySubwooferLevel(value);
                        break;
                    }
                    case 12: {
                        Log.d("d", "ProtocolId.Dsp.ReceiveId.SWF_VOL_RANGE");
                        // min and max come from bytes 0 and 1, so two bytes are required.
                        deviceState.dsp.subwoofer.min = value[0];
                        deviceState.dsp.subwoofer.max = value[1];
                        listeners.notifySwfVolRange(value);
                        break;
                    }
                    case 13: {
                        Log.d("d", "ProtocolId.Dsp.ReceiveId.SWF_VOL");
                        deviceState.dsp.subwoofer.value = value[0];
                        listeners.notifySwfVol(value);
                        break;
                    }
                    case 14: {
                        Log.d("d", "ProtocolId.Dsp.ReceiveId.SWF_CF_RANGE");
                        // Layout: a count, then frequency pairs from index 1. The list is cleared
                        // first, so afterwards it holds exactly the pairs parsed from this packet.
                        // For example, cfCount 2 with 5 bytes reads (1,2) and (3,4); with 4 bytes
                        // the second pair is incomplete, so only one entry is added.
                        deviceState.dsp.subwoofer.cfCount = value[0];
                        deviceState.dsp.subwoofer.cutOffFrequencies.clear();
                        for (int i = 0; i < deviceState.dsp.subwoofer.cfCount && i * 2 + 2 < value.length; i++) {
                            var cf = PlayerUtils.bytesToShort(value[i * 2 + 1], value[i * 2 + 2]);
                            deviceState.dsp.subwoofer.cutOffFrequencies.add(cf);
                        }
                        listeners.notifySwfCfRange(value);
                        break;
                    }
                    case 15: {
                        Log.d("d", "ProtocolId.Dsp.ReceiveId.SWF_CF");
                        // The selected cut-off is stored as the raw signed byte, with no check
                        // against the size of cutOffFrequencies.
                        deviceState.dsp.subwoofer.cutOffIndex = value[0];
                        listeners.notifySwfCf(value);
                        break;
                    }
                    case 16: {
                        Log.d("d", "ProtocolId.Dsp.ReceiveId.LOUD_LEVEL_RANGE");
                        deviceState.dsp.loudness.maxLevel = value[0];
                        listeners.notifyLoudLevelRange(value);
                        break;
                    }
                    case 17: {
                        Log.d("d", "ProtocolId.Dsp.ReceiveId.LOUD_LEVEL");
                        deviceState.dsp.loudness.level = value[0];
                        // Like the subwoofer level, the loudness level fires both the general
                        // loudness callbacks and its own notification.
                        for (var callback : listeners.loudnessListeners)
                            callback.onLoudnessChanged();
                        listeners.notifyLoudLevel(value);
                        break;
                    }
                    case 18: {
                        Log.d("d", "ProtocolId.Dsp.ReceiveId.LOUD_CF_RANGE");
                        // Same layout and loop limits as the subwoofer cut-off range: a count,
                        // then pairs from index 1, with the list cleared first.
                        deviceState.dsp.loudness.centerFrequencyCount = value[0];
                        deviceState.dsp.loudness.centerFrequencies.clear();
                        for (int i = 0; i < deviceState.dsp.loudness.centerFrequencyCount && i * 2 + 2 < value.length; i++) {
                            short cf = PlayerUtils.bytesToShort(value[i * 2 + 1], value[i * 2 + 2]);
                            deviceState.dsp.loudness.centerFrequencies.add(cf);
                        }
                        listeners.notifyLoudCfRange(value);
                        break;
                    }
                    case 19: {
                        Log.d("d", "ProtocolId.Dsp.ReceiveId.LOUD_CF");
                        deviceState.dsp.loudness.centerFrequencyIndex = value[0];
                        listeners.notifyLoudCf(value);
                        break;
                    }
                    case 20: {
                        Log.d("d", "ProtocolId.Dsp.ReceiveId.BASS_BOOST_RANGE");
                        deviceState.dsp.bassBoost.maxLevel = value[0];
                        listeners.notifyBassBoostRange(value);
                        break;
                    }
                    case 21: {
                        Log.d("d", "ProtocolId.Dsp.ReceiveId.BASS_BOOST");
                        deviceState.dsp.bassBoost.level = value[0];
                        listeners.notifyBassBoost(value);
                        break;
                    }
                    case 22: {
                        Log.d("d", "ProtocolId.Dsp.ReceiveId.SUBWOOFER_STEREO_RANGE");
                        deviceState.dsp.subwoofer.subwooferCount = value[0];
                        listeners.notifySubwooferStereoRange(value);
                        break;
                    }
                    case 23: {
                        Log.d("d", "ProtocolId.Dsp.ReceiveId.SUBWOOFER_STEREO");
                        deviceState.dsp.subwoofer.stereo = value[0];
                        listeners.notifySubwooferStereo(value);
                        break;
                    }
                    case 24: {
                        Log.d("d", "ProtocolId.Dsp.ReceiveId.Q_FACTOR_RANGE");
                        // qFactorSupport is updated on every packet. A qCount of zero or less,
                        // including bytes of 0x80 or more read as negative, leaves both qCount and
                        // qFrequencies as they were. Otherwise the pairs are read from index 2,
                        // stopping at qCount or the last complete pair.
                        deviceState.dsp.eq.qFactorSupport = value[0];
                        byte qCount = value[1];
                        if (qCount > 0) {
                            deviceState.dsp.eq.qCount = qCount;
                            deviceState.dsp.eq.qFrequencies.clear();
                            for (int i = 0; i < deviceState.dsp.eq.qCount && i * 2 + 3 < value.length; i++) {
                                short freq = PlayerUtils.bytesToShort(value[i * 2 + 2], value[i * 2 + 3]);
                                deviceState.dsp.eq.qFrequencies.add(freq);
                            }
                        }

                        listeners.notifyQFactorRange(value);
                        break;
                    }
                    case 25: {
                        Log.d("d", "ProtocolId.Dsp.ReceiveId.SINGLE_Q_FACTOR");
                        // Read unsigned, as in the single EQ handler. With fewer than two bytes,
                        // or an index outside qValues, nothing is stored or notified.
                        int idx = Byte.toUnsignedInt(value[0]);
                        if (value.length < 2 || !inRange(idx, deviceState.dsp.eq.qValues.length)) break;
                        deviceState.dsp.eq.qValues[idx] = value[1];
                        listeners.notifySingleQFactor(value);
                        break;
                    }
                    case 26: {
                        Log.d("d", "ProtocolId.Dsp.ReceiveId.ALL_Q_FACTOR");
                        // Copies the Q values from index 0. Extra bytes are dropped, and a shorter
                        // payload updates only the leading entries.
                        System.arraycopy(value, 0, deviceState.dsp.eq.qValues, 0, Math.min(value.length, deviceState.dsp.eq.qValues.length));
                        listeners.notifyAllQFactor(value);
                        break;
                    }
                    case 27: {
                        Log.d("d", "ProtocolId.Dsp.ReceiveId.XOVER_MUTE");
                        deviceState.dsp.crossover.mute = value[0];
                        listeners.notifyXoverMute(value);
                        break;
                    }
                    case 28: {
                        Log.d("d", "ProtocolId.Dsp.ReceiveId.XOVER_MUTE_ENABLE");
                        deviceState.dsp.crossover.muteEnabled = value[0] != 0;
                        listeners.notifyXoverMuteEnable(value);
                        break;
                    }
                    case 29: {
                        Log.d("d", "ProtocolId.Dsp.ReceiveId.XOVER_CURVE");
                        // The curve byte is stored raw; inverted is true for any non-zero second
                        // byte. Two bytes are required.
                        deviceState.dsp.crossover.curve.curve = value[0];
                        deviceState.dsp.crossover.curve.inverted = value[1] != 0;
                        listeners.notifyXoverCurve(value);
                        break;
                    }
                    case 30: {
                        Log.d("d", "ProtocolId.Dsp.ReceiveId.EQ_TYPE");
                        // Sub-commands 30 to 42 repeat the flat commands 19 to 30 and 52 with the
                        // same state writes and notifications, only reached through the DSP group.
                        deviceState.dsp.eq.type = value[0];
                        listeners.notifyEqType(value);
                        break;
                    }
                    case 31: {
                        Log.d("d", "ProtocolId.Dsp.ReceiveId.EQ_RANGE");
                        deviceState.dsp.eq.bandCount = value[0];
                        deviceState.dsp.eq.maxLevel = value[1];
                        for (int i = 0; i < deviceState.dsp.eq.bandCount && i < deviceState.dsp.eq.frequencies.length && i * 2 + 3 < value.length; i++) {
                            deviceState.dsp.eq.frequencies[i] = PlayerUtils.bytesToShort(value[i * 2 + 2], value[i * 2 + 3]);
                        }

                        for (var callback : listeners.eqListeners)
                            callback.onEqRangeChanged();
                        listeners.notifyEqChanged(value);
                        break;
                    }
                    case 32: {
                        Log.d("d", "ProtocolId.Dsp.ReceiveId.SINGLE_EQ");
                        final int idx = Byte.toUnsignedInt(value[0]);
                        if (value.length < 2 || !inRange(idx, deviceState.dsp.eq.levels.length)) break;
                        deviceState.dsp.eq.levels[idx] = value[1];

                        for (var callback : listeners.eqListeners)
                            callback.onSingleEqChanged(value);
                        break;
                    }
                    case 33: {
                        Log.d("d", "ProtocolId.Dsp.ReceiveId.ALL_EQ");
                        deviceState.dsp.eq.type = value[0];

                        byte[] temp = new byte[value.length - 1];
                        System.arraycopy(value, 1, temp, 0, temp.length);
                        System.arraycopy(temp, 0, deviceState.dsp.eq.levels, 0, Math.min(temp.length, deviceState.dsp.eq.levels.length));
                        listeners.notifyEqType(value);
                        listeners.notifyEqChanged(value);
                        break;
                    }
                    case 34: {
                        Log.d("d", "ProtocolId.Dsp.ReceiveId.TREBLE_BASS_RANGE");
                        deviceState.dsp.treble.limit = value[0];
                        deviceState.dsp.bass.limit = deviceState.dsp.treble.limit;

                        for (var callback : listeners.toneListeners)
                            callback.onTrebleBassRangeChanged();
                        break;
                    }
                    case 35: {
                        Log.d("d", "ProtocolId.Dsp.ReceiveId.TREBLE");
                        deviceState.dsp.treble.value = value[0];
                        listeners.notifyTreble(value);
                        break;
                    }
                    case 36: {
                        Log.d("d", "ProtocolId.Dsp.ReceiveId.BASS");
                        deviceState.dsp.bass.value = value[0];
                        listeners.notifyBass(value);
                        break;
                    }
                    case 37: {
                        Log.d("d", "ProtocolId.Dsp.ReceiveId.TREBLE_BASS");
                        deviceState.dsp.treble.value = value[0];
                        deviceState.dsp.bass.value = value[1];
                        listeners.notifyTreble(value);
                        listeners.notifyBass(value);
                        break;
                    }
                    case 38: {
                        Log.d("d", "ProtocolId.Dsp.ReceiveId.ZONE");
                        deviceState.dsp.faderBalance.zone = value[0];
                        for (var callback : listeners.zoneListeners)
                            callback.onZoneChanged();
                        break;
                    }
                    case 39: {
                        Log.d("d", "ProtocolId.Dsp.ReceiveId.FADER_BALANCE_RANGE");
                        deviceState.dsp.faderBalance.range = value[0];
                        for (var callback : listeners.faderBalanceListeners)
                            callback.onFaderBalanceRangeChanged();
                        listeners.notifyFader(value);
                        listeners.notifyBalance(value);
                        break;
                    }
                    case 40: {
                        Log.d("d", "ProtocolId.Dsp.ReceiveId.FADER");
                        deviceState.dsp.faderBalance.fader = value[0];
                        listeners.notifyFader(value);
                        break;
                    }
                    case 41: {
                        Log.d("d", "ProtocolId.Dsp.ReceiveId.BALANCE");
                        deviceState.dsp.faderBalance.balance = value[0];
                        listeners.notifyBalance(value);
                        break;
                    }
                    case 42: {
                        Log.d("d", "ProtocolId.Dsp.ReceiveId.FADER_BALANCE");
                        deviceState.dsp.faderBalance.fader = value[0];
                        deviceState.dsp.faderBalance.balance = value[1];
                        listeners.notifyFader(value);
                        listeners.notifyBalance(value);
                        break;
                    }
                }
                break;
            }
            case 158: {
                Log.d("d", "ProtocolId.ReceiveId.PRESET_RANGE");
                deviceState.dsp.preset.count = value[0];
                listeners.notifyPresetRange(value);
                break;
            }
            case 159: {
                Log.d("d", "ProtocolId.ReceiveId.PRESET");
                deviceState.dsp.preset.current = value[0];
                listeners.notifyPreset(value);
                break;
            }
            case 176: {
                Log.d("d", "ProtocolId.ReceiveId.DISPLAY");
                // Display group, sliced like the DSP group. Sub-commands 6 to 10 and 12 repeat
                // commands 44 to 48 and 72. Sub-command 11 has no handler.
                var cmd = getCmd(value);
                value = sliceProtocolId(value);

                switch (cmd) {
                    case 0: {
                        Log.d("d", "ProtocolId.Display.ReceiveId.DIMMER_TYPE");
                        // Dimmer type, status and level range are each stored from byte 0 and then
                        // forwarded with the raw payload.
                        deviceState.dimmer.type = value[0];
                        listeners.notifyDimmerType(value);
                        break;
                    }
                    case 1: {
                        Log.d("d", "ProtocolId.Display.ReceiveId.DIMMER_STATUS");
                        deviceState.dimmer.value = value[0];
                        listeners.notifyDimmerStatus(value);
                        break;
                    }
                    case 2: {
                        Log.d("d", "ProtocolId.Display.ReceiveId.DIMMER_LEVEL_RANGE");
                        deviceState.dimmer.levelRange = value[0];
                        listeners.notifyDimmerLevelRange(value);
                        break;
                    }
                    case 3: {
                        Log.d("d", "ProtocolId.Display.DIMMER_LEVEL.LEVEL");
                        byte dimmerLevel = value[0];
                        listeners.notifyDimmerLevel(value);
                        break;
                    }
                    case 4: {
                        Log.d("d", "ProtocolId.Display.ReceiveId.DIMMER_TIME_BEGIN");
                        // Stores bytes 0 and 1 and a zero third field into startTime, so two bytes
                        // are required. The end time in sub-command 5 has the same layout.
                        deviceState.dimmer.startTime.set(value[0], value[1], (byte) 0);
                        listeners.notifyDimmerTimeBegin(value);
                        break;
                    }
                    case 5: {
                        Log.d("d", "ProtocolId.Display.ReceiveId.DIMMER_TIME_END");
                        deviceState.dimmer.stopTime.set(value[0], value[1], (byte) 0);
                        listeners.notifyDimmerTimeEnd(value);
                        break;
                    }
                    case 6: {
                        Log.d("d", "ProtocolId.Display.ReceiveId.SKIN_RED");
                        int idx = 0;
                        if (value.length > 1) {
                            idx = value[1];
                        }
                        if (!inRange(idx, deviceState.skin.red.length)) break;
                        deviceState.skin.red[idx] = value[0];
                        for (var callback : listeners.skinListeners)
                            callback.onSkinRedChanged(value);
                        break;
                    }
                    case 7: {
                        Log.d("d", "ProtocolId.Display.ReceiveId.SKIN_GREEN");
                        int idx = 0;
                        if (value.length > 1) {
                            idx = value[1];
                        }
                        if (!inRange(idx, deviceState.skin.green.length)) break;
                        deviceState.skin.green[idx] = value[0];
                        for (var callback : listeners.skinListeners)
                            callback.onSkinGreenChanged(value);
                        break;
                    }
                    case 8: {
                        Log.d("d", "ProtocolId.Display.ReceiveId.SKIN_BLUE");
                        int idx = 0;
                        if (value.length > 1) {
                            idx = value[1];
                        }
                        if (!inRange(idx, deviceState.skin.blue.length)) break;
                        deviceState.skin.blue[idx] = value[0];
                        for (var callback : listeners.skinListeners)
                            callback.onSkinBlueChanged(value);
                        break;
                    }
                    case 9: {
                        Log.d("d", "ProtocolId.Display.ReceiveId.SKIN_RGB");
                        int idx = 0;
                        if (value.length > 3) {
                            idx = value[3];
                        }
                        if (value.length < 3 || !inRange(idx, deviceState.skin.red.length)
                                || !inRange(idx, deviceState.skin.green.length)
                                || !inRange(idx, deviceState.skin.blue.length)) break;
                        deviceState.skin.red[idx] = value[0];
                        deviceState.skin.green[idx] = value[1];
                        deviceState.skin.blue[idx] = value[2];
                        for (var callback : listeners.skinListeners)
                            callback.onSkinRgbChanged(value);
                        break;
                    }
                    case 10: {
                        Log.d("d", "ProtocolId.Display.ReceiveId.SKIN_AUTO");
                        int idx = 0;
                        if (value.length > 1) {
                            idx = value[1];
                        }
                        if (!inRange(idx, deviceState.skin.auto.length)) break;
                        deviceState.skin.auto[idx] = value[0] == 1;
                        for (var callback : listeners.skinListeners)
                            callback.onSkinAutoChanged(value);
                        break;
                    }
                    case 12: {
                        Log.d("d", "ProtocolId.Display.ReceiveId.DISPlAY_ON");
                        deviceState.system.displayOn = value[0] != 0;
                        for (var callback : listeners.displayListeners)
                            callback.onDisplayOnChanged();
                        break;
                    }
                }
                break;
            }
            case 177: {
                Log.d("d", "ProtocolId.ReceiveId.REMOTE");
                // Remote group; only sub-command 0 is handled, and it stores the mode from byte 0.
                var cmd = getCmd(value);
                value = sliceProtocolId(value);

                switch (cmd) {
                    case 0: {
                        Log.d("d", "ProtocolId.Remote.ReceiveId.TYPE");
                        deviceState.remote.mode = value[0];
                        listeners.notifyRemoteType(value);
                        break;
                    }
                }
                break;
            }
            case 181: {
                Log.d("d", "ProtocolId.ReceiveId.VOLUME_RANGE");
                // Volume range. Sound sub-command 3 of group 144 writes the same max field and
                // fires the same onVolumeRangeChanged callbacks.
                deviceState.dsp.volume.max = value[0];
                for (var callback : listeners.volumeListeners)
                    callback.onVolumeRangeChanged();
                break;
            }
            case 182: {
                Log.d("d", "ProtocolId.ReceiveId.PARKING_SENSOR");
                // Layout: sensor index, level, then a distance pair; four bytes are required. The
                // signed index must be valid in both the levels and distances arrays, or nothing
                // is written and nobody is notified.
                byte sensorIndex = value[0];
                if (value.length < 4 || !inRange(sensorIndex, deviceState.parkingSensor.levels.length)
                        || !inRange(sensorIndex, deviceState.parkingSensor.distances.length)) break;
                deviceState.parkingSensor.levels[sensorIndex] = value[1];
                deviceState.parkingSensor.distances[sensorIndex] = PlayerUtils.bytesToShort(value[2], value[3]);
                listeners.notifyParkingSensor(value);
                break;
            }
            case 145: {
                Log.d("d", "ProtocolId.ReceiveId.STATUS");
                // Status group; sub-commands 0 to 4 repeat flat commands 53 to 57.
                var cmd = getCmd(value);
                value = sliceProtocolId(value);

                switch (cmd) {
                    case 0: {
                        Log.d("d", "ProtocolId.Status.ReceiveId.DISC");
                        deviceState.media.setStatus(1, value[0] != 0);
                        for (var callback : listeners.deviceListeners)
                            callback.onDiscInChanged();
                        break;
                    }
                    case 1: {
                        Log.d("d", "ProtocolId.Status.ReceiveId.USB");
                        deviceState.media.setStatus(2, value[0] != 0);
                        for (var callback : listeners.deviceListeners)
                            callback.onUsbInChanged();
                        break;
                    }
                    case 2: {
                        Log.d("d", "ProtocolId.Status.ReceiveId.CARD");
                        deviceState.media.setStatus(3, value[0] != 0);
                        for (var callback : listeners.deviceListeners)
                            callback.onCardInChanged();
                        break;
                    }
                    case 3: {
                        Log.d("d", "ProtocolId.Status.ReceiveId.MUSIC");
                        deviceState.musicIn.enabled = value[0] != 0;
                        for (var callback : listeners.deviceListeners)
                            callback.onMusicInChanged();
                        break;
                    }
                    case 4: {
                        Log.d("d", "ProtocolId.Status.ReceiveId.AUX_IN");
                        deviceState.auxIn.enabled = value[0] != 0;
                        for (var callback : listeners.deviceListeners)
                            callback.onAuxInChanged();
                        break;
                    }
                }
                break;
            }
            case 144: {
                Log.d("d", "ProtocolId.ReceiveId.SOUND");
                // Sound group; sub-commands 0, 1 and 3 repeat commands 9, 10 and 181. Sub-command
                // 2 has no handler.
                var cmd = getCmd(value);
                value = sliceProtocolId(value);
                switch (cmd) {
                    case 0: {
                        Log.d("d", "ProtocolId.Sound.ReceiveId.MUTE");
                        deviceState.dsp.volume.muted = value[0] != 0;
                        for (var callback : listeners.volumeListeners)
                            callback.onMuteChanged();
                        break;
                    }
                    case 1: {
                        Log.d("d", "ProtocolId.Sound.ReceiveId.VOLUME");
                        deviceState.dsp.volume.level = value[0];
                        for (var callback : listeners.volumeListeners)
                            callback.onVolumeChanged();
                        break;
                    }
                    case 3: {
                        Log.d("d", "ProtocolId.Sound.ReceiveId.VOLUME_LIMIT");
                        deviceState.dsp.volume.max = value[0];
                        for (var callback : listeners.volumeListeners)
                            callback.onVolumeRangeChanged();
                        break;
                    }
                }
                break;
            }
            case 146: {
                Log.d("d", "ProtocolId.ReceiveId.RADIO");
                // Radio group; sub-commands 0 to 17 repeat flat commands 80 to 97 in the same
                // order and with the same layouts.
                var cmd = getCmd(value);
                value = sliceProtocolId(value);
                switch (cmd) {
                    case 0: {
                        Log.d("d", "ProtocolId.Radio.ReceiveId.AREA");
                        byte area = value[0];
                        break;
                    }
                    case 1: {
                        Log.d("d", "ProtocolId.Radio.ReceiveId.RDS");
                        break;
                    }
                    case 2: {
                        Log.d("d", "ProtocolId.Radio.ReceiveId.CLOCK");
                        break;
                    }
                    case 3: {
                        Log.d("d", "ProtocolId.Radio.ReceiveId.LOC");
                        break;
                    }
                    case 4: {
                        Log.d("d", "ProtocolId.Radio.ReceiveId.REGION");
                        break;
                    }
                    case 5: {
                        Log.d("d", "ProtocolId.Radio.ReceiveId.STEREO");
                        break;
                    }
                    case 6: {
                        Log.d("d", "ProtocolId.Radio.ReceiveId.PI");
                        break;
                    }
                    case 7: {
                        Log.d("d", "ProtocolId.Radio.ReceiveId.TA");
                        break;
                    }
                    case 8: {
                        Log.d("d", "ProtocolId.Radio.ReceiveId.AF");
                        break;
                    }
                    case 9: {
                        Log.d("d", "ProtocolId.Radio.ReceiveId.PTY");
                        break;
                    }
                    case 10: {
                        Log.d("d", "ProtocolId.Radio.ReceiveId.SIGNAL");
                        // bit 0 is read but not stored
                        PlayerUtils.extractBits(value[0], 0);
                        deviceState.radio.stereo = PlayerUtils.extractBits(value[0], 1) != 0;
                        deviceState.radio.local = PlayerUtils.extractBits(value[0], 2) != 0;
                        deviceState.radio.stereoIcon = PlayerUtils.extractBits(value[0], 3) != 0;
                        for (var callback : listeners.radioListeners)
                            callback.onRadioIconChanged();
                        break;
                    }
                    case 11: {
                        Log.d("d", "ProtocolId.Radio.ReceiveId.RDS_SIGNAL");
                        // bits 0, 1, 5, 6 and 7 are read but not stored
                        PlayerUtils.extractBits(value[0], 0);
                        PlayerUtils.extractBits(value[0], 1);
                        deviceState.radio.eon = PlayerUtils.extractBits(value[0], 2) != 0;
                        deviceState.radio.ta = PlayerUtils.extractBits(value[0], 3) != 0;
                        deviceState.radio.af = PlayerUtils.extractBits(value[0], 4) != 0;
                        PlayerUtils.extractBits(value[0], 5);
                        PlayerUtils.extractBits(value[0], 6);
                        PlayerUtils.extractBits(value[0], 7);
                        for (var callback : listeners.rdsIconListeners)
                            callback.onRadioRdsIconChanged();
                        break;
                    }
                    case 12: {
                        Log.d("d", "ProtocolId.Radio.ReceiveId.FREQUENCY");
                        deviceState.radio.frequency = PlayerUtils.bytesToShort(value[0], value[1]);
                        deviceState.radio.band = PlayerUtils.extractBits(value[2], 0, 1, 2, 3);
                        deviceState.radio.highNibble = PlayerUtils.extractBits(value[2], 4, 5, 6, 7);
                        for (var callback : listeners.radioListeners)
                            callback.onRadioFrequencyChanged();
                        break;
                    }
                    case 13: {
                        Log.d("d", "ProtocolId.Radio.ReceiveId.CHANNEL");
                        for (int i = 0; i < value.length / 2 && i < deviceState.radio.channels.length; i++) {
                            deviceState.radio.channels[i] = PlayerUtils.bytesToShort(value[i * 2], value[i * 2 + 1]);
                        }
                        listeners.notifyRadioChannel(value);
                        break;
                    }
                    case 14: {
                        Log.d("d", "ProtocolId.Radio.ReceiveId.RANGE");
                        listeners.notifyRadioChannel(value);
                        break;
                    }
                    case 15: {
                        Log.d("d", "ProtocolId.Radio.ReceiveId.MESSAGE");
                        System.arraycopy(value, 0, deviceState.radio.message, 0, Math.min(value.length, deviceState.radio.message.length));
                        for (var callback : listeners.radioListeners)
                            callback.onRadioMessageChanged();
                        break;
                    }
                    case 16: {
                        Log.d("d", "ProtocolId.Radio.ReceiveId.TEXT");
                        for (var callback : listeners.radioListeners)
                            callback.onRadioTextChanged();
                        break;
                    }
                    case 17: {
                        Log.d("d", "ProtocolId.Radio.ReceiveId.PS_CH");
                        break;
                    }
                }
                break;
            }

            case 153: {
                Log.d("d", "ProtocolId.ReceiveId.SONG");
                // Song group. Sub-commands 0 to 2 repeat 16 to 18, 3 repeats 11, and 4 to 7 repeat
                // 66 to 69. Sub-command 8 only logs, while flat command 70 forwards the picture to
                // listeners.
                var cmd = getCmd(value);
                value = sliceProtocolId(value);

                switch (cmd) {
                    case 0: {
                        Log.d("d", "ProtocolId.Song.ReceiveId.PLAY_PAUSE");
                        deviceState.media.currentInfo().playing = value[0] != 0;
                        for (var callback : listeners.playStateListeners)
                            callback.onPlayStatusChanged();
                        break;
                    }
                    case 1: {
                        Log.d("d", "ProtocolId.Song.ReceiveId.TOTAL_TIME");
                        deviceState.media.currentInfo().totalTime.set(value[0], value[1], value[2]);
                        for (var callback : listeners.playStateListeners)
                            callback.onTotalTimeChanged();
                        break;
                    }
                    case 2: {
                        Log.d("d", "ProtocolId.Song.ReceiveId.PLAY_TIME");
                        deviceState.media.currentInfo().playTime.set(value[0], value[1], value[2]);
                        for (var callback : listeners.playStateListeners)
                            callback.onPlayTimeChanged();
                        break;
                    }
                    case 4: {
                        Log.d("d", "ProtocolId.Song.ReceiveId.NAME");
                        var encode = value[0];
                        //所有内容减编码格式
                        byte[] temp = new byte[value.length - 1];
                        System.arraycopy(value, 1, temp, 0, temp.length);
                        var id3 = deviceState.media.currentInfo();
                        id3.name = Arrays.copyOf(temp, temp.length);
                        id3.nameEncoding = encode;

                        listeners.notifyId3Name(value);
                        break;
                    }
                    case 5: {
                        Log.d("d", "ProtocolId.Song.ReceiveId.TITLE");
                        var encode = value[0];
                        byte[] temp = new byte[value.length - 1];
                        // This element-by-element loop copies the same range as the arraycopy used
                        // by the name, artist and album handlers.
                        for (int i = 0; i < temp.length; i++) {
                            temp[i] = value[1 + i];
                        }
                        var id3 = deviceState.media.currentInfo();
                        id3.title = Arrays.copyOf(temp, temp.length);
                        id3.titleEncoding = encode;

                        listeners.notifyId3Title(value);
                        break;
                    }
                    case 6: {
                        Log.d("d", "ProtocolId.Song.ReceiveId.ARTIST");
                        var encode = value[0];
                        byte[] temp = new byte[value.length - 1];
                        System.arraycopy(value, 1, temp, 0, temp.length);
                        var id3 = deviceState.media.currentInfo();
                        id3.artist = Arrays.copyOf(temp, temp.length);
                        id3.artistEncoding = encode;

                        listeners.notifyId3Artist(value);
                        break;
                    }
                    case 7: {
                        Log.d("d", "ProtocolId.Song.ReceiveId.ALBUM");
                        var encode = value[0];
                        byte[] temp = new byte[value.length - 1];
                        System.arraycopy(value, 1, temp, 0, temp.length);
                        var id3 = deviceState.media.currentInfo();
                        id3.album = Arrays.copyOf(temp, temp.length);
                        id3.albumEncoding = encode;

                        listeners.notifyId3Album(value);
                        break;
                    }
                    case 8: {
                        Log.d("d", "ProtocolId.Song.ReceiveId.PICTURE");
                        break;
                    }
                    case 3: {
                        Log.d("d", "ProtocolId.Song.ReceiveId.META_CHANGED");
                        deviceState.media.setSource(MediaState.toSourceIndex(value[0]));
                        for (var callback : listeners.id3Listeners)
                            callback.onId3MetaDataChanged();
                        break;
                    }
                    case 9: {
                        Log.d("d", "ProtocolId.Song.ReceiveId.SYNC_SEQUENCE");
                        // Byte 0 picks the source through toSourceIndex. Byte 1, bits 0 to 2,
                        // gives the intro and random flags, and byte 2, bits 0 to 5, gives the
                        // repeat flags. Three bytes are required. The flags go to that source's
                        // state, not to whatever source is current.
                        int mediaSource = MediaState.toSourceIndex(value[0]);

                        deviceState.media.sourceState(mediaSource).supportIntro = PlayerUtils.extractBits(value[1], 0) != 0;
                        deviceState.media.sourceState(mediaSource).supportRandomAll = PlayerUtils.extractBits(value[1], 1) != 0;
                        deviceState.media.sourceState(mediaSource).supportRandomFolder = PlayerUtils.extractBits(value[1], 2) != 0;
                        deviceState.media.sourceState(mediaSource).supportRepeatOff = PlayerUtils.extractBits(value[2], 0) != 0;
                        deviceState.media.sourceState(mediaSource).supportRepeatAll = PlayerUtils.extractBits(value[2], 1) != 0;
                        deviceState.media.sourceState(mediaSource).supportRepeatOne = PlayerUtils.extractBits(value[2], 2) != 0;
                        deviceState.media.sourceState(mediaSource).supportRepeatTitle = PlayerUtils.extractBits(value[2], 3) != 0;
                        deviceState.media.sourceState(mediaSource).supportRepeatChapter = PlayerUtils.extractBits(value[2], 4) != 0;
                        deviceState.media.sourceState(mediaSource).supportRepeatFolder = PlayerUtils.extractBits(value[2], 5) != 0;

                        Log.d("d", "mediaSource: ".concat(String.valueOf(mediaSource)));
                        Log.d("d", "supportIntro: " + deviceState.media.sourceState(mediaSource).supportIntro);
                        Log.d("d", "supportRandomAll: " + deviceState.media.sourceState(mediaSource).supportRandomAll);
                        Log.d("d", "supportRandomFolder: " + deviceState.media.sourceState(mediaSource).supportRandomFolder);
                        Log.d("d", "supportRepeatOff: " + deviceState.media.sourceState(mediaSource).supportRepeatOff);
                        Log.d("d", "supportRepeatAll: " + deviceState.media.sourceState(mediaSource).supportRepeatAll);
                        Log.d("d", "supportRepeatOne: " + deviceState.media.sourceState(mediaSource).supportRepeatOne);
                        Log.d("d", "supportRepeatTitle: " + deviceState.media.sourceState(mediaSource).supportRepeatTitle);
                        Log.d("d", "supportRepeatChapter: " + deviceState.media.sourceState(mediaSource).supportRepeatChapter);
                        Log.d("d", "supportRepeatFolder: " + deviceState.media.sourceState(mediaSource).supportRepeatFolder);
                        listeners.notifySyncSequence(value);
                        break;
                    }
                    case 10: {
                        Log.d("d", "ProtocolId.Song.ReceiveId.INTRO");
                        int mediaSource = MediaState.toSourceIndex(value[0]);
                        // Layout: source byte, then mode byte. The mode is stored on the named
                        // source's state. Random and repeat (sub-commands 11 and 12) use the same
                        // two-byte layout.
                        deviceState.media.sourceState(mediaSource).introMode = value[1];
                        listeners.notifyIntro(value);
                        break;
                    }
                    case 11: {
                        Log.d("d", "ProtocolId.Song.ReceiveId.RANDOM");
                        int mediaSource = MediaState.toSourceIndex(value[0]);
                        deviceState.media.sourceState(mediaSource).randomMode = value[1];
                        listeners.notifyRandom(value);
                        break;
                    }
                    case 12: {
                        Log.d("d", "ProtocolId.Song.ReceiveId.REPEAT");
                        int mediaSource = MediaState.toSourceIndex(value[0]);
                        deviceState.media.sourceState(mediaSource).repeatMode = value[1];
                        listeners.notifyRepeat(value);
                        break;
                    }
                }
                break;
            }
            default: {
                // Only unknown flat ids reach here; unknown sub-ids inside a group end silently.
                Log.e("d", "Cant find cmd.");
                break;
            }
        }
    }

    /**
     * Replaces the list of values stored for one crossover item. Items 0, 4 and 7 are read as byte
     * pairs through bytesToShort. Every other item takes one byte per value: unsigned for item 11,
     * signed for the rest. The list is cleared first, so empty or too-short input leaves it empty.
     * For example, item 0 with three bytes yields one value and ignores the last byte; the byte
     * 0xC8 gives 200 for item 11 and -56 for item 3.
     */
    public static void loadEqValues(DspSettings.Crossover.FilterSet filter, int filterValueType, byte[] bytes) {
        int step = 1;
        switch (filterValueType) {
            case 0 -> step = 2;
            case 4 -> step = 2;
            case 7 -> step = 2;
        }
        filter.values.get(filterValueType).clear();
        int i = 0;
        if (bytes.length > 0) {
            // i + step <= length stops before a partial pair, so an odd trailing byte under step 2
            // is never read.
            while (i + step <= bytes.length) {
                int value = 0;
                if (step == 2) {
                    value = PlayerUtils.bytesToShort(bytes[i], bytes[i + 1]);
                } else {
                    value = switch (filterValueType) {
                        case 11 -> Byte.toUnsignedInt(bytes[i]);
                        default -> bytes[i];
                    };
                }
                filter.values.get(filterValueType).add(value);
                i += step;
            }
        }
    }

    public final void requestSkinNum() {
        // In demo mode the request is skipped, so no skin-count packet is sent.
        if (AppUtils.isDemoMode()) return;

        sendCommand(0x03, 0x47);
    }

    /**
     * Each int is cast to byte, so only its low 8 bits are sent. For example, 0x147 goes out as
     * 0x47, and -1 goes out as 0xFF.
     */
    public final void sendCommand(int mainID, int subID) {
        sendPacket(new byte[]{(byte) mainID, (byte) subID});
    }

    public final void sendCommand3(int v1, int v2, int v3) {
        sendPacket(new byte[]{(byte) v1, (byte) v2, (byte) v3});
    }

    /**
     * Builds [prefix, payload...]. For example, prefix 0x03 with {1, 2} sends {0x03, 1, 2}. The
     * payload must not be null, since its length is read first.
     */
    public final void sendPrefixed(int prefix, byte[] payload) {
        byte[] value = new byte[payload.length + 1];
        value[0] = (byte) prefix;
        System.arraycopy(payload, 0, value, 1, payload.length);
        sendPacket(value);
    }

    /**
     * The data array comes first in the argument list, but the two prefixes come first on the
     * wire. For example, value {9} with prefixes 1 and 2 sends {1, 2, 9}.
     */
    public final void sendPrefixedPair(byte[] value, int prefix0, int prefix1) {
        byte[] packet = new byte[value.length + 2];
        packet[0] = (byte) prefix0;
        packet[1] = (byte) prefix1;
        System.arraycopy(value, 0, packet, 2, value.length);
        sendPacket(packet);
    }

    /**
     * 发送命令逻辑，分为SPP 和 BLE发送逻辑。
     *
     * @param packet 命令数组
     */
    public final void sendPacket(byte[] packet) {
        // Logged before any test, so packets later dropped for lack of a connection or device
        // still appear in the log.
        Log.d("d", "send packet: " + AppUtils.toHexString(packet));
        if (connection == null) return;

        if (connection.device == null) return;

        // LE devices queue on gattConnection.outputQueue. If gatt or the write characteristic is
        // null, the packet is logged as an error and dropped.
        if (connection.device.getType() == BluetoothDevice.DEVICE_TYPE_LE) {//BLE
            var gattConnection = connection.gattConnection;
            if (gattConnection.gatt == null) {
                Log.e("a", "mBluetoothGatt not initialized or unspecified address.");
            } else if (gattConnection.characteristic == null) {
                Log.e("a", "mWriteCharacteristic not initialized or unspecified address.");
            } else {
                try {
                    // If the thread is interrupted while putting, the stack trace is printed and
                    // the method returns without having queued the packet.
                    gattConnection.outputQueue.put(packet);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } else {
            var sppConnection = connection.sppConnection;
            // The SPP path only queues when the state equals 6. In any other state the packet is
            // dropped without a log line.
            if (sppConnection.state == 6) {
                var connectedThread = sppConnection.connectedThread;
                // Encoding and queuing happen while holding the connectedThread monitor, so they
                // are serialized with any code that synchronizes on that same object.
                synchronized (connectedThread) {
                    byte[] encoded = MessageBuffer.encode(packet);
                    // After put, the buffer's position equals its length; it is added to sendQueue
                    // without a flip.
                    ByteBuffer buffer = ByteBuffer.allocate(encoded.length);
                    buffer.put(encoded);
                    connectedThread.messageBuffer.sendQueue.add(buffer);
                }
            }
        }
    }

    public final void vibrateOnTouch() {
        // Debounce: while a what-1 message is pending, further calls return at once. For example,
        // calls at 0, 40 and 90 ms give one vibration at about 100 ms, and a call at 120 ms
        // schedules another.
        if (vibrationHandler.hasMessages(1)) return;

        Message message = vibrationHandler.obtainMessage();
        message.what = 1;
        vibrationHandler.sendMessageDelayed(message, 100);
    }

    /** drops the link and stops every timer: the app is closing */
    public final void release() {
        // disconnect runs first, while connection is still set. Neither connection nor instance is
        // cleared, so getInstance keeps returning this object afterwards, and calling release
        // twice is harmless because each cancelled item is nulled.
        disconnect();
        // Cancels the GATT reconnect timer so it cannot start a new connection after release.
        if (connection != null && connection.gattConnection.reconnectTimer != null) {
            connection.gattConnection.reconnectTimer.cancel();
            connection.gattConnection.reconnectTimer = null;
        }
        if (silenceTask != null) {
            silenceTask.cancel();
            silenceTask = null;
        }
        if (silenceTimer != null) {
            silenceTimer.cancel();
            silenceTimer = null;
        }
        if (connectionWatcher != null) {
            connectionWatcher.cancel();
            connectionWatcher = null;
        }
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        // Cleared last, so the next session is only marked synced again when a matching command-1
        // packet arrives.
        synced = false;
    }

    /*
     * The names callers use for the senders: [a, b], [a, b, c], [prefix, bytes...] and [p0, p1, bytes...].
     */
    public final void send(int mainID, int subID) { sendCommand(mainID, subID); }
    /**
     * This overload of sendCommand is picked by its byte[] second argument and prefixes the bytes.
     * The (int, int) and (int, int, int) overloads build fixed-size packets instead.
     */
    public final void sendCommand(int prefix, byte[] key) { sendPrefixed(prefix, key); }
    public final void sendBytes(int prefix, byte[] key) { sendPrefixed(prefix, key); }
    public final void sendCommand(int v1, int v2, int v3) { sendCommand3(v1, v2, v3); }
    public final void send(int v1, int v2, int v3) { sendCommand3(v1, v2, v3); }
    public final void sendParameter(int v1, int v2, int v3) { sendCommand3(v1, v2, v3); }
    public final void sendCommandWithValue(int v1, int v2, int v3) { sendCommand3(v1, v2, v3); }
    public final void sendExtendedCommand(int v1, int v2, int v3) { sendCommand3(v1, v2, v3); }
    public final void sendExtended(int v1, int v2, int v3) { sendCommand3(v1, v2, v3); }
    public final void sendParamCommand(int v1, int v2, int v3) { sendCommand3(v1, v2, v3); }
    public final void sendSetting(int v1, int v2, int v3) { sendCommand3(v1, v2, v3); }
    public final void sendGroupCommand(byte[] value, int prefix0, int prefix1) { sendPrefixedPair(value, prefix0, prefix1); }
    public final void sendBytes(byte[] value, int prefix0, int prefix1) { sendPrefixedPair(value, prefix0, prefix1); }
    public final void setValue(byte[] value, int prefix0, int prefix1) { sendPrefixedPair(value, prefix0, prefix1); }
    public final void sendExtendedBytes(byte[] value, int prefix0, int prefix1) { sendPrefixedPair(value, prefix0, prefix1); }
    public final void sendData(byte[] value, int prefix0, int prefix1) { sendPrefixedPair(value, prefix0, prefix1); }
    /**
     * Overloads sendPacket(byte[]). With three arguments, the two ints are placed in front of the
     * data before the one-argument form is called.
     */
    public final void sendPacket(byte[] value, int prefix0, int prefix1) { sendPrefixedPair(value, prefix0, prefix1); }

    /**
     * An inner, non-static class, so it reaches the outer vibrator field. The context is held only
     * through a WeakReference, so a pending delayed message does not keep it alive.
     */
    public final class VibrationHandler extends Handler {
        public final WeakReference<Context> contextRef;

        /**
         * Messages are handled on the thread of the given looper.
         */
        public VibrationHandler(Looper looper, Context context) {
            super(looper);
            contextRef = new WeakReference<>(context);
        }

        /**
         * Every message is dropped once the context has been collected. Only what 1 vibrates, as
         * one 20 ms shot at default amplitude through the outer vibrator, which must be non-null.
         */
        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            if (contextRef.get() == null) {
                return;
            }
            if (message.what == 1) {
                vibrator.vibrate(VibrationEffect.createOneShot(20L, VibrationEffect.DEFAULT_AMPLITUDE));
            }
        }
    }
}
