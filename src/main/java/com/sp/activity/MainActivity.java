/*
 * Starts the app. onCreate fills shared static settings. Outside demo mode it then starts
 * InitThread, which waits until the permission result and the Bluetooth-enable result have both
 * set their flags, then wires up deviceManager and sets initialized. Repeating timers run tasks:
 * the permission and service-bind tasks run every second from onCreate, and a ready task runs
 * every half second between onStart and onStop. MessageHandler runs on the main looper and opens
 * the welcome screen or asks the user to enable Bluetooth; that answer returns through
 * onActivityResult with code 5. onDestroy cancels the remaining tasks and timers, releases the
 * device manager and unbinds from the music service.
 */
package com.sp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import app.clicks.ConfiguredActivity;
import app.clicks.MainActivityListener;
import app.clicks.MusicServiceBindTask;

import client.MusicConnector;

import app.player.ConverterSettings;
import app.player.PlayerUtils;

import dialog.ConfirmDialog;

import util.AppUtils;

import app.service.ServiceConnector;

import music.player.MusicServiceHolder;

import prefs.PreferencesHolder;

import service.ServiceToken;

import state.DeviceState;

import app.bluetooth.sync.DeviceSession;
import app.bluetooth.sync.HeadUnitProtocol;
import app.bluetooth.sync.SyncHandler;

import util.AppPreferences;
import util.CrashHandler;

import com.prology.R;
import com.sp.music.service.MusicService;
import com.sp.service.ClosingService;
import com.sp.service.LogcatService;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;
import java.util.WeakHashMap;

public class MainActivity extends ConfiguredActivity {
    
    public static final int DEFAULT_ID = 0;
    
    /**
     * Non-null means this activity bound to the music service; onDestroy only pauses and unbinds
     * when it is set.
     */
    public ServiceToken serviceConnection = null;
    
    public PermissionRequestTask permissionTask;
    
    public MusicServiceBindTask bindTask;
    
    /**
     * Lives only between onStart and onStop; onStop cancels it and nulls it together with
     * readyTimer.
     */
    public WaitReadyTask readyTask;
    
    public Timer permissionTimer;
    
    public Timer bindTimer;
    
    public Timer readyTimer;
    
    public Timer bluetoothCheckTimer;
    
    public TimerTask bluetoothCheckTask;
    
    public ConfirmDialog privacyDialog;
    
    /**
     * Stays null in demo mode, because only the non-demo branch of onCreate fetches it.
     */
    public BluetoothAdapter bluetoothAdapter;
    
    public MessageHandler messageHandler;
    
    /**
     * Null in demo mode, on a device without Bluetooth, and after onDestroy clears it.
     */
    public InitThread initThread;
    
    // volatile: each is set on one thread and read on another (the init thread, the timers)
    public volatile boolean bluetoothEnabled;
    public volatile boolean permissionsGranted;
    public volatile boolean initialized;
    
    /**
     * True when a stored "sp.privacy" value other than "0" shows the policy was accepted earlier;
     * otherwise onCreate shows the dialog.
     */
    public volatile boolean privacyAccepted;
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        
        // Other screens read these static settings; MediaActivity picks its text charset from this
        // language and PrivacyPolicyActivity picks its policy file from it.
        ConverterSettings.language = 
                getResources().getConfiguration().getLocales().get(0).getLanguage();
        
        PreferencesHolder.preferences = 
                getSharedPreferences("music.preference.params", Context.MODE_PRIVATE);
        
        PlayerUtils.appState = new MusicConnector();
        
        AppPreferences.preferences = 
                getSharedPreferences("com.prology.setting.params", Context.MODE_PRIVATE);
        
        // A missing key reads as "0", so a first install also takes the wipe branch below and
        // records version "1".
        String version = AppPreferences.preferences.getString("sp.version", "0");
        
        // a settings version other than "1" wipes the stored settings
        if (!version.equals("1")) {
            
            SharedPreferences.Editor editor = AppPreferences.preferences.edit();
            
            editor.clear();
            
            editor.putString("sp.version", "1");
            
            // apply writes to disk in the background, but the in-memory preferences already hold
            // the new values. After a wipe, "sp.privacy" is gone and reads as "0", so the privacy
            // dialog shows again.
            editor.apply();
            
        }
        
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // scaledDensity includes the user's font scale, so a larger font setting can move the
        // phone into a higher bucket in this log.
        float density = dm.scaledDensity;
        
        Log.i("MainActivity", 
                "This phone screen resolution: " + dm.widthPixels + " x " + dm.heightPixels);
        Log.i("MainActivity", "This phone density: " + density);
        
        // Buckets are density ratios: 120/160 = 0.75 for ldpi, then 1.0 mdpi, 1.5 hdpi, 2.0 xhdpi
        // and 3.0 xxhdpi. For example, 2.625 passes 2.0 and stops at 3.0, logging xxhdpi; anything
        // above 3.0 logs no bucket.
        if (density <= DisplayMetrics.DENSITY_LOW * 1.0f / DisplayMetrics.DENSITY_DEFAULT) {
            Log.i("MainActivity", "This phone density is ldpi.");
        } else if (density <= DisplayMetrics.DENSITY_DEFAULT * 1.0f / DisplayMetrics.DENSITY_DEFAULT) {
            Log.i("MainActivity", "This phone density is mdpi.");
        } else if (density <= DisplayMetrics.DENSITY_HIGH * 1.0f / DisplayMetrics.DENSITY_DEFAULT) {
            Log.i("MainActivity", "This phone density is hdpi.");
        } else if (density <= DisplayMetrics.DENSITY_XHIGH * 1.0f / DisplayMetrics.DENSITY_DEFAULT) {
            Log.i("MainActivity", "This phone density is xhdpi.");
        } else if (density <= DisplayMetrics.DENSITY_XXHIGH * 1.0f / DisplayMetrics.DENSITY_DEFAULT) {
            Log.i("MainActivity", "This phone density is xxhdpi.");
        }
        
        Looper mainLooper = getMainLooper();
        // Holds this activity weakly and uses the main looper, so messages sent to it from other
        // threads are handled on the UI thread.
        messageHandler = new MessageHandler(mainLooper, this);

        // In demo mode neither the Bluetooth setup nor InitThread runs, so nothing here sets
        // initialized.
        if (!AppUtils.isDemoMode()) {
            
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null) {
                
                Toast.makeText(this, getString(R.string.toast_device_not_bluetooth), Toast.LENGTH_SHORT).show();
                // finish does not return from onCreate; the privacy dialog, timers and services
                // below are still set up, and onDestroy later tears them down.
                finish();
                
            } else {
                
                initThread = new InitThread(this);
                initThread.start();
                
            }
            
        }
        
        AppUtils.fontMode = 0;
        
        Log.i("MainActivity", "This phone font type is Roboto Regular.");
        
        String privacy = AppPreferences.preferences.getString("sp.privacy", "0");
        
        // Any stored value other than "0" counts as accepted.
        if (privacy.equals("0")) {
            
            privacyDialog = new ConfirmDialog(this);
            privacyDialog.listener = new MainActivityListener(this);
            privacyDialog.show();
            
        } else {
            
            privacyAccepted = true;
            
        }
        
        permissionTimer = new Timer();
        permissionTask = new PermissionRequestTask(this);
        // Delay 0 and period 1000 ms: the task runs at once, then every second on this Timer's own
        // thread, until onDestroy cancels it.
        permissionTimer.schedule(permissionTask, 0, 1000);
        
        bindTimer = new Timer();
        bindTask = new MusicServiceBindTask(this);
        // Uses its own Timer, so one task's run time does not delay the other task.
        bindTimer.schedule(bindTask, 0, 1000);
        
        // the log writer, and the service that ends with the app's task
        startService(new Intent(this, LogcatService.class));
        startService(new Intent(this, ClosingService.class));
        
        // Installed last; it replaces the default handler for every thread that has no handler of
        // its own.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // 5 is the request code MessageHandler uses when it asks the user to enable Bluetooth.
        if (requestCode == 5) {
            
            if (resultCode == Activity.RESULT_OK) {
                
                // Together with permissionsGranted, this flag lets InitThread leave its wait loop.
                bluetoothEnabled = true;
                
            } else {
                
                Log.w("MainActivity", "request bluetooth adapter denied");
                // If the user refuses Bluetooth, this screen closes instead of asking again.
                finish();
                
            }
            
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        
        readyTimer = new Timer();
        readyTask = new WaitReadyTask(this);
        // Re-created on every onStart, because onStop cancels the timer and a cancelled Timer
        // cannot be scheduled again.
        readyTimer.schedule(readyTask, 0, 500);
        
    }

    @Override
    public final void onStop() {
        
        if (readyTask != null) {
            // The task is cancelled first, then the timer; purge removes the cancelled task from
            // the timer's queue before the reference is dropped.
            readyTask.cancel();
            readyTask = null;
        }
        
        if (readyTimer != null) {
            readyTimer.cancel();
            readyTimer.purge();
            readyTimer = null;
        }
        
        super.onStop();
    }

    @Override
    public final void onDestroy() {
        
        // Dismissed first, so the dialog is not left attached to a window that is going away.
        Dialog dialog = privacyDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        
        if (!AppUtils.isDemoMode()) {
            
            if (initThread != null) {
                // the thread holds this activity, so its reference never clears by itself; clearing
                // it ends the thread's wait
                initThread.contextRef.clear();
                initThread = null;
            }
            
            // Released only outside demo mode, matching the branch of onCreate that does the
            // Bluetooth setup.
            deviceManager.release();
            
        }
        
        if (permissionTask != null) {
            permissionTask.cancel();
            permissionTask = null;
        }
        
        if (permissionTimer != null) {
            permissionTimer.cancel();
            permissionTimer.purge();
            permissionTimer = null;
        }
        
        if (bluetoothCheckTask != null) {
            bluetoothCheckTask.cancel();
            bluetoothCheckTask = null;
        }
        
        if (bluetoothCheckTimer != null) {
            bluetoothCheckTimer.cancel();
            bluetoothCheckTimer.purge();
            bluetoothCheckTimer = null;
        }
        
        if (bindTask != null) {
            bindTask.cancel();
            bindTask = null;
        }
        
        if (bindTimer != null) {
            bindTimer.cancel();
            bindTimer.purge();
            bindTimer = null;
        }
        
        if (serviceConnection != null) {
            
            // pause playback if the music service is playing
            Log.d("d", "doPause");
            MusicService musicService = MusicServiceHolder.service;
            if (MusicService.isPlaying()) {
                musicService.pauseAndAbandonFocus();
            }
            
            ServiceToken token = serviceConnection;
            if (token != null) {
                
                // unbind this context from the music service
                MusicConnector connector = PlayerUtils.appState;
                Log.d("a", "unbindFromService");
                ServiceConnector controller = connector.controller;
                if (controller != null) {
                    // A null argument removes every pending callback and message, so none of the
                    // controller's queued work runs after the unbind.
                    controller.handler.removeCallbacksAndMessages(null);
                }
                ContextWrapper wrapper = (ContextWrapper) token.wrappedContext;
                WeakHashMap<Context, MusicConnector.ServiceBinder> connections = MusicConnector.connections;
                // Unbinds only if this context still has a binder in the shared map. When the last
                // binder goes, the connector's service reference is cleared; with two bound
                // contexts, removing this one leaves service set.
                MusicConnector.ServiceBinder binder = connections.remove(wrapper);
                if (binder != null) {
                    wrapper.unbindService(binder);
                    if (connections.isEmpty()) {
                        connector.service = null;
                    }
                }
                
            }
            
        }
        
        super.onDestroy();
    }
    
    @Override
    public final void onRequestPermissionsResult(int requestCode, 
            String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        
        // 6 is this screen's permission request code; other codes only reach super.
        if (requestCode == 6) {
            
            // Both arrays are empty when the request was interrupted, so this case is ignored
            // rather than treated as a denial.
            if (permissions.length == 0 && grantResults.length == 0) {
                return;
            }
            
            boolean allGranted = true;
            // Stops at the first denial, so only the permissions before it are logged as granted.
            // For example, results [granted, denied, granted] log one permission and then finish.
            for (int i = 0; i < grantResults.length; i++) {
                
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    allGranted = false;
                    break;
                } else {
                    Log.i("MainActivity", "permissions " + permissions[i] + " granted.");
                }
                
            }
            
            if (allGranted) {
                
                Log.i("MainActivity", "permissions granted.");
                permissionsGranted = true;
                
            } else {
                
                Log.i("MainActivity", "permissions denied.");
                finish();
                
            }
            
        }
    }
    
    public final class MessageHandler extends Handler {
        
        /**
         * Held weakly, so a message handled after the activity has been collected finds null and
         * is dropped.
         */
        public final WeakReference<Context> contextRef;
        
        public MessageHandler(Looper looper, Context context) {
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
            
            MainActivity activity = MainActivity.this;
            
            // what 1 opens WelcomeActivity with no transition animation, what 2 asks to enable
            // Bluetooth, and any other code is ignored.
            switch (msg.what) {
                case 1 :
                    
                    activity.startActivity(new Intent(activity, WelcomeActivity.class));
                    activity.overridePendingTransition(0, 0);
                    
                    break;
                    
                case 2 :
                    
                    // On API 31 and above, the enable request needs BLUETOOTH_CONNECT; any result
                    // other than 0 (PERMISSION_GRANTED) closes the activity instead of asking.
                    if (Build.VERSION.SDK_INT >= 31 
                            && androidx.core.content.ContextCompat.checkSelfPermission(activity, "android.permission.BLUETOOTH_CONNECT") != 0) {
                        activity.finish();
                    } else {
                        // The user's answer returns to onActivityResult under request code 5.
                        activity.startActivityForResult(
                                new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"), 5);
                    }
                    
                    break;
            }
        }
    }

    /*
     * internal classes
     */
    
    public final class InitThread extends Thread {
        
        /**
         * Held weakly, so this thread does not keep the activity alive on its own.
         */
        public final WeakReference<Context> contextRef;
        
        public InitThread(Context context) {
            this.contextRef = new WeakReference<>(context);
        }
        
        @Override
        public final void run() {
            super.run();
            
            // wait until permissions are granted and bluetooth is enabled
            Context context;
            // Each pass re-checks the reference and both volatile flags without sleeping. The main
            // thread sets the flags from onRequestPermissionsResult and onActivityResult.
            do {
                context = contextRef.get();
                if (context == null) {
                    return;
                }
            } while (!permissionsGranted || !bluetoothEnabled);
            
            // Runs off the main thread; the handlers get the main looper, so their messages are
            // handled on the UI thread.
            HeadUnitProtocol session = deviceManager;
            session.deviceState = DeviceState.getInstance();
            session.vibrator = (Vibrator) context.getSystemService("vibrator");
            // commandSink must exist before DeviceSession is built, because DeviceSession is given
            // it.
            session.commandSink = new SyncHandler(context.getMainLooper(), context);
            session.vibrationHandler = session.new VibrationHandler(context.getMainLooper(), context);
            session.connection = new DeviceSession(context, session.commandSink);
            
            // Set last, after every deviceManager field is filled; because the write is volatile,
            // a thread that reads true also sees those fields.
            initialized = true;
            
        }
        
    }
    
}
