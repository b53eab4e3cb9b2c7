/*
 * Tests the link between HeadUnitProtocol and a StandInHeadUnit under Robolectric, over SPP and
 * over BLE. HeadUnitSession resets the statics and builds the protocol before each test. Each test
 * links the unit, then calls await, which idles the main looper every 5 ms for up to 15 s, until
 * the protocol's DeviceState, a listener count or the unit's own fields show the effect. Beyond
 * sync, reports and commands, the tests cover the sync timeout, a spoiled frame and a split one,
 * stopping an A2DP profile probe, and which devices discovery offers.
 */
package app.bluetooth.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;

import app.bluetooth.BluetoothScanner;
import bluetooth.BluetoothSppService;
import codec.MessageBuffer;
import com.sp.activity.HeadUnitSession;
import headunit.StandInHeadUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The device link against the stand-in head unit, with HeadUnitProtocol set up as MainActivity.InitThread does. */
@RunWith(RobolectricTestRunner.class)
public class HeadUnitLinkTest extends HeadUnitSession {
    /** links and syncs on the watcher's own timer */
    private void connectAndSync(StandInHeadUnit standIn) throws InterruptedException {
        // Unlike HeadUnitSession.connect, this neither cancels the poll timer nor runs the watcher
        // by hand, so the sync request goes out on the watcher's own schedule, well inside await's
        // 15 s.
        link(standIn);
        // Being synced is not enough on its own: the wait also needs the unit's volume maximum to
        // be in the model.
        await(() -> protocol.synced && protocol.deviceState.dsp.volume.max == unit.volumeMax);
    }

    @Test
    public void sppConnectsAndSyncsWithOneSyncEvent() throws InterruptedException {
        // the welcome screen opens home on this event: once a sync, after the sources and the settings
        int[] synced = new int[1];
        protocol.callbacks.syncSetupListeners.add(() -> synced[0]++);
        connectAndSync(new StandInHeadUnit(3, StandInHeadUnit.Product.HEAD_UNIT, StandInHeadUnit.Transport.SPP));
        assertEquals(1, synced[0]);
        assertTrue(protocol.connected);
        // Version 3 and the HEAD_UNIT product come from the unit's sync reply; isBox is true only
        // for type 1.
        assertEquals(3, protocol.deviceState.system.version);
        assertFalse(protocol.deviceState.product.isBox());
        assertTrue(protocol.deviceState.systemState.supportRadio);
        assertTrue(protocol.deviceState.system.supportXover);
    }

    @Test
    public void bleConnectsAndSyncs() throws InterruptedException {
        connectAndSync(new StandInHeadUnit(2, StandInHeadUnit.Product.BOX, StandInHeadUnit.Transport.BLE));
        // Over BLE the link is held by gattConnection, whose state the test expects to be 2 once
        // synced. The BOX product makes isBox true and brings the analog input flag.
        assertEquals(2, protocol.connection.gattConnection.state);
        assertEquals(2, protocol.deviceState.info.version);
        assertTrue(protocol.deviceState.product.isBox());
        assertTrue(protocol.deviceState.system.supportAnalogIn);
    }

    @Test
    public void reportedValueReachesModelAndListener() throws InterruptedException {
        connectAndSync(new StandInHeadUnit(3, StandInHeadUnit.Product.HEAD_UNIT, StandInHeadUnit.Transport.SPP));
        int[] opened = new int[1];
        protocol.callbacks.volumeListeners.add(new CallbackRegistry.VolumeListener() {
            public void onVolumeChanged() { opened[0]++; }
            public void onMuteChanged() { }
            public void onVolumeRangeChanged() { }
        });
        // setVolume makes the unit push a report without any request. The listener count is
        // awaited before the model is read, so the level 25 is checked only after the report was
        // handled.
        unit.setVolume(25);
        await(() -> opened[0] > 0);
        assertEquals(25, protocol.deviceState.audio.volume.level);
    }

    @Test
    public void commandChangesStandInState() throws InterruptedException {
        connectAndSync(new StandInHeadUnit(3, StandInHeadUnit.Product.HEAD_UNIT, StandInHeadUnit.Transport.BLE));
        // The wait needs the treble at 5 in both places: in the unit that received the command and
        // in the app's model.
        protocol.sendCommand(0x8A, 0x11, 5);
        await(() -> unit.treble == 5 && protocol.deviceState.dsp.treble.value == 5);
    }

    @Test
    public void syncTimeoutDropsTheLink() throws InterruptedException {
        link(new StandInHeadUnit(3, StandInHeadUnit.Product.HEAD_UNIT, StandInHeadUnit.Transport.SPP));
        // Stopping the unit right after linking leaves the sync request without a reply.
        unit.stop();
        await(() -> protocol.connected && protocol.connectionWatcher != null);
        // The poll timer is cancelled so that only the seven ticks run by hand below count.
        protocol.pollTimer.cancel();
        SyncTimeoutTask watcher = new SyncTimeoutTask(protocol);
        // Seven SyncTimeoutTask ticks with no reply must leave retryCount at 6 and end with the
        // link dropped, the SPP connection back in state 0.
        for (int tick = 0; tick < 7; tick++) watcher.run();
        assertEquals(6, protocol.retryCount);
        await(() -> !protocol.connected);
        assertEquals(0, protocol.connection.sppConnection.state);
    }

    @Test
    public void badChecksumIsDroppedAndSplitFrameJoined() throws InterruptedException {
        connectAndSync(new StandInHeadUnit(3, StandInHeadUnit.Product.HEAD_UNIT, StandInHeadUnit.Transport.SPP));
        // Bumping the last byte of the encoded frame spoils it. The final assert checks that
        // mainView did not take the 7 this frame carries.
        byte[] bad = MessageBuffer.encode(new byte[]{5, 7});
        bad[bad.length - 1]++;
        unit.sendRaw(bad);
        byte[] good = MessageBuffer.encode(new byte[]{(byte) 0x90, 1, 33});
        // The good frame arrives in two writes 50 ms apart: the first two bytes, then the rest.
        // Volume level 33 in the model shows the halves were joined and that the spoiled frame did
        // not put the parser out of step.
        unit.sendRaw(Arrays.copyOfRange(good, 0, 2));
        Thread.sleep(50);
        unit.sendRaw(Arrays.copyOfRange(good, 2, good.length));
        await(() -> protocol.deviceState.dsp.volume.level == 33);
        assertNotEquals(7, protocol.deviceState.system.mainView);
    }
    @Test
    public void probeStoppedWhileWaitingForA2dpStartsNoConnect() throws InterruptedException {
        BluetoothSppService spp = protocol.connection.sppConnection;
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:99");
        // no A2DP device is connected, so the probe keeps waiting
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileProxy(BluetoothProfile.A2DP,
                Shadow.newInstanceOf(BluetoothA2dp.class));
        // The probe is stored in spp.probeThread before it starts, so spp.stop() can reach it. The
        // 100 ms sleep lets it begin waiting.
        BluetoothSppService.ProfileProbeThread probe = spp.probeThread = spp.new ProfileProbeThread(device);
        probe.start();
        Thread.sleep(100);

        // Stopping while the probe waits must end its thread within the 5 s join without a connect
        // being started: connectThread stays null and the state is 0.
        spp.stop();

        probe.join(5000);
        assertFalse(probe.isAlive());
        assertNull(spp.connectThread);
        assertEquals(0, spp.state);
    }

    @Test
    public void discoveryOffersOnlyNamedUnits() throws InterruptedException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        unit = new StandInHeadUnit(3, StandInHeadUnit.Product.HEAD_UNIT, StandInHeadUnit.Transport.SPP);
        // Three devices are set up: the bonded unit, bonded headphones named Headphones, and an
        // unbonded device advertising over BLE as CarAudio BLE.
        BluetoothDevice bonded = unit.bond();
        BluetoothDevice headphones = adapter.getRemoteDevice("00:11:22:33:44:77");
        shadowOf(headphones).setName("Headphones");
        Set<BluetoothDevice> pairs = new HashSet<>(adapter.getBondedDevices());
        pairs.add(headphones);
        shadowOf(adapter).setBondedDevices(pairs);
        BluetoothDevice advertising = adapter.getRemoteDevice("00:11:22:33:44:88");
        shadowOf(advertising).setName("CarAudio BLE");
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(advertising, null, -50, 0));

        BluetoothScanner scanner = BluetoothScanner.getInstance(app);
        List<BluetoothDevice> found = Collections.synchronizedList(new ArrayList<>());
        scanner.listeners.add(new BluetoothScanner.Listener() {
            public void onDeviceFound(BluetoothDevice device) { found.add(device); }
            public void onDiscoveryStarted() { }
            public void onDiscoveryStopped() { }
        });
        scanner.startDiscovery();
        // Discovery has ended once scanning turns false; the scanner is released before the result
        // is checked.
        await(() -> !scanner.scanning);
        scanner.release(app);
        // This is the exact list expected: the BLE advertiser first, then the bonded unit, each
        // once, and no headphones.
        assertEquals(Arrays.asList(advertising, bonded), found);
    }
}
