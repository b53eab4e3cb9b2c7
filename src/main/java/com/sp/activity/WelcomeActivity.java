/*
 * Shows a welcome screen with a logo animation while it keeps trying to connect to a head unit
 * over Bluetooth, using GATT for BLE devices and SPP for all others. A WelcomeConnectTask repeats
 * every 5 s. It is started in onCreate unless demo mode is on, and again when the device picker
 * returns. Scanner discovery events and the sync-changed broadcast post what-1 messages to
 * LoadingHandler, which shows or hides the spinning loading icon on the main thread. A device
 * found during a scan goes through connectDevice, and the chosen address is saved to preferences
 * in onDestroy and restored in onCreate. The connect button icon follows deviceManager.connected.
 */
package com.sp.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prology.R;
import com.sp.widget.RotateImageView;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import bluetooth.BluetoothSppService;
import bluetooth.GattConnection;
import app.bluetooth.sync.CallbackRegistry;
import app.bluetooth.sync.HeadUnitProtocol;
import app.bluetooth.sync.DeviceSession;
import util.AppPreferences;
import app.bluetooth.BluetoothScanner;
import app.clicks.ConfiguredActivity;
import app.clicks.DemoModeClickListener;
import app.clicks.ViewClickListener;
import app.clicks.WelcomeConnectTask;
import app.clicks.WelcomeTimeoutTask;
import util.AppUtils;

public class WelcomeActivity
        extends ConfiguredActivity
        implements CallbackRegistry.ConnectionListener, CallbackRegistry.SyncSetupListener {
    public static final int DEFAULT_INDEX = 0;

    public BluetoothScanner bluetoothScanner;
    /**
     * Main-looper handler, so messages from the broadcast receiver and the scanner listener are
     * handled on the UI thread before they touch the loading view.
     */
    public LoadingHandler handler;

    public final BluetoothSyncReceiver bluetoothReceiver = new BluetoothSyncReceiver();
    public final WelcomeAnimationListener animationListener = new WelcomeAnimationListener();
    public final DeviceDiscoveryListener discoveryListener = new DeviceDiscoveryListener();

    /**
     * Set false when the logo zoom animation starts and true when it ends.
     */
    public boolean animationEnded;
    /**
     * While true, onDeviceFound ignores discovered devices; onActivityResult clears it when
     * request code 2 returns.
     */
    public boolean selectingDevice;
    /**
     * Restored from preferences in onCreate, replaced by the picker's result or by a device that
     * connectDevice accepted, and written back in onDestroy.
     */
    public String selectedAddress;

    /**
     * Repeating connect task with a 5000 ms period, starting at once; cancelled and purged in
     * onDestroy.
     */
    public WelcomeConnectTask pollTask;
    public Timer pollTimer;

    /**
     * Replaced on every sync setup change, so at most one is scheduled at a time.
     */
    public WelcomeTimeoutTask timeoutTask;
    public Timer timeoutTimer;

    public RotateImageView loadingView;
    public LinearLayout container;

    /**
     * 连接设备
     */
    public static boolean connectDevice(WelcomeActivity context, String address) {
        // Returns true once a connection attempt has been started, not once it has completed. It
        // returns false for an empty address, a disabled adapter, an address that fails the format
        // check, a device with no name, or a GATT connect that throws. The device is stored in the
        // session before the name check, so it stays set even when false is returned.
        boolean result = false;
        if (!address.isEmpty()) {
            HeadUnitProtocol manager = context.deviceManager;
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // The address is upper-cased for both the validity check and getRemoteDevice, which
            // takes upper case only.
            if (adapter.isEnabled() && BluetoothAdapter.checkBluetoothAddress(address.toUpperCase())) {
                BluetoothDevice remoteDevice = adapter.getRemoteDevice(address.toUpperCase());
                if (remoteDevice != null) {
                    DeviceSession session = manager.connection;
                    session.device = remoteDevice;
                    // 类型 2 为低功耗蓝牙设备，走 GATT 连接；其余走 SPP
                    if (remoteDevice.getType() == BluetoothDevice.DEVICE_TYPE_LE) {
                        GattConnection gatt = session.gattConnection;
                        if (remoteDevice.getName() == null || remoteDevice.getName().isEmpty()) {
                            return result;
                        }
                        // Any pending GATT reconnect task and timer are cancelled first, so
                        // neither can fire during this new attempt.
                        TimerTask reconnectTask = gatt.reconnectTask;
                        if (reconnectTask != null) {
                            reconnectTask.cancel();
                            gatt.reconnectTask = null;
                        }
                        Timer reconnectTimer = gatt.reconnectTimer;
                        if (reconnectTimer != null) {
                            reconnectTimer.cancel();
                            gatt.reconnectTimer.purge();
                            gatt.reconnectTimer = null;
                        }
                        // State 1 is set and announced (what 1, arg1 1) before connectGatt. The
                        // catch below rolls it back to 0 and announces arg1 0 only if the state is
                        // still 1 at that point.
                        gatt.state = 1;
                        Handler gattHandler = gatt.handler;
                        gattHandler.obtainMessage(1, 1, -1).sendToTarget();
                        // If connectGatt returns null, calling connect() on it throws a
                        // NullPointerException, which the catch handles.
                        try {
                            (gatt.gatt = remoteDevice.connectGatt(gatt.context, false, gatt.gattCallback, BluetoothDevice.TRANSPORT_LE)).connect();
                        } catch (IllegalArgumentException | NullPointerException e) {
                            e.printStackTrace();
                            if (gatt.state != 1) {
                                return result;
                            }
                            gatt.state = 0;
                            gattHandler.obtainMessage(1, 0, -1).sendToTarget();
                            return result;
                        }
                    } else {
                        BluetoothSppService spp = session.sppConnection;
                        if (remoteDevice.getName() == null || remoteDevice.getName().isEmpty()) {
                            return result;
                        }
                        // The SPP branch counts as success as soon as connect is called. The
                        // returned true does not say whether the link came up.
                        spp.connect(remoteDevice);
                    }
                    result = true;
                }
            }
        }
        return result;
    }

    // 更新连接按钮
    public final void updateConnectButton() {
        // Shows the connected icon when deviceManager.connected is true and the failed icon
        // otherwise; runs on every start and on each connection callback.
        ImageButton connectButton = findViewById(R.id.bn_connect);
        if (deviceManager.connected) {
            connectButton.setImageResource(R.drawable.ic_connect);
        } else {
            connectButton.setImageResource(R.drawable.ic_connect_failed);
        }
    }

    @Override
    public final void onSyncSetupChanged() {
        // Any earlier timeout task is cancelled first, so only one WelcomeTimeoutTask runs. The
        // new one fires immediately and then every 500 ms.
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer.purge();
            timeoutTimer = null;
        }
        timeoutTimer = new Timer();
        timeoutTask = new WelcomeTimeoutTask(this);
        timeoutTimer.schedule(timeoutTask, 0, 500L);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is the picker whose address extra is read here; onDestroy closes it with
        // finishActivity(2).
        switch (requestCode) {
            case 2:
                if (resultCode == RESULT_OK) {
                    // Only a confirmed pick replaces the address, so a cancelled picker keeps the
                    // previous one.
                    selectedAddress = data.getStringExtra("device list.extra.device address");
                }
                // Clearing the flag lets onDeviceFound auto-connect to discovered devices again.
                selectingDevice = false;
                // 从设备选择器返回后重新开启轮询任务
                pollTimer = new Timer();
                pollTask = new WelcomeConnectTask(this);
                // Polling restarts at once and then runs every 5 s.
                pollTimer.schedule(pollTask, 0L, 5000L);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        // Restores the address that onDestroy saved last time.
        selectedAddress = AppPreferences.preferences.getString("connected.device.address", "");

        handler = new LoadingHandler(getMainLooper(), this);

        bluetoothScanner = BluetoothScanner.getInstance(this);
        // The same listener is removed in onDestroy before the scanner is released.
        bluetoothScanner.listeners.add(discoveryListener);

        DeviceConfig.init();

        // In demo mode no connect polling is started here.
        if (!AppUtils.isDemoMode()) {
            pollTimer = new Timer();
            pollTask = new WelcomeConnectTask(this);
            pollTimer.schedule(pollTask, 0L, 5000L);
        }

        // 注册蓝牙广播接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction("bluetooth_sync_changed");
        filter.addAction("bluetooth_device_name");
        // Unregistered in onDestroy. Sync changes become what-1 messages and device-name
        // broadcasts become what-2 messages on the handler.
        registerReceiver(bluetoothReceiver, new IntentFilter(filter));

        ImageButton connectButton = findViewById(R.id.bn_connect);
        // 连接按钮
        connectButton.setOnClickListener(new ViewClickListener(15, this));

        // 蓝牙连接等待动画
        loadingView = findViewById(R.id.iv_loading);
        loadingView.setDegreesStep(30);// 每次旋转多少度
        loadingView.setSupportRotate(true);// 可以旋转
        // Stays hidden until a what-1 message with a non-zero arg1 arrives.
        loadingView.setVisibility(View.INVISIBLE);

        // 版本号
        TextView version = findViewById(R.id.tv_version);
        String text = getString(R.string.setting_version);
        String versionName = null;
        try {
            versionName = getPackageManager()
                    .getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The version name is appended directly after the label text.
        text = text + versionName;
        version.setText(text);
        version.setOnClickListener(new DemoModeClickListener(this));

        container = findViewById(R.id.ll_welcome);

        // These are registered after the views are looked up, because onConnectionChanged touches the
        // connect button. Both are removed in onDestroy.
        deviceManager.callbacks.connectionListeners.add(this);
        deviceManager.callbacks.syncSetupListeners.add(this);
    }

    @Override
    public final void onDestroy() {
        // Closes any activity still open that this one started with request code 2.
        finishActivity(2);

        // 取消订阅设备管理回调
        deviceManager.callbacks.connectionListeners.remove(this);
        deviceManager.callbacks.syncSetupListeners.remove(this);

        // A Timer's thread keeps running until cancel is called, so without these steps both tasks
        // would keep firing after the screen is gone.
        if (pollTask != null) {
            pollTask.cancel();
            pollTask = null;
        }
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer.purge();
            pollTimer = null;
        }

        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer.purge();
            timeoutTimer = null;
        }

        unregisterReceiver(bluetoothReceiver);

        // Drops queued show/hide messages so none reaches the loading view after destroy.
        handler.removeCallbacksAndMessages(null);
        bluetoothScanner.listeners.remove(discoveryListener);
        bluetoothScanner.release(this);

        // 保存蓝牙列表选择的地址
        SharedPreferences.Editor editor = AppPreferences.preferences.edit();
        // Persisted for the next onCreate; apply writes it asynchronously.
        editor.putString("connected.device.address", selectedAddress);
        editor.apply();

        super.onDestroy();
    }

    @Override
    public final void onStart() {
        super.onStart();

        // Clears the view from the previous start so repeated starts do not stack copies, then
        // inflates a fresh one and replays the zoom animation.
        container.removeAllViews();
        View welcome = View.inflate(this, R.layout.welcome, null);
        // 播放Logo动画
        ImageView logo = welcome.findViewById(R.id.iv_welcome);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.zoom_in);
        anim.setAnimationListener(animationListener);
        logo.startAnimation(anim);

        container.addView(welcome);
        container.setVisibility(View.VISIBLE);

        // The connection may have changed while the screen was stopped, so the icon is refreshed
        // here.
        updateConnectButton();
    }

    @Override
    public final void onStop() {
        // Hides the content and stops the spinner so it is not left rotating while the activity is
        // stopped.
        container.setVisibility(View.INVISIBLE);
        hideLoading();
        super.onStop();
    }

    @Override
    public final void onConnectionChanged(int state) {
        // The state argument is ignored; the icon is taken from deviceManager.connected instead.
        updateConnectButton();
    }

    /**
     * Hides the spinner and clears its rotating flag; used by onStop and by what-1 messages with
     * arg1 0.
     */
    private void hideLoading() {
        Log.d("WelcomeActivity", "hideLoading");
        loadingView.setVisibility(View.INVISIBLE);
        loadingView.rotating = false;
    }

    /**
     * Rotation is switched on only if the view's rotateEnabled flag is set; otherwise it is shown
     * still.
     */
    private void showLoading() {
        Log.d("WelcomeActivity", "showLoading");
        loadingView.setVisibility(View.VISIBLE);
        if (loadingView.rotateEnabled) {
            loadingView.rotating = true;
        }
    }

    /**
     * 处理正在加载的UI
     */
    public final class LoadingHandler extends Handler {
        /**
         * Weak reference to the activity; once it has been collected, incoming messages are
         * dropped.
         */
        public final WeakReference<Context> contextRef;

        public LoadingHandler(Looper looper, Context context) {
            super(looper);
            contextRef = new WeakReference<>(context);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            Context context = contextRef.get();
            if (context == null) {
                return;
            }
            Log.d("WelcomeActivity", "handleMessage: " + msg.what);
            // Only what 1 is acted on. Arg1 0 hides the spinner and any other value shows it, so a
            // sync extra of 3 shows it. What 2 is only logged.
            if (msg.what == 1) {
                if (msg.arg1 == 0) {
                    hideLoading();
                } else {
                    showLoading();
                }
            }
        }
    }

    /**
     * 接收蓝牙连接状态的广播接收器
     */
    public final class BluetoothSyncReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            Log.d("WelcomeActivity", "action: " + action);
            if (action.equals("bluetooth_sync_changed")) {
                // A missing extra defaults to 0, which hides the spinner.
                int syncState = intent.getIntExtra("bluetooth.extra.sync", 0);
                Message message = handler.obtainMessage();
                message.what = 1;
                message.arg1 = syncState;
                handler.sendMessage(message);
            } else if (action.equals("bluetooth_device_name")) {
                handler.sendMessage(handler.obtainMessage(2));
            }
        }
    }

    /**
     * 欢迎动画监听器
     */
    public final class WelcomeAnimationListener implements Animation.AnimationListener {
        @Override
        public final void onAnimationEnd(Animation animation) {
            animationEnded = true;
        }

        @Override
        public final void onAnimationRepeat(Animation animation) {
        }

        @Override
        public final void onAnimationStart(Animation animation) {
            animationEnded = false;
        }
    }

    /**
     * 设备发现监听器
     */
    public final class DeviceDiscoveryListener implements BluetoothScanner.Listener {
        @Override
        public final void onDiscoveryStopped() {
            Log.d("WelcomeActivity", "welcome activity discovery stop");
            // Discovery stop sends arg1 0 (hide) and discovery start sends arg1 1 (show), both
            // through the handler.
            Message message = handler.obtainMessage();
            message.what = 1;
            message.arg1 = 0;
            handler.sendMessage(message);
        }

        @Override
        public final void onDiscoveryStarted() {
            Log.d("WelcomeActivity", "welcome activity discovery start");
            Message message = handler.obtainMessage();
            message.what = 1;
            message.arg1 = 1;
            handler.sendMessage(message);
        }

        @Override
        public final void onDeviceFound(BluetoothDevice device) {
            Log.d("WelcomeActivity", "welcome activity discovery onChanged");
            // Auto-connect is skipped while the user is choosing a device or when the scanner is
            // no longer scanning.
            if (selectingDevice) {
                Log.w("WelcomeActivity", "1.Its selecting device.");
            } else if (!bluetoothScanner.scanning) {
                Log.w("WelcomeActivity", "1.Its has been canceled.");
            } else {
                Log.d("WelcomeActivity", "find a bluetooth");
                // The first device that connectDevice accepts is kept and discovery is cancelled.
                // Acceptance only means an attempt began, so the saved address may belong to a
                // connection that later fails.
                boolean connected = connectDevice(WelcomeActivity.this, device.getAddress());
                if (connected) {
                    selectedAddress = device.getAddress();
                    bluetoothScanner.cancelDiscovery();
                }
            }
        }
    }
}
