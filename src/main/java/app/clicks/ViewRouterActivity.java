/*
 * Base for screens driven by the head unit's view codes. It listens for main-view, sub-view and
 * connection events and turns each into a Timer task that retries every 500 ms until the activity
 * may act, then posts a numbered message to ViewHandler on the main looper. The handler reads the
 * code from viewState.system, starts the matching activity, may finish this one through
 * ActivityStack, and records the code in the static currentMainView or currentSubView. The timers
 * run on their own threads, and every screen switch happens on the UI thread.
 */
package app.clicks;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.sp.activity.AnalogInActivity;
import com.sp.activity.AuxInActivity;
import com.sp.activity.BoxHomeActivity;
import com.sp.activity.EqActivity;
import com.sp.activity.FaderBalanceActivity;
import com.sp.activity.HomeActivity;
import com.sp.activity.MediaActivity;
import com.sp.activity.MusicActivity;
import com.sp.activity.ParkingSensorActivity;
import com.sp.activity.RadioActivity;
import com.sp.activity.RgbActivity;
import com.sp.activity.SettingActivity;
import com.sp.activity.SubwooferLoudnessActivity;
import com.sp.activity.TimeAlignmentActivity;
import com.sp.activity.TrebleBassActivity;
import com.sp.activity.WallpaperActivity;
import com.sp.activity.XoverActivity;
import com.sp.activity.ZoneActivity;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import app.bluetooth.sync.CallbackRegistry;
import navigation.ActivityStack;
import registry.ActivityRegistry;

public abstract class ViewRouterActivity extends ConfiguredActivity
        implements CallbackRegistry.ConnectionListener, CallbackRegistry.MainViewListener,
                CallbackRegistry.SubViewListener {
    // 255 and 254 stand for the standby state of the main and sub view
    public static int currentMainView = 255;
    /**
     * Both codes are static and shared by every router activity, so once one screen finishes
     * itself, the screen it started compares new reports against the code already shown.
     */
    public static int currentSubView = 254;
    /**
     * Bound to the main looper in onCreate, so the timer threads never start activities themselves
     * and only post messages here.
     */
    public ViewHandler handler;
    /**
     * Each Timer is paired with the task it runs. A cancelled Timer cannot schedule again, so
     * every start builds a fresh one, and the cancel methods null both fields.
     */
    public Timer mainTimer;
    public MainViewTask mainViewTask;
    public Timer subTimer;
    public SubViewTask subViewTask;
    public Timer finishMainTimer;
    public FinishMainViewTask finishMainTask;
    public Timer finishSubTimer;
    public TimerTask finishSubViewTask;
    /**
     * While true, MainViewTask and SubViewTask skip their tick and retry 500 ms later instead of
     * posting a switch.
     */
    public boolean switching;
    public ActivityStack activityStack;

    /**
     * Restarts main-view polling. Any pending main or sub switch is dropped first, so only one
     * MainViewTask is live, and a sub switch queued before the main view changed does not fire
     * afterwards.
     */
    public final void startMainViewTimer() {
        cancelMainTimer();
        cancelSubTimer();
        Log.d("b0", "(" + this + ") startChangeMainView");
        mainTimer = new Timer();
        mainViewTask = new MainViewTask(this);
        // Delay 0, period 500 ms: the first check runs at once and later ones every half second,
        // until MainViewTask cancels itself.
        mainTimer.schedule(mainViewTask, 0, 500);
    }

    /**
     * Cancels the task, then its timer, and nulls both, so a second call or a call with nothing
     * scheduled does nothing.
     */
    public final void cancelMainTimer() {
        if (mainViewTask != null) {
            mainViewTask.cancel();
            mainViewTask = null;
        }
        if (mainTimer != null) {
            mainTimer.cancel();
            mainTimer.purge();
            mainTimer = null;
        }
    }

    /**
     * Same as cancelMainTimer, for the sub-view timer and task.
     */
    public final void cancelSubTimer() {
        if (subViewTask != null) {
            subViewTask.cancel();
            subViewTask = null;
        }
        if (subTimer != null) {
            subTimer.cancel();
            subTimer.purge();
            subTimer = null;
        }
    }

    /**
     * Polls every 500 ms until the activity is no longer inactive, then posts message 4 (sub view
     * to standby) and cancels itself.
     */
    public final void startFinishSubViewTimer() {
        Log.d("b0", "(" + this + ") startFinishSubView");
        // an earlier finish-sub timer is ended first, so only the new one is left to cancel
        if (finishSubTimer != null) {
            finishSubTimer.cancel();
        }
        finishSubTimer = new Timer();
        finishSubViewTask = new TimerTask() {
            @Override
            public final void run() {
                if (ActivityStack.isInactive(ViewRouterActivity.this)) {
                    return;
                }
                handler.sendEmptyMessage(4);
                this.cancel();
            }
        };
        finishSubTimer.schedule(finishSubViewTask, 0, 500);
    }

    /**
     * Shows the screen of a main view the user picked (a source button: the source codes are the main-view codes),
     * through the same table and timer the head unit's MAIN_VIEW reports go through.
     */
    public final void openMainView(int view) {
        // The cast keeps the low 8 bits, and handler case 1 reads them back with
        // Byte.toUnsignedInt: 161 is stored as -95 and read as 161 again.
        viewState.system.mainView = (byte) view;
        startMainViewTimer();
    }

    /** Shows the screen of a sub view the user picked, through the SUB_VIEW reports' table and timer. */
    public final void openSubView(int view) {
        viewState.system.subView = (byte) view;
        onSubViewChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first router activity to be created makes the shared ActivityStack.
        if (ActivityStack.instance == null)
            synchronized (ActivityStack.class) {
                ActivityStack.instance = new ActivityStack();
            }
        activityStack = ActivityStack.instance;
        Log.d("a", "addActivity activity: " + this);
        // Appended last, so the newest activity is the lastElement that MainViewTask and
        // SubViewTask require before they act.
        ActivityStack.activities.add(this);
        // Created before the listeners are added, because any event that arrives starts a timer
        // whose task posts through handler.
        handler = new ViewHandler(getMainLooper(), this);
        deviceManager.callbacks.mainViewListeners.add(this);
        deviceManager.callbacks.subViewListeners.add(this);
        // the link state (SyncHandler: 1 synced, 0 lost) drives the fall-back to standby in onConnectionChanged
        deviceManager.callbacks.connectionListeners.add(this);
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops new events from starting timers during the rest of the
        // teardown.
        deviceManager.callbacks.mainViewListeners.remove(this);
        deviceManager.callbacks.subViewListeners.remove(this);
        deviceManager.callbacks.connectionListeners.remove(this);
        // Every timer pair is cancelled so no task posts a message once the activity is gone.
        cancelMainTimer();
        cancelSubTimer();
        if (finishMainTask != null) {
            finishMainTask.cancel();
            finishMainTask = null;
        }
        if (finishMainTimer != null) {
            finishMainTimer.cancel();
            finishMainTimer.purge();
            finishMainTimer = null;
        }
        if (finishSubViewTask != null) {
            finishSubViewTask.cancel();
            finishSubViewTask = null;
        }
        if (finishSubTimer != null) {
            finishSubTimer.cancel();
            finishSubTimer.purge();
            finishSubTimer = null;
        }
        Log.d("a", "removeActivity activity: " + this);
        // Removed so that a destroyed activity can no longer be the lastElement the polling tasks
        // compare against.
        ActivityStack.activities.remove(this);
        super.onDestroy();
    }

    @Override
    public final void onSubViewChanged() {
        Log.d("b0", "(" + this + ") onSubViewChanged");
        // A newer sub-view report replaces any pending one; the main-view timer is left running.
        cancelSubTimer();
        Log.d("b0", "(" + this + ") startChangeSubView");
        subTimer = new Timer();
        subViewTask = new SubViewTask(this);
        subTimer.schedule(subViewTask, 0, 500);
    }

    @Override
    public final void onConnectionChanged(int state) {
        // Only state 0 (link lost) acts. A RegisteredActivity puts its sub view into standby. Others drop
        // pending switches and poll to put the main view into standby.
        if (state == 0) {
            if (this instanceof RegisteredActivity) {
                startFinishSubViewTimer();
            } else {
                cancelMainTimer();
                cancelSubTimer();
                Log.d("b0", "(" + this + ") startFinishMainView");
                // An earlier finish-main timer is stopped, so only one FinishMainViewTask polls.
                if (finishMainTimer != null) {
                    finishMainTimer.cancel();
                }
                finishMainTimer = new Timer();
                finishMainTask = new FinishMainViewTask(this);
                // That task keeps polling until currentSubView is 254, so an open sub view reaches
                // standby before the main view does.
                finishMainTimer.schedule(finishMainTask, 0, 500);
            }
        }
    }

    @Override
    public final void onMainViewChanged() {
        Log.d("b0", "(" + this + ") onMainViewChanged");
        // A RegisteredActivity answers a main-view change by putting its sub view into standby
        // rather than switching screens itself.
        if (this instanceof RegisteredActivity) {
            startFinishSubViewTimer();
        } else {
            startMainViewTimer();
        }
    }

    /**
     * Messages: 1 switches the main view, 2 the sub view, 3 puts the main view into standby, 4 the
     * sub view. Messages are dropped once the context is gone or the activity destroyed (the
     * handler, an inner class, holds the activity itself).
     */
    public final class ViewHandler extends Handler {
        /**
         * Cleared once the context can be collected; handleMessage then ignores every message.
         */
        public final WeakReference<Context> contextRef;

        public ViewHandler(Looper looper, Context context) {
            super(looper);

            contextRef = new WeakReference<>(context);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message can still arrive after teardown if a tick posted it before its timer was
            // cancelled.
            if (contextRef.get() == null || isDestroyed()) {
                return;
            }

            switch (msg.what) {
                case 1: {
                    // The unsigned read keeps codes above 127 intact, matching the byte cast in
                    // openMainView.
                    final int newMain = Byte.toUnsignedInt(viewState.system.mainView);
                    Log.d("b0", "(" + ViewRouterActivity.this + ") switchMainView: " + newMain);
                    int currentMain = ViewRouterActivity.currentMainView;
                    // Returns before currentMainView is written, so a repeated report changes
                    // nothing.
                    if (currentMain == newMain) {
                        Log.w("b0", "current main view does not need to be changed");
                        return;
                    }
                    Intent intent;
                    // Several codes share a screen: 2 to 4 open MediaActivity, and 6 to 8 open
                    // AuxInActivity.
                    switch (newMain) {
                        case 1:
                            Log.i("b0", "Start radio activity");
                            intent = new Intent(ViewRouterActivity.this, RadioActivity.class);
                            break;
                        case 2:
                        case 3:
                        case 4:
                            Log.i("b0", "Start media activity");
                            intent = new Intent(ViewRouterActivity.this, MediaActivity.class);
                            break;
                        case 5:
                            Log.i("b0", "Start bt music activity");
                            intent = new Intent(ViewRouterActivity.this, MusicActivity.class);
                            break;
                        case 6:
                        case 7:
                        case 8:
                            Log.i("b0", "Start aux in activity");
                            intent = new Intent(ViewRouterActivity.this, AuxInActivity.class);
                            break;
                        case 16:
                            Log.i("b0", "Start analog in activity");
                            intent = new Intent(ViewRouterActivity.this, AnalogInActivity.class);
                            break;
                        case 161:
                            Log.i("b0", "Start setting activity");
                            intent = new Intent(ViewRouterActivity.this, SettingActivity.class);
                            break;
                        case 162:
                            Log.i("b0", "Start parking sensor activity");
                            intent = new Intent(ViewRouterActivity.this, ParkingSensorActivity.class);
                            break;
                        default:
                            // 0 and 160 both show the home screen
                            if (currentMain == 0 && newMain == 160) {
                                Log.w("b0", "current main view does not need to be changed");
                                // No intent is built, yet currentMainView still takes the new code
                                // below. Going from 0 to 160 stores 160, so a later 0 or 160 is
                                // again a no-op.
                                intent = null;
                                break;
                            }
                            if (currentMain == 160 && newMain == 0) {
                                Log.w("b0", "current main view does not need to be changed");
                                intent = null;
                                break;
                            }
                            // Any other code, 255 and unknown ones included, opens a home screen;
                            // isBoxHome chooses between BoxHomeActivity and HomeActivity.
                            Log.i("b0", "Start home activity");
                            intent = viewState.system.isBoxHome() ? new Intent(ViewRouterActivity.this, BoxHomeActivity.class)
                                    : new Intent(ViewRouterActivity.this, HomeActivity.class);
                            break;
                    }
                    if (intent != null) {
                        // Every main switch that builds an intent replaces this activity: the new
                        // one is started, this one finished through ActivityStack, and the
                        // transition set to no enter animation and a slide-out-right exit.
                        startActivity(intent);
                        ActivityStack.finish(ViewRouterActivity.this);
                        overridePendingTransition(0, android.R.anim.slide_out_right);
                    }
                    ViewRouterActivity.currentMainView = newMain;
                    break;
                }
                case 2: {
                    int currentSub;
                    // The unsigned read keeps codes above 127 intact, matching the byte cast in
                    // openSubView.
                    final int newSub = Byte.toUnsignedInt(viewState.system.subView);
                    Log.d("b0", "(" + ViewRouterActivity.this + ") switchSubView: " + newSub);
                    // Unlike case 1, no two codes count as equivalent; only an exact match is
                    // skipped.
                    if (ViewRouterActivity.currentSubView == newSub) {
                        Log.w("b0", "current sub view does not need to be changed");
                        return;
                    }
                    Intent intent = null;
                    // Codes that only log (6, 9, 10, 19, 80, 81 and 96 to 104) start no activity,
                    // but the closing check after this switch still applies to them.
                    switch (newSub) {
                        case 0:
                            Log.i("b0", "Start eq activity");
                            intent = new Intent(ViewRouterActivity.this, EqActivity.class);
                            break;
                        case 1:
                            Log.i("b0", "Start fader balance activity");
                            intent = new Intent(ViewRouterActivity.this, FaderBalanceActivity.class);
                            break;
                        case 2:
                            Log.i("b0", "Start zone activity");
                            intent = new Intent(ViewRouterActivity.this, ZoneActivity.class);
                            break;
                        case 3:
                            Log.i("b0", "Start treble bass activity");
                            intent = new Intent(ViewRouterActivity.this, TrebleBassActivity.class);
                            break;
                        case 4:
                            Log.i("b0", "Start audio manager activity");
                            intent = new Intent(ViewRouterActivity.this, SubwooferLoudnessActivity.class);
                            break;
                        case 6:
                            Log.i("b0", "Start gain activity");
                            break;
                        case 7:
                            Log.i("b0", "Start rgb activity");
                            intent = new Intent(ViewRouterActivity.this, RgbActivity.class);
                            break;
                        case 8:
                            Log.i("b0", "Start wallpaper activity");
                            intent = new Intent(ViewRouterActivity.this, WallpaperActivity.class);
                            break;
                        case 9:
                            Log.i("b0", "Start change password activity");
                            break;
                        case 10:
                            Log.i("b0", "Start brightness activity");
                            break;
                        case 11:
                            Log.i("b0", "Start time alignment activity");
                            intent = new Intent(ViewRouterActivity.this, TimeAlignmentActivity.class);
                            break;
                        case 12:
                        case 13:
                        case 14:
                            Log.i("b0", "Start cross over activity");
                            intent = new Intent(ViewRouterActivity.this, XoverActivity.class);
                            break;
                        case 15:
                            Log.i("b0", "Start rgb zone all activity");
                            intent = new Intent(ViewRouterActivity.this, RgbActivity.class);
                            // Codes 15 to 18 open RgbActivity with zone extra 0 to 3; code 7 opens
                            // it with no zone extra.
                            intent.putExtra("rgb.extra.zone", 0);
                            break;
                        case 16:
                            Log.i("b0", "Start rgb zone 1 activity");
                            intent = new Intent(ViewRouterActivity.this, RgbActivity.class);
                            intent.putExtra("rgb.extra.zone", 1);
                            break;
                        case 17:
                            Log.i("b0", "Start rgb zone 2 activity");
                            intent = new Intent(ViewRouterActivity.this, RgbActivity.class);
                            intent.putExtra("rgb.extra.zone", 2);
                            break;
                        case 18:
                            Log.i("b0", "Start rgb zone 3 activity");
                            intent = new Intent(ViewRouterActivity.this, RgbActivity.class);
                            intent.putExtra("rgb.extra.zone", 3);
                            break;
                        case 19:
                            Log.i("b0", "Start delay activity");
                            break;
                        case 80:
                            Log.i("b0", "Start radio pty activity");
                            break;
                        case 96:
                            Log.i("b0", "Start sxm sub update activity");
                            break;
                        case 97:
                            Log.i("b0", "Start sxm browse activity");
                            break;
                        case 98:
                            Log.i("b0", "Start sxm change password activity");
                            break;
                        case 99:
                            Log.i("b0", "Start sxm direct entry activity");
                            break;
                        case 100:
                            Log.i("b0", "Start sxm password generic activity");
                            break;
                        case 101:
                            Log.i("b0", "Start sxm password single channel activity");
                            break;
                        case 102:
                            Log.i("b0", "Start sxm lock mature activity");
                            break;
                        case 103:
                            Log.i("b0", "Start sxm list activity");
                            break;
                        case 104:
                            Log.i("b0", "Start sxm lock ch activity");
                            break;
                        case 81:
                            Log.i("b0", "Start video adjust activity");
                            break;
                        default:
                            // Any code not listed, 254 included, finishes this activity without
                            // starting another.
                            Log.i("b0", "Close sub activity");
                            ActivityStack.finish(ViewRouterActivity.this);
                            break;
                    }
                    if (intent != null)
                        startActivity(intent);
                    currentSub = ViewRouterActivity.currentSubView;
                    // Trace: with currentSubView 0 (eq) and newSub 3, TrebleBassActivity starts
                    // and this activity is finished, so the new sub screen replaces the old one.
                    // Coming from standby (254), this check does not finish this activity.
                    if (currentSub != 254 && newSub != 254) {
                        Log.i("b0", "Close current sub activity");
                        ActivityStack.finish(ViewRouterActivity.this);
                    }
                    // Written on every path past the equality check, including codes that opened
                    // nothing.
                    ViewRouterActivity.currentSubView = newSub;
                    break;
                }
                case 3:
                    Log.d("b0", "(" + ViewRouterActivity.this + ") switchMainViewToStandby");
                    // Acts only while a main view is shown; at 255 a repeated message 3 does
                    // nothing.
                    if (ViewRouterActivity.currentMainView != 255) {
                        ViewRouterActivity.currentMainView = 255;
                        Log.d("b0", "(" + ViewRouterActivity.this + ") finish main view");
                        // -1 as a byte reads back as 255 through Byte.toUnsignedInt, so viewState
                        // agrees with currentMainView.
                        viewState.system.mainView = -1;
                        ActivityStack.finish(ViewRouterActivity.this);
                    }
                    break;
                case 4:
                    Log.d("b0", "(" + ViewRouterActivity.this + ") switchSubViewToStandby");
                    // Same as case 3, for the sub view and its standby code 254.
                    if (ViewRouterActivity.currentSubView != 254) {
                        ViewRouterActivity.currentSubView = 254;
                        Log.d("b0", "(" + ViewRouterActivity.this + ") finish sub view");
                        // -2 as a byte reads back as 254 through Byte.toUnsignedInt, so viewState
                        // agrees with currentSubView.
                        viewState.system.subView = -2;
                        ActivityStack.finish(ViewRouterActivity.this);
                    }
                    break;
            }
        }
    }
}
