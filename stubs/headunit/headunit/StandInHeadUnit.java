/*
 * Plays the device end of the app's Bluetooth link in Robolectric tests. bond() enters a bonded
 * device in the default adapter's shadow and starts the daemon thread serve(). That thread polls
 * for the RFCOMM socket held by the app's session (SPP) or checks the shadow GATT connection
 * (BLE), reads what the app wrote, and once synced advances and sends the play time every 3 s.
 * Bytes from either path go through one MessageBuffer in fromAppBytes. Each decoded payload is
 * recorded in received and dispatched by apply(), which updates the public fields and answers
 * through send(). A sync request gets the protocol version and product, then reportAll() pushes
 * the full state, with most reports in short forms below version 3 and grouped forms from 3 up.
 * sendLock serialises sends and the swap of socket or GATT target, and stop() ends the thread.
 */
package headunit;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothSocket;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothSocket;

import app.bluetooth.sync.DeviceSession;
import app.bluetooth.sync.HeadUnitProtocol;
import bluetooth.BluetoothSppService;
import bluetooth.GattConnection;
import codec.MessageBuffer;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the car head unit (or the DSP box) the app remotes. It speaks the app's own frames (codec.MessageBuffer)
 * over the streams of the Robolectric Bluetooth socket the app opens (SPP) or through the Robolectric GATT shadow (BLE),
 * keeps its own state, answers the sync request with its protocol version and product, then reports its sources,
 * settings, views and current values, applies each set command the app sends and reports the new value back, and keeps
 * reporting the play time every 3 s so the app's link watchdog stays fed. A unit below protocol version 3 reports in the
 * short single-id forms and has no time alignment, crossover, Q factor, dimmer or parking sensors; from version 3 it
 * reports in the grouped forms. Every answer is computed from the state below.
 */
public final class StandInHeadUnit {
    public enum Product { HEAD_UNIT, BOX }

    public enum Transport { SPP, BLE }

    public final int protocolVersion;
    public final Product product;
    public final Transport transport;
    public final String name;
    public final String address;
    public BluetoothDevice device;

    // link
    public volatile boolean linked;
    public volatile boolean synced;
    /** every payload the app sent, in order */
    public final List<byte[]> received = Collections.synchronizedList(new ArrayList<>());

    // what it reports at the sync: its version text and the bits of its sources (radio, disc, usb, card1, bt music,
    // aux1 / av1 ... / setup, analog in) and settings (treble/bass, zone, eq, fader/balance, sub/loudness, gain,
    // time alignment, crossover / rgb ... / dimmer, display ... reset)
    public String mcuVersion = "1.0";
    public final int[] sources, setup;

    // views and sources
    public int mainView = 0, subView = 255, source = 3;
    public boolean discIn, usbIn = true, cardIn, musicIn = true, auxIn;
    public int autoPlay, autoMute, seat, lastKey;

    // sound
    public int volume = 12, volumeMax = 40;
    public boolean mute;
    public int eqType, eqRange = 12;
    public final int[] eqFrequencies = {32, 64, 125, 250, 500, 1000, 2000, 4000, 8000, 16000};
    public final int[] eqLevels = new int[10];
    public final int[] qChoices = {71, 100, 141, 200};
    public final int[] eqQ = new int[10];
    public int toneRange = 7, treble, bass;
    public int faderBalanceRange = 7, fader, balance, zone;
    public boolean subwooferOn = true;
    public int subwooferLevelRange = 2, subwooferLevel = 1, subwooferStereoRange = 1, subwooferStereo;
    public int subwooferVolumeMin = -6, subwooferVolumeMax = 6, subwooferVolume;
    public final int[] subwooferCutOffs = {60, 80, 120, 160};
    public int subwooferCutOff = 1;
    public boolean loudnessOn;
    public int loudnessLevelRange = 2, loudnessLevel;
    public final int[] loudnessCenters = {400, 800, 2400};
    public int loudnessCenter;
    public int bassBoostRange = 2, bassBoost;
    public int presetCount = 6, preset = 1;

    // time alignment and crossover (version 3 and up)
    public int carSize, delayUnit, listenPosition, maxDelay = 400;
    public final int[] delays = new int[6];
    public final int[] gainChoices = {-6, -3, 0};
    public final int[] gainIndexes = {2, 2, 2, 2, 2, 2};
    public int xoverMode;
    public final int[] xoverFrequencies = {0, 80, 120, 200};
    public final int[][] xoverPositions = new int[4][12];
    public int xoverMute;
    /** bits of the crossover filters that can be set; whether the mute buttons work */
    public int xoverEnabled = 0b1111;
    public boolean xoverMuteEnabled = true;

    // display
    public final int[] red = {255, 0, 0, 0, 0}, green = {0, 0, 0, 0, 0}, blue = {0, 0, 0, 0, 0};
    public final boolean[] skinAuto = new boolean[5];
    public final int[] brightness = new int[5];
    public final int skinCount = 8;
    public int wallpaperCount = 4, wallpaper;
    public boolean displayOn = true;
    public int dimmerType, dimmerStatus, dimmerLevels = 3, dimmerOnHour = 19, dimmerOnMinute, dimmerOffHour = 7, dimmerOffMinute;
    public int remoteType;

    // radio, song and parking sensors
    public final int[] radioChannels = {8750, 9010, 9800, 10010, 10430, 10800};
    public int radioFrequency = 8750, radioBand = 1, radioChannel = 1;
    public String stationName = "STANDIN";
    public String songName = "song.mp3", songTitle = "Song", songArtist = "Artist", songAlbum = "Album";
    public boolean playing = true;
    public int songIntro, songRandom, songRepeat;
    /** the play orders it offers: bits intro, random all, random folder; repeat off, all, one, title, chapter, folder */
    public int playOrderSupport = 0b111, repeatSupport = 0b11_1111;
    public int songSeconds = 200, playSeconds;
    public final int[] parkingLevels = {0, 0};
    /** in decimetres */
    public final int[] parkingDistances = {15, 15};

    private final MessageBuffer decoder = new MessageBuffer();
    private final Object sendLock = new Object();
    private volatile boolean running;
    private Thread clock;
    private BluetoothSocket socket;
    private OutputStream toApp;
    private InputStream fromApp;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic characteristic;
    private long nextReport;

    public StandInHeadUnit(int protocolVersion, Product product, Transport transport) {
        this.protocolVersion = protocolVersion;
        this.product = product;
        this.transport = transport;
        this.name = product == Product.BOX ? "CarAudio DSP" : "CarAudio HU";
        this.address = transport == Transport.BLE ? "00:11:22:33:44:66" : "00:11:22:33:44:55";
        boolean box = product == Product.BOX;
        boolean v3 = protocolVersion >= 3;
        sources = box ? new int[]{0b0100_1100, 0, 0b1000_0010} : new int[]{0b1100_1111, 0, 0b0000_0010};
        setup = box ? new int[]{0b1101_1100, 0, 0}
                : new int[]{v3 ? 0b1101_1111 : 0b0001_1111, 0b0011_1001, v3 ? 0b1000_0011 : 0b0000_0010};
        if (box) {
            mainView = 160;
            source = 16;
        }
    }

    /** makes this unit a bonded device of the (enabled) default adapter and starts listening for the app */
    public BluetoothDevice bond() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ShadowBluetoothAdapter shadowAdapter = Shadow.extract(adapter);
        device = adapter.getRemoteDevice(address);
        ShadowBluetoothDevice shadowDevice = Shadow.extract(device);
        shadowDevice.setName(name);
        shadowDevice.setBondState(BluetoothDevice.BOND_BONDED);
        shadowDevice.setType(transport == Transport.BLE ? BluetoothDevice.DEVICE_TYPE_LE : BluetoothDevice.DEVICE_TYPE_CLASSIC);
        Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
        bonded.add(device);
        shadowAdapter.setBondedDevices(bonded);
        if (transport == Transport.BLE) shadowDevice.setGattConnectionInterceptor(this::onGattConnection);
        running = true;
        clock = new Thread(this::serve, "StandInHeadUnit");
        clock.setDaemon(true);
        clock.start();
        return device;
    }

    public void stop() {
        running = false;
        if (clock != null) clock.interrupt();
    }

    // ---- transports ----

    private void onGattConnection(BluetoothGatt newGatt) {
        BluetoothGattService service = new BluetoothGattService(GattConnection.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic serial = new BluetoothGattCharacteristic(GattConnection.CHARACTERISTIC_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
                        | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE) {
            @Override
            @SuppressWarnings("deprecation")
            public boolean setValue(byte[] value) {
                boolean set = super.setValue(value);
                fromAppBytes(value);
                return set;
            }
        };
        serial.addDescriptor(new BluetoothGattDescriptor(GattConnection.CLIENT_CONFIG_UUID, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(serial);
        ShadowBluetoothGatt shadowGatt = Shadow.extract(newGatt);
        shadowGatt.addDiscoverableService(service);
        shadowGatt.allowCharacteristicNotification(serial);
        synchronized (sendLock) {
            gatt = newGatt;
            characteristic = serial;
            synced = false;
        }
    }

    /** the clock thread: picks up the socket the app opened (SPP), reads it, and sends the periodic report */
    private void serve() {
        byte[] buffer = new byte[512];
        while (running) {
            try {
                if (transport == Transport.SPP) {
                    BluetoothSocket appSocket = appSocket();
                    if (appSocket != null && appSocket != socket) {
                        ShadowBluetoothSocket shadowSocket = Shadow.extract(appSocket);
                        synchronized (sendLock) {
                            socket = appSocket;
                            toApp = shadowSocket.getInputStreamFeeder();
                            fromApp = shadowSocket.getOutputStreamSink();
                            synced = false;
                        }
                    }
                    linked = socket != null && socket.isConnected();
                    if (linked && fromApp.available() > 0) {
                        int count = fromApp.read(buffer, 0, Math.min(buffer.length, fromApp.available()));
                        byte[] bytes = new byte[count];
                        System.arraycopy(buffer, 0, bytes, 0, count);
                        fromAppBytes(bytes);
                        continue;
                    }
                } else {
                    BluetoothGatt current = gatt;
                    linked = current != null && ((ShadowBluetoothGatt) Shadow.extract(current)).isConnected();
                }
                if (linked && synced && System.currentTimeMillis() >= nextReport) {
                    nextReport = System.currentTimeMillis() + 3000;
                    if (playing) playSeconds = (playSeconds + 3) % Math.max(1, songSeconds);
                    reportPlayTime();
                }
            } catch (java.io.IOException | RuntimeException e) {
                linked = false;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** the RFCOMM socket the app's serial link holds once connected */
    private static BluetoothSocket appSocket() {
        DeviceSession session = HeadUnitProtocol.getInstance().connection;
        if (session == null) return null;
        BluetoothSppService.ConnectedUUIDThread thread = session.sppConnection.connectedThread;
        return thread == null ? null : thread.socket;
    }

    /** sends raw bytes as they are (no framing): for tests of the app's frame reader */
    public void sendRaw(byte[] bytes) {
        synchronized (sendLock) {
            try {
                if (transport == Transport.SPP) {
                    toApp.write(bytes);
                    toApp.flush();
                } else {
                    ShadowBluetoothGatt shadowGatt = Shadow.extract(gatt);
                    shadowGatt.getGattCallback().onCharacteristicChanged(gatt, characteristic, bytes);
                }
            } catch (Exception e) {
                linked = false;
            }
        }
    }

    /** sends one payload as a frame */
    public void send(int... payload) {
        byte[] bytes = new byte[payload.length];
        for (int i = 0; i < payload.length; i++) bytes[i] = (byte) payload[i];
        sendRaw(MessageBuffer.encode(bytes));
    }

    private void fromAppBytes(byte[] bytes) {
        synchronized (decoder) {
            decoder.feed(bytes);
            while (!decoder.receivedPackets.isEmpty()) {
                ByteBuffer packet = decoder.receivedPackets.remove(0);
                byte[] payload = packet.array();
                received.add(payload);
                apply(payload);
            }
        }
    }

    // ---- commands from the app ----

    private static int unsigned(byte b) {
        return b & 0xFF;
    }

    private void apply(byte[] packet) {
        int id = unsigned(packet[0]);
        switch (id) {
            case 0x01: // sync request: [1, syncValue, 0]
                send(0x01, unsigned(packet[1]), protocolVersion, product == Product.BOX ? 1 : 0);
                synced = true;
                nextReport = System.currentTimeMillis() + 3000;
                reportAll();
                break;
            case 0x03: key(unsigned(packet[1])); break;
            case 0x04: autoPlay = unsigned(packet[1]); break;
            case 0x05: autoMute = unsigned(packet[1]); break;
            case 0x07: volume = unsigned(packet[1]); mute = false; reportVolume(); break;
            case 0x08: seat = unsigned(packet[1]); break;
            case 0x09: treble = packet[1]; reportTone(); break;
            case 0x0A: bass = packet[1]; reportTone(); break;
            case 0x0C: fader = packet[1]; reportFaderBalance(); break;
            case 0x0D: balance = packet[1]; reportFaderBalance(); break;
            case 0x0E: fader = packet[1]; balance = packet[2]; reportFaderBalance(); break;
            case 21: case 22: case 23: case 24: case 25: case 28: skin(id - 17, packet, 1); break;
            case 26: wallpaper = unsigned(packet[1]); reportWallpaper(); break;
            case 0x1D: eqBand(unsigned(packet[1]), packet[2]); break;
            case 30: displayOn = packet[1] != 0; reportDisplay(); break;
            case 0x80: if (unsigned(packet[1]) == 1) { volume = unsigned(packet[2]); mute = false; reportVolume(); } else if (unsigned(packet[1]) == 0) { mute = packet[2] != 0; reportVolume(); } break;
            case 0x89: sequence(unsigned(packet[1]), unsigned(packet[2])); break;
            case 0x8A: dsp(unsigned(packet[1]), packet); break;
            case 0x8E: case 0x8F: preset = unsigned(packet[1]); report(0x9F, preset); break;
            case 0xA0: if (unsigned(packet[1]) >= 4 && unsigned(packet[1]) <= 9) skin(unsigned(packet[1]), packet, 2); else display(unsigned(packet[1]), packet); break;
            case 0xA1: lastKey = unsigned(packet[3]); break;
            default: break;
        }
    }

    private void key(int key) {
        lastKey = key;
        if (key == 0x47) {
            send(71, skinCount);
        } else if (key == 55) {
            playing = !playing;
            reportSong(0, 16, playing ? 1 : 0);
        } else if (key == 27 || key == 28) {
            playSeconds = 0;
            reportPlayTime();
        } else if (key == 42 || key == 43) {
            radioChannel = (radioChannel + (key == 42 ? 1 : radioChannels.length - 1) - 1) % radioChannels.length + 1;
            radioFrequency = radioChannels[radioChannel - 1];
            reportRadioFrequency();
        } else if (key >= 11 && key <= 16) {
            radioChannel = key - 10;
            radioFrequency = radioChannels[radioChannel - 1];
            reportRadioFrequency();
        } else if (key == 56) {
            // a main-view screen's exit: back to the home view
            setMainView(product == Product.BOX ? 160 : 0);
        } else if (key == 91) {
            // a sub-view screen's exit: the sub view goes to standby
            setSubView(254);
        } else if (key == 54) {
            eqType = (eqType + 1) % 7;
            reportEq();
        }
    }

    /** what: 4 red, 5 green, 6 blue, 7 rgb, 8 auto, 9 brightness; values start at packet[at] */
    private void skin(int what, byte[] packet, int at) {
        int zone = what == 7 ? unsigned(packet[at + 3]) : unsigned(packet[at + 1]);
        if (zone >= red.length) return;
        switch (what) {
            case 4: red[zone] = unsigned(packet[at]); break;
            case 5: green[zone] = unsigned(packet[at]); break;
            case 6: blue[zone] = unsigned(packet[at]); break;
            case 7: red[zone] = unsigned(packet[at]); green[zone] = unsigned(packet[at + 1]); blue[zone] = unsigned(packet[at + 2]); break;
            case 8: skinAuto[zone] = packet[at] != 0; break;
            default: brightness[zone] = unsigned(packet[at]); return;
        }
        reportSkin(what, zone);
    }

    private void eqBand(int band, int level) {
        if (band >= eqLevels.length) return;
        eqLevels[band] = level;
        if (protocolVersion < 3) send(21, band, level);
        else send(0x9A, 32, band, level);
    }

    private void sequence(int what, int mode) {
        int sub = what == 1 ? 10 : what == 2 ? 11 : 12;
        if (what == 1) songIntro = mode;
        else if (what == 2) songRandom = mode;
        else songRepeat = mode;
        send(0x99, sub, source, mode);
    }

    private void dsp(int sub, byte[] packet) {
        switch (sub) {
            case 0: carSize = unsigned(packet[2]); reportAllDelays(); break;
            case 1: if (unsigned(packet[2]) < delays.length) { delays[unsigned(packet[2])] = (unsigned(packet[3]) | unsigned(packet[4]) << 8); send(0x9A, 2, unsigned(packet[2]), unsigned(packet[3]), unsigned(packet[4])); } break;
            case 2: xover(unsigned(packet[2]), unsigned(packet[3]), unsigned(packet[4])); break;
            case 3: if (unsigned(packet[2]) < gainIndexes.length) { gainIndexes[unsigned(packet[2])] = unsigned(packet[3]); send(0x9A, 9, unsigned(packet[2]), unsigned(packet[3])); } break;
            case 4: delayUnit = unsigned(packet[2]); send(0x9A, 0, delayUnit); break;
            case 5: listenPosition = unsigned(packet[2]); send(0x9A, 1, listenPosition); break;
            case 6: xoverMode = unsigned(packet[2]); send(0x9A, 4, xoverMode); break;
            case 7: subwooferLevel = unsigned(packet[2]); subwooferOn = subwooferLevel != 0; send(0x9A, 11, subwooferLevel); break;
            case 8: subwooferStereo = unsigned(packet[2]); send(0x9A, 23, subwooferStereo); break;
            case 9: subwooferVolume = packet[2]; send(0x9A, 13, subwooferVolume); break;
            case 10: subwooferCutOff = unsigned(packet[2]); send(0x9A, 15, subwooferCutOff); break;
            case 11: loudnessLevel = unsigned(packet[2]); loudnessOn = loudnessLevel != 0; send(0x9A, 17, loudnessLevel); break;
            case 12: loudnessCenter = unsigned(packet[2]); send(0x9A, 19, loudnessCenter); break;
            case 13: bassBoost = unsigned(packet[2]); send(0x9A, 21, bassBoost); break;
            case 14: if (unsigned(packet[2]) < eqQ.length) { eqQ[unsigned(packet[2])] = unsigned(packet[3]); send(0x9A, 25, unsigned(packet[2]), unsigned(packet[3])); } break;
            case 15: xoverMute = unsigned(packet[2]); send(0x9A, 27, xoverMute); break;
            case 0x10: eqBand(unsigned(packet[2]), packet[3]); break;
            case 0x11: treble = packet[2]; reportTone(); break;
            case 0x12: bass = packet[2]; reportTone(); break;
            case 20: fader = packet[2]; reportFaderBalance(); break;
            case 21: balance = packet[2]; reportFaderBalance(); break;
            case 22: fader = packet[2]; balance = packet[3]; reportFaderBalance(); break;
            case 23: seat = unsigned(packet[2]); break;
            default: break;
        }
    }

    private void xover(int filter, int item, int position) {
        if (filter >= xoverPositions.length || item >= 12) return;
        xoverPositions[filter][item] = position;
        send(0x9A, 8, filter, item, position);
    }

    private void display(int sub, byte[] packet) {
        switch (sub) {
            case 0: dimmerStatus = unsigned(packet[2]); send(0xB0, 1, dimmerStatus); break;
            case 2: dimmerOnHour = unsigned(packet[2]); dimmerOnMinute = unsigned(packet[3]); send(0xB0, 4, dimmerOnHour, dimmerOnMinute); break;
            case 3: dimmerOffHour = unsigned(packet[2]); dimmerOffMinute = unsigned(packet[3]); send(0xB0, 5, dimmerOffHour, dimmerOffMinute); break;
            case 10: displayOn = packet[2] != 0; reportDisplay(); break;
            default: break;
        }
    }

    // ---- reports to the app ----

    /** pushes a new main view, as the head unit does when its own screen changes */
    public void setMainView(int view) {
        mainView = view;
        send(5, view);
    }

    public void setSubView(int view) {
        subView = view;
        send(6, view);
    }

    public void setVolume(int level) {
        volume = level;
        reportVolume();
    }

    public void setParkingSensor(int sensor, int level, int distance) {
        parkingLevels[sensor] = level;
        parkingDistances[sensor] = distance;
        reportParkingSensor(sensor);
    }

    /** the distance as the app reads it: metres in the high byte, the decimetres left in the low byte */
    private void reportParkingSensor(int sensor) {
        send(0xB6, sensor, parkingLevels[sensor], parkingDistances[sensor] % 10, parkingDistances[sensor] / 10);
    }

    private void report(int... payload) {
        send(payload);
    }

    /** everything after the sync reply */
    private void reportAll() {
        boolean v3 = protocolVersion >= 3;
        send(concat(new int[]{2}, sources));
        send(concat(new int[]{8}, setup));
        send(concat(new int[]{3}, text(mcuVersion, mcuVersion.length())));
        send(7, source);
        send(5, mainView);
        send(6, subView);
        reportVolume();
        reportEq();
        reportTone();
        reportFaderBalance();
        reportSubwooferLoudness();
        for (int zone = 0; zone < red.length; zone++) {
            reportSkin(7, zone);
            reportSkin(8, zone);
        }
        send(49, wallpaperCount);
        reportWallpaper();
        reportDisplay();
        reportMediaSlots();
        reportRadio();
        reportSong();
        if (v3) {
            report(0x9E, presetCount);
            report(0x9F, preset);
            reportAllDelays();
            reportXover();
            send(0xB0, 0, dimmerType);
            send(0xB0, 1, dimmerStatus);
            send(0xB0, 2, dimmerLevels);
            send(0xB0, 4, dimmerOnHour, dimmerOnMinute);
            send(0xB0, 5, dimmerOffHour, dimmerOffMinute);
            send(0xB1, 0, remoteType);
            for (int i = 0; i < parkingLevels.length; i++) reportParkingSensor(i);
        }
    }

    private void reportVolume() {
        send(0xB5, volumeMax);
        if (protocolVersion < 3) {
            send(9, mute ? 1 : 0);
            send(10, volume);
        } else {
            send(0x90, 0, mute ? 1 : 0);
            send(0x90, 1, volume);
        }
    }

    private void reportEq() {
        int[] range = new int[2 + eqFrequencies.length * 2];
        range[0] = eqFrequencies.length;
        range[1] = eqRange;
        for (int i = 0; i < eqFrequencies.length; i++) {
            range[2 + 2 * i] = eqFrequencies[i] & 0xFF;
            range[3 + 2 * i] = eqFrequencies[i] >> 8;
        }
        int[] all = new int[1 + eqLevels.length];
        all[0] = eqType;
        System.arraycopy(eqLevels, 0, all, 1, eqLevels.length);
        send(concat(protocolVersion < 3 ? new int[]{20} : new int[]{0x9A, 31}, range));
        send(concat(protocolVersion < 3 ? new int[]{22} : new int[]{0x9A, 33}, all));
        if (protocolVersion >= 3) {
            int[] q = new int[2 + qChoices.length * 2];
            q[0] = 1;
            q[1] = qChoices.length;
            for (int i = 0; i < qChoices.length; i++) {
                q[2 + 2 * i] = qChoices[i] & 0xFF;
                q[3 + 2 * i] = qChoices[i] >> 8;
            }
            send(concat(new int[]{0x9A, 24}, q));
            send(concat(new int[]{0x9A, 26}, eqQ));
        }
    }

    private void reportTone() {
        if (protocolVersion < 3) {
            send(23, toneRange);
            send(26, treble, bass);
        } else {
            send(0x9A, 34, toneRange);
            send(0x9A, 37, treble, bass);
        }
    }

    private void reportFaderBalance() {
        if (protocolVersion < 3) {
            send(27, faderBalanceRange);
            send(30, fader, balance);
            send(52, zone);
        } else {
            send(0x9A, 39, faderBalanceRange);
            send(0x9A, 42, fader, balance);
            send(0x9A, 38, zone);
        }
    }

    private void reportSubwooferLoudness() {
        send(31, subwooferOn ? 1 : 0);
        send(36, loudnessOn ? 1 : 0);
        if (protocolVersion < 3) return;
        send(0x9A, 10, subwooferLevelRange);
        send(0x9A, 11, subwooferLevel);
        send(0x9A, 12, subwooferVolumeMin, subwooferVolumeMax);
        send(0x9A, 13, subwooferVolume);
        send(concat(new int[]{0x9A, 14, subwooferCutOffs.length}, shorts(subwooferCutOffs)));
        send(0x9A, 15, subwooferCutOff);
        send(0x9A, 16, loudnessLevelRange);
        send(0x9A, 17, loudnessLevel);
        send(concat(new int[]{0x9A, 18, loudnessCenters.length}, shorts(loudnessCenters)));
        send(0x9A, 19, loudnessCenter);
        send(0x9A, 20, bassBoostRange);
        send(0x9A, 21, bassBoost);
        send(0x9A, 22, subwooferStereoRange);
        send(0x9A, 23, subwooferStereo);
    }

    private void reportSkin(int what, int zone) {
        int[] values = what == 4 ? new int[]{red[zone]} : what == 5 ? new int[]{green[zone]} : what == 6 ? new int[]{blue[zone]}
                : what == 7 ? new int[]{red[zone], green[zone], blue[zone]} : new int[]{skinAuto[zone] ? 1 : 0};
        int[] body = concat(values, new int[]{zone});
        send(concat(protocolVersion < 3 ? new int[]{40 + what} : new int[]{0xB0, what + 2}, body));
    }

    private void reportWallpaper() {
        send(50, wallpaper);
    }

    private void reportDisplay() {
        if (protocolVersion < 3) send(72, displayOn ? 1 : 0);
        else send(0xB0, 12, displayOn ? 1 : 0);
    }

    private void reportMediaSlots() {
        boolean[] in = {discIn, usbIn, cardIn, musicIn, auxIn};
        for (int i = 0; i < in.length; i++) {
            if (protocolVersion < 3) send(53 + i, in[i] ? 1 : 0);
            else send(0x91, i, in[i] ? 1 : 0);
        }
    }

    private void reportRadio() {
        int[] channels = shorts(radioChannels);
        send(concat(protocolVersion < 3 ? new int[]{93} : new int[]{0x92, 13}, channels));
        reportRadioFrequency();
        // the app copies a fixed field of 8 bytes: padded with spaces as a station name is
        send(concat(protocolVersion < 3 ? new int[]{95} : new int[]{0x92, 15}, text(stationName, 8)));
    }

    private void reportRadioFrequency() {
        int[] body = {radioFrequency & 0xFF, radioFrequency >> 8, (radioChannel << 4) | radioBand};
        send(concat(protocolVersion < 3 ? new int[]{92} : new int[]{0x92, 12}, body));
    }

    /** v < 3: [old id, values]; v >= 3: [0x99, sub, values] */
    private void reportSong(int sub, int oldId, int... values) {
        send(concat(protocolVersion < 3 ? new int[]{oldId} : new int[]{0x99, sub}, values));
    }

    private void reportSong() {
        reportSong(3, 11, source);
        String[] tags = {songName, songTitle, songArtist, songAlbum};
        for (int i = 0; i < tags.length; i++) {
            byte[] text = tags[i].getBytes(java.nio.charset.StandardCharsets.UTF_8);
            int[] body = new int[text.length + 1];
            body[0] = 3;
            for (int k = 0; k < text.length; k++) body[k + 1] = text[k];
            send(concat(protocolVersion < 3 ? new int[]{66 + i} : new int[]{0x99, 4 + i}, body));
        }
        reportSong(0, 16, playing ? 1 : 0);
        reportSong(1, 17, songSeconds / 3600, songSeconds / 60 % 60, songSeconds % 60);
        reportPlayTime();
        if (protocolVersion >= 3) {
            send(0x99, 9, source, playOrderSupport, repeatSupport);
            send(0x99, 10, source, songIntro);
            send(0x99, 11, source, songRandom);
            send(0x99, 12, source, songRepeat);
        }
    }

    private void reportPlayTime() {
        reportSong(2, 18, playSeconds / 3600, playSeconds / 60 % 60, playSeconds % 60);
    }

    private void reportAllDelays() {
        int[] body = new int[6 + delays.length * 2 + 1 + gainChoices.length + gainIndexes.length];
        body[0] = carSize;
        body[1] = delayUnit;
        body[2] = listenPosition;
        body[3] = maxDelay & 0xFF;
        body[4] = maxDelay >> 8;
        body[5] = delays.length;
        for (int i = 0; i < delays.length; i++) {
            body[6 + 2 * i] = delays[i] & 0xFF;
            body[7 + 2 * i] = delays[i] >> 8;
        }
        int at = 6 + delays.length * 2;
        body[at] = gainChoices.length;
        System.arraycopy(gainChoices, 0, body, at + 1, gainChoices.length);
        System.arraycopy(gainIndexes, 0, body, at + 1 + gainChoices.length, gainIndexes.length);
        send(concat(new int[]{0x9A, 3}, body));
    }

    private void reportXover() {
        send(0x9A, 4, xoverMode);
        send(0x9A, 5, xoverEnabled);
        for (int filter = 0; filter < xoverPositions.length; filter++) {
            send(concat(new int[]{0x9A, 6, filter, 0, 0}, shorts(xoverFrequencies)));
            send(concat(new int[]{0x9A, 7, filter}, xoverPositions[filter]));
        }
        send(0x9A, 28, xoverMuteEnabled ? 1 : 0);
        send(0x9A, 27, xoverMute);
    }

    /** the text's bytes in a field of the given length, padded with spaces */
    private static int[] text(String text, int length) {
        byte[] bytes = text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        int[] field = new int[length];
        for (int i = 0; i < length; i++) field[i] = i < bytes.length ? bytes[i] : ' ';
        return field;
    }

    private static int[] shorts(int[] values) {
        int[] bytes = new int[values.length * 2];
        for (int i = 0; i < values.length; i++) {
            bytes[2 * i] = values[i] & 0xFF;
            bytes[2 * i + 1] = values[i] >> 8;
        }
        return bytes;
    }

    private static int[] concat(int[] a, int[] b) {
        int[] c = new int[a.length + b.length];
        System.arraycopy(a, 0, c, 0, a.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }
}
