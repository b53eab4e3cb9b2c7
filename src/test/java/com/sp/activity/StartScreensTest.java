package com.sp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.ListView;

import com.prology.R;
import com.sp.service.ClosingService;
import com.sp.service.LogcatService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.clicks.ViewRouterActivity;
import headunit.StandInHeadUnit;
import headunit.StandInHeadUnit.Product;
import headunit.StandInHeadUnit.Transport;
import util.AppPreferences;

/** From MainActivity to the home screen, with the stand-in head unit bonded. */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {
    /**
     * Assigned by each test; tearDown closes whichever host is current, so a test that replaces it
     * must close the old one itself.
     */
    private StartHost host;

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void agreeStoresConsentAndStartUpAsksForPermissions() throws InterruptedException {
        host = new StartHost(new StandInHeadUnit(3, Product.HEAD_UNIT, Transport.SPP), true);
        MainActivity main = host.startMain();
        // Without agreedBefore there is no stored consent, so the privacy dialog is up as soon as
        // MainActivity is.
        assertTrue(main.privacyDialog.isShowing());

        main.privacyDialog.findViewById(R.id.bn_confirm_dialog_agree).performClick();

        assertFalse(main.privacyDialog.isShowing());
        // Agreeing stores sp.privacy as 1 at once, and MainActivity then asks for its permissions
        // under request code 6.
        assertEquals("1", AppPreferences.preferences.getString("sp.privacy", "0"));
        assertEquals(6, host.answerPermissions(main, true).requestCode);
    }

    @Test
    public void declineClosesTheApp() {
        host = new StartHost(new StandInHeadUnit(3, Product.HEAD_UNIT, Transport.SPP), true);
        MainActivity main = host.startMain();

        main.privacyDialog.findViewById(R.id.bn_confirm_dialog_decline).performClick();

        // Declining finishes MainActivity right away, without any host step.
        assertTrue(main.isFinishing());
        assertFalse(main.privacyDialog.isShowing());
    }

    @Test
    public void policyLinkShowsThePolicyWithTheAppNameAndConfirmCloses() throws InterruptedException {
        host = new StartHost(new StandInHeadUnit(3, Product.HEAD_UNIT, Transport.SPP), true);
        MainActivity main = host.startMain();

        main.privacyDialog.findViewById(R.id.tv_confirm_dialog_policy).performClick();
        // The policy screen is started by the app and brought up only by host steps, hence the
        // wait.
        PrivacyPolicyActivity policy = host.awaitScreen(PrivacyPolicyActivity.class);

        String page = shadowOf(policy.webView).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains(policy.getString(R.string.app_name)));
        assertFalse(page.contains(policy.getString(R.string.privacy_xxx)));
        // the file's lines keep their breaks
        assertTrue(page.contains("<h3>Privacy policy</h3>\n<p>"));
        policy.findViewById(R.id.tv_privacy_policy_confirm).performClick();
        assertTrue(policy.isFinishing());
    }

    @Test
    public void missingBluetoothAdapterShowsTheToastAndClosesTheApp() throws InterruptedException {
        // agreedBefore(null) skips the dialog and leaves an empty saved device address.
        host = new StartHost(new StandInHeadUnit(3, Product.HEAD_UNIT, Transport.SPP), true).agreedBefore(null);
        MainActivity main = host.startMain();
        // as on a phone without Bluetooth
        main.bluetoothAdapter = null;

        // The adapter is cleared before the permissions are granted, so the Bluetooth check that
        // follows the grant sees none.
        host.answerPermissions(main, true);

        host.await(main::isFinishing);
        assertEquals(main.getString(R.string.toast_device_not_bluetooth), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedAddressInLowerCaseConnectsToItsDevice() throws InterruptedException {
        // The address is stored in lower case, while the shadow device is looked up under upper
        // case.
        host = new StartHost(new StandInHeadUnit(3, Product.HEAD_UNIT, Transport.SPP), true)
                .agreedBefore("00:11:22:33:44:ab");
        BluetoothDevice saved = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:AB");
        shadowOf(saved).setName("CarAudio HU");
        host.answerPermissions(host.startMain(), true);
        WelcomeActivity welcome = host.awaitScreen(WelcomeActivity.class);

        // The check is by identity: the app must reach the very device object got under the
        // upper-case address.
        host.await(() -> welcome.deviceManager.connection.device == saved);
    }

    @Test
    public void deniedPermissionClosesTheApp() throws InterruptedException {
        host = new StartHost(new StandInHeadUnit(3, Product.HEAD_UNIT, Transport.SPP), true).agreedBefore(null);
        MainActivity main = host.startMain();
        // Kept in a local before the denial so the test can still join it after the screen ends.
        MainActivity.InitThread init = main.initThread;

        // answer calls onRequestPermissionsResult directly, so the denial has finished
        // MainActivity by the time it returns.
        host.answerPermissions(main, false);

        assertTrue(main.isFinishing());
        assertFalse(main.permissionsGranted);
        // the closed app ends the init thread that waited for the permissions
        host.await(main::isDestroyed);
        // await steps the host, which destroys the finishing screen; the thread then gets up to 5
        // s to end.
        init.join(5000);
        assertFalse(init.isAlive());
    }

    @Test
    public void refusedBluetoothEnableClosesTheApp() throws InterruptedException {
        // Bluetooth is off on this phone, so after the grant the app asks to enable it.
        host = new StartHost(new StandInHeadUnit(3, Product.HEAD_UNIT, Transport.SPP), false).agreedBefore(null);
        MainActivity main = host.startMain();
        host.answerPermissions(main, true);

        // StartHost leaves system screens to the caller, so the test takes the enable request
        // under code 5 and cancels it as a user would.
        Intent ask = host.startedForResult(5);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
        shadowOf(main).receiveResult(ask, Activity.RESULT_CANCELED, null);

        assertTrue(main.isFinishing());
        assertFalse(main.bluetoothEnabled);
    }

    /** the screens after the home's own switch to the reported main view, once they have settled */
    private void settle() throws InterruptedException {
        // Waits until currentMainView is other than 255, then keeps stepping the host for one more
        // second of real time, within await's 30 s limit, so switches after the first report have
        // run before screens are counted.
        host.await(() -> ViewRouterActivity.currentMainView != 255);
        long until = System.currentTimeMillis() + 1000;
        host.await(() -> System.currentTimeMillis() >= until);
    }

    @Test
    public void eachStartOpensOneHomeAndWelcomeComesBackWhenTheLinkIsLost() throws InterruptedException {
        for (int start = 0; start < 3; start++) {
            if (host != null) host.close();
            StandInHeadUnit unit = new StandInHeadUnit(3, Product.HEAD_UNIT, Transport.SPP);
            host = new StartHost(unit, true).agreedBefore(unit.address);
            MainActivity main = host.startMain();
            // granted at the first start, the permissions are not asked again
            if (start == 0) host.answerPermissions(main, true);
            WelcomeActivity welcome = host.awaitScreen(WelcomeActivity.class);

            host.await(() -> unit.synced);
            host.awaitScreen(HomeActivity.class);
            settle();

            // Exactly one home screen after each start, with the welcome screen already destroyed
            // and its device manager still connected.
            assertEquals(1, host.count(HomeActivity.class));
            assertTrue(welcome.isDestroyed());
            assertTrue(welcome.deviceManager.connected);
        }
        // the start also made the log and closing services
        assertTrue(host.services.containsKey(LogcatService.class) && host.services.containsKey(ClosingService.class));

        host.unit.stop();
        host.await(() -> host.count(HomeActivity.class) == 0 && host.count(WelcomeActivity.class) == 1);
    }

    @Test
    public void boxOverBleOpensBoxHome() throws InterruptedException {
        // A BOX over BLE must land on BoxHomeActivity instead of HomeActivity.
        StandInHeadUnit unit = new StandInHeadUnit(3, Product.BOX, Transport.BLE);
        host = new StartHost(unit, true).agreedBefore(unit.address);
        host.answerPermissions(host.startMain(), true);

        host.awaitScreen(BoxHomeActivity.class);
        settle();

        assertEquals(1, host.count(BoxHomeActivity.class));
        assertTrue(unit.synced);
        assertEquals(2, host.last(BoxHomeActivity.class).deviceManager.connection.gattConnection.state);
    }

    @Test
    public void deviceListPicksTheHeadUnitAndWelcomeConnectsAndKeepsIt() throws InterruptedException {
        StandInHeadUnit unit = new StandInHeadUnit(3, Product.HEAD_UNIT, Transport.SPP);
        // No saved address, so the welcome screen waits for the connect button.
        host = new StartHost(unit, true).agreedBefore(null);
        host.answerPermissions(host.startMain(), true);
        WelcomeActivity welcome = host.awaitScreen(WelcomeActivity.class);

        welcome.findViewById(R.id.bn_connect).performClick();
        DeviceListActivity list = host.awaitScreen(DeviceListActivity.class);
        host.await(() -> list.adapter.getCount() == 1 && !list.bluetoothScanner.scanning);
        ListView rows = list.findViewById(R.id.lv_devices);
        rows.performItemClick(null, 0, 0);
        assertTrue(list.isFinishing());
        // StartHost hands no results back, so the test passes the list's result code and intent to
        // the welcome screen under the request code 2 it used.
        shadowOf(welcome).receiveResult(host.startedForResult(2), shadowOf(list).getResultCode(),
                shadowOf(list).getResultIntent());

        host.await(() -> unit.synced);
        host.awaitScreen(HomeActivity.class);
        assertEquals(unit.address, AppPreferences.preferences.getString("connected.device.address", ""));
    }
}
