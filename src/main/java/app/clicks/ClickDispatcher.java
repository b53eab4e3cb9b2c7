package app.clicks;

import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import app.player.PlayerUtils;
import app.player.ui.AnalogInFragment;
import app.player.ui.MediaPlaybackFragment;
import app.player.ui.MusicFragment;

import com.prology.R;
import com.sp.activity.BoxHomeActivity;
import com.sp.activity.ConfirmActivity;
import com.sp.activity.DeviceListActivity;
import com.sp.activity.EqQFactorActivity;
import com.sp.activity.LoadActivity;
import com.sp.activity.PresetActivity;
import com.sp.activity.PrivacyPolicyActivity;
import com.sp.activity.SequenceActivity;
import com.sp.activity.TimeAlignmentActivity;
import com.sp.activity.TimeAlignmentCarActivity;
import com.sp.activity.TimeAlignmentChannelActivity;
import com.sp.activity.TimeAlignmentUnitActivity;
import com.sp.activity.TrebleBassActivity;
import com.sp.activity.WallpaperActivity;
import com.sp.activity.XoverActivity;
import com.sp.activity.XoverSelectorActivity;
import com.sp.music.service.MusicService;

import state.DeviceState;
import state.DspSettings;

import dialog.ConfirmDialog;

import music.player.MusicServiceHolder;

import util.AppPreferences;

import app.log.DebugLog;

/**
 * Click listener shared by several screens; {@code kind} selects which target and button set is handled.
 */
public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Kept as the listener type only so one field can hold activities, fragments and the dialog.
     * Each branch casts it back.
     */
    public final View.OnCreateContextMenuListener target;
    public final int kind;

    /**
     * kind must match the class of activity as listed in onClick, because each branch casts target
     * without checking.
     */
    public ClickDispatcher(View.OnCreateContextMenuListener activity, int kind) {
        this.kind = kind;
        this.target = activity;
    }


    /**
     * BoxHome feature button id -> view: main-view code (USB1 3, USB2 4, BT music 5, analog in 16, settings 161), or
     * -(sub-view code + 1) (EQ 0, fader/balance 1, subwoofer/loudness 4, time alignment 11, crossover 12); id 9 is unused.
     */
    public static final int[] BOX_HOME_VIEWS = {3, 4, 5, 16, -1, -2, -5, -12, -13, 0, 161};

    @Override
    public final void onClick(final View v) {
        // Each kind casts target to one fixed class, and every kind from 18 upward falls through
        // to the MusicFragment branch. If a kind does not match the class of the target it was
        // built with, the first click throws a ClassCastException.
        switch (this.kind) {
            case 0:
                BoxHomeActivity activity = (BoxHomeActivity) this.target;
                DspSettings.MainVolume mainVolume;
                DspSettings.SubwooferSettings subwoofer;

                final int id = v.getId();
                if (id == R.id.bn_home_auto_play_off) {
                    // Every home button calls scheduleVibration before sending. Auto-play buttons
                    // send command 4 and auto-mute buttons command 5, each with its own value, and
                    // wiring also uses command 4 with 161. Values within one command must stay
                    // distinct.
                    activity.deviceManager.scheduleVibration();
                    activity.deviceManager.sendCommand(4, 3);
                    return;
                }
                if (id == R.id.bn_home_auto_play_track) {
                    activity.deviceManager.scheduleVibration();
                    activity.deviceManager.sendCommand(4, 4);
                    return;
                }
                if (id == R.id.bn_home_auto_play_disk) {
                    activity.deviceManager.scheduleVibration();
                    activity.deviceManager.sendCommand(4, 5);
                    return;
                }
                if (id == R.id.bn_home_auto_play_repeat) {
                    activity.deviceManager.scheduleVibration();
                    activity.deviceManager.sendCommand(4, 16);
                    return;
                }
                if (id == R.id.bn_home_auto_mute_off) {
                    activity.deviceManager.scheduleVibration();
                    activity.deviceManager.sendCommand(5, 0);
                    return;
                }
                if (id == R.id.bn_home_auto_mute_screen) {
                    activity.deviceManager.scheduleVibration();
                    activity.deviceManager.sendCommand(5, 1);
                    return;
                }
                if (id == R.id.bn_home_auto_mute_track) {
                    activity.deviceManager.scheduleVibration();
                    activity.deviceManager.sendCommand(5, 4);
                    return;
                }
                if (id == R.id.bn_home_auto_mute_vocal) {
                    activity.deviceManager.scheduleVibration();
                    activity.deviceManager.sendCommand(5, 11);
                    return;
                }
                if (id == R.id.bn_home_auto_mute_light) {
                    activity.deviceManager.scheduleVibration();
                    activity.deviceManager.sendCommand(5, 12);
                    return;
                }
                if (id == R.id.bn_home_auto_mute_parking) {
                    activity.deviceManager.scheduleVibration();
                    activity.deviceManager.sendCommand(5, 19);
                    return;
                }
                if (id == R.id.bn_home_opt_wiring) {
                    activity.deviceManager.scheduleVibration();
                    activity.deviceManager.sendCommand(4, 161);
                    return;
                }
                if (id == R.id.bn_home_main_volume_add || id == R.id.bn_home_main_volume_sub) {
                    activity.deviceManager.scheduleVibration();
                    if (id == R.id.bn_home_main_volume_add) {
                        int i = activity.viewState.dsp.mainVolume.level;
                        mainVolume = activity.viewState.dsp.mainVolume;
                        mainVolume.level = (byte) ++i;
                        // The new byte is written first and clamped afterwards, so the range kept
                        // is 0..max, and max itself is never exceeded once this branch returns.
                        if (mainVolume.level > activity.viewState.dsp.mainVolume.max) {
                            mainVolume = activity.viewState.dsp.mainVolume;
                            mainVolume.level = activity.viewState.dsp.mainVolume.max;
                        }
                    } else {
                        int i = activity.viewState.dsp.mainVolume.level;
                        mainVolume = activity.viewState.dsp.mainVolume;
                        mainVolume.level = (byte) --i;
                        // The lower bound here is a fixed 0, while the subwoofer below clamps to
                        // its own min.
                        if (mainVolume.level < 0) {
                            mainVolume = activity.viewState.dsp.mainVolume;
                            mainVolume.level = 0;
                        }
                    }
                    activity.updateMainVolumeKnob();
                    // Only one message 1 is queued at a time. Taps inside the 100 ms window only
                    // change the stored value and the knob, and a single delayed message follows.
                    // Example: five quick adds from 10, with max above 15, leave value 15 and one
                    // pending message.
                    if (!activity.messageHandler.hasMessages(1)) {
                        activity.messageHandler.sendEmptyMessageDelayed(1, 100);
                        return;
                    }
                    return;
                }
                if (id == R.id.bn_home_subwoofer_volume_add || id == R.id.bn_home_subwoofer_volume_sub) {
                    activity.deviceManager.scheduleVibration();
                    if (id == R.id.bn_home_subwoofer_volume_add) {
                        byte i = activity.viewState.dsp.subwoofer.value;
                        subwoofer = activity.viewState.dsp.subwoofer;
                        subwoofer.value = (byte) (i + 1);
                        if (subwoofer.value > activity.viewState.dsp.subwoofer.max) {
                            subwoofer = activity.viewState.dsp.subwoofer;
                            subwoofer.value = activity.viewState.dsp.subwoofer.max;
                        }
                    } else {
                        byte i = activity.viewState.dsp.subwoofer.value;
                        subwoofer = activity.viewState.dsp.subwoofer;
                        subwoofer.value = (byte) (i - 1);
                        // Subwoofer stays within min..max, and min need not be 0.
                        if (subwoofer.value < activity.viewState.dsp.subwoofer.min) {
                            subwoofer = activity.viewState.dsp.subwoofer;
                            subwoofer.value = activity.viewState.dsp.subwoofer.min;
                        }
                    }
                    activity.updateSubwooferKnob();
                    if (!activity.messageHandler.hasMessages(2)) {
                        activity.messageHandler.sendEmptyMessageDelayed(2, 100);
                        return;
                    }
                    return;
                }
                // The feature buttons BoxHomeActivity makes in code carry ids 0..10 (no R.id is that small): a source
                // opens its main view, a sound setting its sub view, through the router's own tables.
                if (id >= 0 && id < BOX_HOME_VIEWS.length && BOX_HOME_VIEWS[id] != 0) {
                    activity.deviceManager.scheduleVibration();
                    if (BOX_HOME_VIEWS[id] > 0) {
                        activity.openMainView(BOX_HOME_VIEWS[id]);
                    } else {
                        activity.openSubView(-BOX_HOME_VIEWS[id] - 1);
                    }
                }
                return;
            case 1:
                BasePresetActivity activity3 = (BasePresetActivity) this.target;
                if (v.getId() == R.id.bn_preset) {
                    activity3.deviceManager.scheduleVibration();
                    Intent intent = new Intent(activity3, PresetActivity.class);
                    // Opens the preset screen with load-only off, under request code 7. Passing 0,
                    // 0 to overridePendingTransition turns the transition animation off.
                    intent.putExtra("preset.extra.load only", false);
                    activity3.startActivityForResult(intent, 7);
                    activity3.overridePendingTransition(0, 0);
                    return;
                }
                return;
            case 2:
                EqQFactorActivity activity4 = (EqQFactorActivity) this.target;
                if (v.getId() == R.id.ll_wheel) {
                    // Any click on the wheel container closes this screen without sending
                    // anything.
                    activity4.finish();
                    return;
                }
                return;
            case 3:
                MuteTitleActivity muteTitleActivity = (MuteTitleActivity) this.target;
                if (v.getId() == R.id.bn_title_mute) {
                    muteTitleActivity.deviceManager.scheduleVibration();
                    muteTitleActivity.toggleMute();
                    return;
                }
                if (v.getId() == R.id.bn_title_exit) {
                    muteTitleActivity.deviceManager.scheduleVibration();
                    // Request code 137 closes this screen locally. Any other code is sent to the
                    // device as the value of command 3, and the screen stays open.
                    if (muteTitleActivity.requestCode != 137) {
                        muteTitleActivity.deviceManager.sendCommand(3, muteTitleActivity.requestCode);
                        return;
                    } else {
                        muteTitleActivity.finish();
                        return;
                    }
                }
                return;
            case 4:
                LoadActivity loadActivity = (LoadActivity) this.target;
                // Closing through the background sets no result, so the caller receives
                // RESULT_CANCELED.
                if (v.getId() == R.id.ll_load) {
                    loadActivity.finish();
                    return;
                }
                if (v.getId() == R.id.bn_load_load) {
                    loadActivity.deviceManager.scheduleVibration();
                    Intent intent3 = new Intent();
                    intent3.putExtra("load.extra.selected", 0);
                    // -1 is Activity.RESULT_OK. A selected value of 0 means load and 1 means save.
                    loadActivity.setResult(-1, intent3);
                    loadActivity.finish();
                    return;
                }
                if (v.getId() == R.id.bn_load_save) {
                    loadActivity.deviceManager.scheduleVibration();
                    Intent intent4 = new Intent();
                    intent4.putExtra("load.extra.selected", 1);
                    loadActivity.setResult(-1, intent4);
                    loadActivity.finish();
                    return;
                }
                return;
            case 5:
                BaseHomeActivity activity7 = (BaseHomeActivity) this.target;
                if (v.getId() == R.id.bn_connect) {
                    // Only after a timeout are the pending task and timer cancelled and cleared
                    // before the device list opens. purge drops the cancelled tasks from the
                    // timer's queue.
                    if (activity7.timedOut) {
                        if (activity7.timeoutTask != null) {
                            activity7.timeoutTask.cancel();
                            activity7.timeoutTask = null;
                        }
                        if (activity7.timer != null) {
                            activity7.timer.cancel();
                            activity7.timer.purge();
                            activity7.timer = null;
                        }
                    }
                    // The device list result comes back under request code 2.
                    activity7.startActivityForResult(new Intent(activity7, DeviceListActivity.class), 2);
                    activity7.overridePendingTransition(0, 0);
                    return;
                }
                return;
            case 6:
                PresetActivity presetActivity = (PresetActivity) this.target;
                int id2 = v.getId();
                // A click on any other view that matches no preset button is ignored. Only the
                // background closes the screen.
                if (id2 != R.id.ll_preset) {
                    for (int i2 = 0; i2 < presetActivity.presetButtons.size(); i2++) {
                        if (id2 == presetActivity.presetButtons.get(i2).getId()) {
                            presetActivity.deviceManager.scheduleVibration();
                            // The current preset asks whether to load it again or save over it (LoadActivity); the
                            // answer comes back through the launcher to PresetActionHandler.
                            if (id2 == presetActivity.headUnit.radio.presets.current) {
                                presetActivity.loadLauncher.a(new Intent(presetActivity, LoadActivity.class));
                                presetActivity.overridePendingTransition(0, 0);
                                return;
                            }
                            // The clicked view's id itself is sent as the command value, not the
                            // button's index i2.
                            presetActivity.deviceManager.sendCommand(142, id2);
                            return;
                        }
                    }
                    return;
                }
                presetActivity.finish();
                return;
            case 7:
                PrivacyPolicyActivity privacyPolicyActivity = (PrivacyPolicyActivity) this.target;
                // Every click handled here closes the screen, whatever view was clicked.
                privacyPolicyActivity.finish();
                return;
            case 8:
                SequenceActivity sequenceActivity2 = (SequenceActivity) this.target;
                final int id5 = v.getId();
                if (id5 == R.id.ll_sequence) {
                    sequenceActivity2.finish();
                    // Closes with a fade-out and no enter animation.
                    sequenceActivity2.overridePendingTransition(0, R.anim.fade_out);
                    return;
                }
                if (id5 == R.id.ib_repeat_off) {
                    if (sequenceActivity2.isSpecialMode()) {
                        // In special mode the local player's numbering is used, where 2 is
                        // repeat-all and 1 is repeat-one. The device state below uses the opposite
                        // numbering, 1 for all and 2 for one, so keep these pairs crossed when
                        // editing either side.
                        if (PlayerUtils.getRepeatMode() == 0) {
                            return;
                        }
                        PlayerUtils.setRepeatMode(0);
                    } else {
                        if (sequenceActivity2.viewState.sequenceState.current().repeatMode == 0) {
                            return;
                        }
                        sequenceActivity2.viewState.sequenceState.current().repeatMode = 0;
                        sequenceActivity2.sendIntroSetting();
                    }
                    sequenceActivity2.updateRepeatIcons();
                    return;
                }
                if (id5 == R.id.ib_repeat_all) {
                    if (sequenceActivity2.isSpecialMode()) {
                        if (PlayerUtils.getRepeatMode() == 2) {
                            return;
                        }
                        PlayerUtils.setRepeatMode(2);
                    } else {
                        if (sequenceActivity2.viewState.sequenceState.current().repeatMode == 1) {
                            return;
                        }
                        sequenceActivity2.viewState.sequenceState.current().repeatMode = 1;
                        sequenceActivity2.sendIntroSetting();
                    }
                    sequenceActivity2.updateRepeatIcons();
                    return;
                }
                if (id5 == R.id.ib_repeat_one) {
                    if (sequenceActivity2.isSpecialMode()) {
                        if (PlayerUtils.getRepeatMode() == 1) {
                            return;
                        }
                        PlayerUtils.setRepeatMode(1);
                    } else {
                        if (sequenceActivity2.viewState.sequenceState.current().repeatMode == 2) {
                            return;
                        }
                        sequenceActivity2.viewState.sequenceState.current().repeatMode = 2;
                        sequenceActivity2.sendIntroSetting();
                    }
                    sequenceActivity2.updateRepeatIcons();
                    return;
                }
                if (id5 == R.id.ib_repeat_title) {
                    // Title, chapter and folder repeat have no special-mode branch. They always
                    // write the device sequence state and send it, even when isSpecialMode is
                    // true.
                    if (sequenceActivity2.viewState.sequenceState.current().repeatMode == 3) {
                        return;
                    }
                    sequenceActivity2.viewState.sequenceState.current().repeatMode = 3;
                    sequenceActivity2.sendIntroSetting();
                    sequenceActivity2.updateRepeatIcons();
                    return;
                }
                if (id5 == R.id.ib_repeat_chapter) {
                    if (sequenceActivity2.viewState.sequenceState.current().repeatMode == 4) {
                        return;
                    }
                    sequenceActivity2.viewState.sequenceState.current().repeatMode = 4;
                    sequenceActivity2.sendIntroSetting();
                    sequenceActivity2.updateRepeatIcons();
                    return;
                }
                if (id5 == R.id.ib_repeat_folder) {
                    if (sequenceActivity2.viewState.sequenceState.current().repeatMode == 5) {
                        return;
                    }
                    sequenceActivity2.viewState.sequenceState.current().repeatMode = 5;
                    sequenceActivity2.sendIntroSetting();
                    sequenceActivity2.updateRepeatIcons();
                    return;
                }
                if (id5 == R.id.ib_random_all) {
                    if (sequenceActivity2.isSpecialMode()) {
                        MusicService service = PlayerUtils.appState.musicService;
                        int mode = ((service.shuffleMode != 1) ? 1 : 0);
                        DebugLog.debug("setShuffleMode shuffleMode: ", mode, "MusicService");
                        // Turning shuffle on forces the local player into repeat mode 2, the value
                        // the repeat-all button sets in special mode. Turning shuffle off leaves
                        // the repeat mode as it was.
                        if (mode == 1) {
                            service.repeatMode = 2;
                        }
                        service.shuffleMode = mode;
                        // Removing any queued message 5 before posting a new one keeps at most one
                        // such message pending, however fast the button is tapped.
                        service.handler.removeMessages(5);
                        service.handler.obtainMessage(5).sendToTarget();
                        // Listeners are told through the shuffle_mode_changed notice, and the new
                        // mode is stored under "shuffle_mode".
                        service.notifyMediaChanged("com.android.music.shuffle_mode_changed");
                        prefs.PreferencesHolder.preferences.edit().putInt("shuffle_mode", mode).apply();
                    } else {
                        byte randomMode = sequenceActivity2.viewState.sequenceState.current().randomMode;
                        byte randomMode2;
                        // Tapping random-all while folder random (2) is active switches straight
                        // to 1. Only a tap while 1 is already active turns random off. Example: 2
                        // becomes 1, 1 becomes 0, 0 becomes 1.
                        if (randomMode != 1) {
                            randomMode2 = 1;
                        } else {
                            randomMode2 = 0;
                        }
                        sequenceActivity2.viewState.sequenceState.current().randomMode = randomMode2;
                        // The device gets the new random mode as the value of command 137,
                        // sub-item 2, and intro uses sub-item 1.
                        sequenceActivity2.deviceManager.sendCommandWithValue(137, 2, sequenceActivity2.viewState.sequenceState.current().randomMode);
                    }
                    sequenceActivity2.updateRandomIcons();
                    return;
                }
                // Folder random also has no special-mode branch. It mirrors random-all: 0 or 1
                // becomes 2, and 2 becomes 0.
                if (id5 == R.id.ib_random_folder) {
                    byte b = sequenceActivity2.viewState.sequenceState.current().randomMode;
                    byte b2;
                    if (b != 2) {
                        b2 = 2;
                    } else {
                        b2 = 0;
                    }
                    sequenceActivity2.viewState.sequenceState.current().randomMode = b2;
                    sequenceActivity2.deviceManager.sendCommandWithValue(137, 2, sequenceActivity2.viewState.sequenceState.current().randomMode);
                    sequenceActivity2.updateRandomIcons();
                    return;
                }
                if (id5 == R.id.ib_intro) {
                    byte b3 = sequenceActivity2.viewState.sequenceState.current().introMode;
                    byte b4;
                    // Any nonzero intro mode counts as on, so a value such as 3 is turned off
                    // rather than on.
                    if (b3 == 0) {
                        b4 = 1;
                    } else {
                        b4 = 0;
                    }
                    sequenceActivity2.viewState.sequenceState.current().introMode = b4;
                    sequenceActivity2.deviceManager.sendCommandWithValue(137, 1, sequenceActivity2.viewState.sequenceState.current().introMode);
                    sequenceActivity2.updateIntroIcon();
                    return;
                }
                return;
            case 9:
                TimeAlignmentActivity timeAlignmentActivity = (TimeAlignmentActivity) this.target;
                int id6 = v.getId();
                // Scans the eight channel slots and skips null ones, so screens with fewer channel
                // buttons still match. selectedChannel is set before the extra is read from it, so
                // the stored selection and the extra always agree.
                for (int i3 = 0; i3 < 8; i3++) {
                    if (timeAlignmentActivity.channelButtons[i3] != null && id6 == timeAlignmentActivity.channelButtons[i3].getId()) {
                        timeAlignmentActivity.deviceManager.scheduleVibration();
                        timeAlignmentActivity.selectedChannel = i3;
                        Intent intent4 = new Intent(timeAlignmentActivity, TimeAlignmentChannelActivity.class);
                        intent4.putExtra("time alignment.extra.channel", timeAlignmentActivity.selectedChannel);
                        timeAlignmentActivity.startActivityForResult(intent4, 10);
                        timeAlignmentActivity.overridePendingTransition(0, 0);
                        return;
                    }
                }
                if (id6 == R.id.bn_time_alignment_position_sub) {
                    timeAlignmentActivity.deviceManager.scheduleVibration();
                    byte b5 = timeAlignmentActivity.viewState.dsp.timeAlignment.position;
                    // Position stays within 0..3. A tap at either end leaves it unchanged, and
                    // then nothing is sent or redrawn.
                    timeAlignmentActivity.viewState.dsp.timeAlignment.position = (byte) ((b5 > 0) ? (b5 - 1) : b5);
                    if (timeAlignmentActivity.viewState.dsp.timeAlignment.position != b5) {
                        timeAlignmentActivity.deviceManager.sendCommandWithValue(138, 5, timeAlignmentActivity.viewState.dsp.timeAlignment.position);
                        timeAlignmentActivity.updatePosition();
                        return;
                    }
                    return;
                }
                if (id6 == R.id.bn_time_alignment_position_add) {
                    timeAlignmentActivity.deviceManager.scheduleVibration();
                    byte b6 = timeAlignmentActivity.viewState.dsp.timeAlignment.position;
                    timeAlignmentActivity.viewState.dsp.timeAlignment.position = (byte) ((b6 < 3) ? (b6 + 1) : b6);
                    if (timeAlignmentActivity.viewState.dsp.timeAlignment.position != b6) {
                        timeAlignmentActivity.deviceManager.sendCommandWithValue(138, 5, timeAlignmentActivity.viewState.dsp.timeAlignment.position);
                        timeAlignmentActivity.updatePosition();
                        return;
                    }
                    return;
                }
                if (id6 == R.id.sb_time_alignment_unit_sub) {
                    timeAlignmentActivity.deviceManager.scheduleVibration();
                    byte b7 = timeAlignmentActivity.viewState.dsp.timeAlignment.unit;
                    // Unit only moves between 0 and 1. A change also refreshes the delays, not
                    // only the unit label.
                    timeAlignmentActivity.viewState.dsp.timeAlignment.unit = (byte) ((b7 > 0) ? (b7 - 1) : b7);
                    if (timeAlignmentActivity.viewState.dsp.timeAlignment.unit != b7) {
                        timeAlignmentActivity.deviceManager.sendCommandWithValue(138, 4, timeAlignmentActivity.viewState.dsp.timeAlignment.unit);
                        timeAlignmentActivity.refreshDelays();
                        timeAlignmentActivity.updateUnitText();
                        return;
                    }
                    return;
                }
                if (id6 == R.id.sb_time_alignment_unit_add) {
                    timeAlignmentActivity.deviceManager.scheduleVibration();
                    byte b8 = timeAlignmentActivity.viewState.dsp.timeAlignment.unit;
                    timeAlignmentActivity.viewState.dsp.timeAlignment.unit = (byte) ((b8 < 1) ? (b8 + 1) : b8);
                    if (timeAlignmentActivity.viewState.dsp.timeAlignment.unit != b8) {
                        timeAlignmentActivity.deviceManager.sendCommandWithValue(138, 4, timeAlignmentActivity.viewState.dsp.timeAlignment.unit);
                        timeAlignmentActivity.refreshDelays();
                        timeAlignmentActivity.updateUnitText();
                        return;
                    }
                    return;
                }
                if (id6 == R.id.bn_time_alignment_car_type) {
                    timeAlignmentActivity.deviceManager.scheduleVibration();
                    final Intent intent5 = new Intent(timeAlignmentActivity, TimeAlignmentCarActivity.class);
                    // The car type screen uses request code 9, the channel screen 10 and the unit wheel 11.
                    timeAlignmentActivity.startActivityForResult(intent5, 9);
                    timeAlignmentActivity.overridePendingTransition(0, 0);
                    return;
                }
                if (id6 == R.id.tv_time_alignment_unit) {
                    timeAlignmentActivity.deviceManager.scheduleVibration();
                    timeAlignmentActivity.startActivityForResult(new Intent(timeAlignmentActivity, TimeAlignmentUnitActivity.class), 11);
                    timeAlignmentActivity.overridePendingTransition(0, 0);
                    return;
                }
                return;
            case 10:
                TimeAlignmentChannelActivity activity6 = (TimeAlignmentChannelActivity) this.target;
                int id7 = v.getId();
                if (id7 == R.id.ll_time_alignment_channel) {
                    activity6.finish();
                    return;
                }
                if (id7 == R.id.bn_time_alignment_channel_delay_sub) {
                    activity6.deviceManager.scheduleVibration();
                    final DspSettings.TimeAlignment ta = activity6.viewState.dsp.timeAlignment;
                    final short delay = ta.delays[activity6.channel];
                    // The delay only steps down from a positive value. A step larger than what is
                    // left overshoots, so the result is clamped to 0. Example: delay 3 with step 5
                    // gives -2, stored as 0.
                    if (delay > 0) {
                        ta.delays[activity6.channel] = (short) (delay - ta.delayStep);

                        if (ta.delays[activity6.channel] < 0) {
                            ta.delays[activity6.channel] = 0;
                        }

                        // Delay changes go through scheduleSend, while the gain changes below are
                        // sent at once through sendChannelSettings.
                        activity6.scheduleSend();
                        activity6.updateSeekBar();
                    }
                    return;
                }
                if (id7 == R.id.bn_time_alignment_channel_delay_add) {
                    activity6.deviceManager.scheduleVibration();
                    final DspSettings.TimeAlignment ta = activity6.viewState.dsp.timeAlignment;
                    final short delay = ta.delays[activity6.channel];
                    // This mirrors the subtract branch: the delay only steps up while below
                    // maxDelay, and any overshoot is clamped. Example: maxDelay 1000, delay 998,
                    // step 5 gives 1003, stored as 1000.
                    if (delay < ta.maxDelay) {
                        ta.delays[activity6.channel] = (short) (delay + ta.delayStep);

                        if (ta.delays[activity6.channel] > ta.maxDelay) {
                            ta.delays[activity6.channel] = ta.maxDelay;
                        }

                        activity6.scheduleSend();
                        activity6.updateSeekBar();
                    }
                    return;
                } else if (id7 == R.id.bn_time_alignment_channel_gain_sub) {
                    activity6.deviceManager.scheduleVibration();
                    final byte gain = activity6.viewState.dsp.timeAlignment.gainValues[activity6.channel];
                    if (gain > 0) {
                        activity6.viewState.dsp.timeAlignment.gainValues[activity6.channel] = (byte) (gain - 1);
                        activity6.sendChannelSettings();
                        activity6.updateGainLabel();
                    }

                    return;
                } else if (id7 == R.id.bn_time_alignment_channel_gain_add) {
                    activity6.deviceManager.scheduleVibration();
                    final byte gain = activity6.viewState.dsp.timeAlignment.gainValues[activity6.channel];
                    // The upper bound is exclusive, so gains stay within 0..gainCount-1. Example:
                    // gainCount 21 allows 0 to 20, and a tap at 20 does nothing.
                    if (gain < activity6.viewState.dsp.timeAlignment.gainCount - 1) {
                        activity6.viewState.dsp.timeAlignment.gainValues[activity6.channel] = (byte) (gain + 1);
                        activity6.sendChannelSettings();
                        activity6.updateGainLabel();
                    }

                    return;
                } else {
                    return;
                }
            case 11:
                TrebleBassActivity trebleBassActivity = (TrebleBassActivity) this.target;
                int id9 = v.getId();
                if (id9 == R.id.bn_treble_bass_type) {
                    trebleBassActivity.deviceManager.scheduleVibration();
                    // The type button sends command 3 with value 54 and changes no local state.
                    trebleBassActivity.deviceManager.sendCommand(3, 54);
                    return;
                } else if (id9 == R.id.bn_treble_bass_treble_add || id9 == R.id.bn_treble_bass_treble_sub) {
                    trebleBassActivity.deviceManager.scheduleVibration();
                    if (id9 == R.id.bn_treble_bass_treble_add) {
                        trebleBassActivity.viewState.dsp.treble.value = (byte) (trebleBassActivity.viewState.dsp.treble.value + 1);
                        // Treble and bass are symmetric around zero, within -limit..limit.
                        // Example: with limit 12, an add at 12 stays 12 and a sub at -12 stays
                        // -12.
                        if (trebleBassActivity.viewState.dsp.treble.value > trebleBassActivity.viewState.dsp.treble.limit) {
                            trebleBassActivity.viewState.dsp.treble.value = trebleBassActivity.viewState.dsp.treble.limit;
                        }
                    } else {
                        trebleBassActivity.viewState.dsp.treble.value = (byte) (trebleBassActivity.viewState.dsp.treble.value - 1);
                        if (trebleBassActivity.viewState.dsp.treble.value < -trebleBassActivity.viewState.dsp.treble.limit) {
                            trebleBassActivity.viewState.dsp.treble.value = (byte) (-trebleBassActivity.viewState.dsp.treble.limit);
                        }
                    }
                    trebleBassActivity.refreshTrebleKnob();
                    // This is the same coalescing as on the home screen but with a 500 ms window.
                    // Message 1 is posted for treble changes and message 2 for bass.
                    if (!trebleBassActivity.handler4.hasMessages(1)) {
                        trebleBassActivity.handler4.sendEmptyMessageDelayed(1, 500L);
                        return;
                    }
                    return;
                } else if (id9 == R.id.bn_treble_bass_bass_add || id9 == R.id.bn_treble_bass_bass_sub) {
                    trebleBassActivity.deviceManager.scheduleVibration();
                    if (id9 == R.id.bn_treble_bass_bass_add) {
                        final DspSettings.BassBoostSettings bassBoostSettings = trebleBassActivity.viewState.dsp.bass;
                        bassBoostSettings.value = (byte) ((byte) (bassBoostSettings.value + 1));
                        if (trebleBassActivity.viewState.dsp.bass.value > trebleBassActivity.viewState.dsp.bass.limit) {
                            trebleBassActivity.viewState.dsp.bass.value = trebleBassActivity.viewState.dsp.bass.limit;
                        }
                    } else {
                        final DspSettings.BassBoostSettings bassBoostSettings2 = trebleBassActivity.viewState.dsp.bass;
                        bassBoostSettings2.value = (byte) ((byte) (bassBoostSettings2.value - 1));
                        if (trebleBassActivity.viewState.dsp.bass.value < -trebleBassActivity.viewState.dsp.bass.limit) {
                            trebleBassActivity.viewState.dsp.bass.value = (byte) (-trebleBassActivity.viewState.dsp.bass.limit);
                        }
                    }
                    trebleBassActivity.refreshBassKnob();
                    if (!trebleBassActivity.handler4.hasMessages(2)) {
                        trebleBassActivity.handler4.sendEmptyMessageDelayed(2, 500L);
                        return;
                    }
                    return;
                } else {
                    return;
                }
            case 12:
                WallpaperActivity activity8 = (WallpaperActivity) this.target;
                int id8 = v.getId();
                if (id8 == R.id.iv_wallpaper_1) {
                    activity8.deviceManager.scheduleVibration();
                    // Wallpaper n sends command 26 with value n - 1.
                    activity8.deviceManager.sendCommand(26, 0);
                    return;
                } else if (id8 == R.id.iv_wallpaper_2) {
                    activity8.deviceManager.scheduleVibration();
                    activity8.deviceManager.sendCommand(26, 1);
                    return;
                } else if (id8 == R.id.iv_wallpaper_3) {
                    activity8.deviceManager.scheduleVibration();
                    activity8.deviceManager.sendCommand(26, 2);
                    return;
                } else if (id8 == R.id.iv_wallpaper_4) {
                    activity8.deviceManager.scheduleVibration();
                    activity8.deviceManager.sendCommand(26, 3);
                    return;
                } else {
                    return;
                }
            case 13:
                XoverActivity xoverActivity2 = (XoverActivity) this.target;
                int id10 = v.getId();
                // Groups 1 and 2 respond to both arrow buttons and their label, while group 3
                // responds to one button and its label. Chart indexes are 0-based.
                if (id10 == R.id.bn_xover_channel_group_1_left || id10 == R.id.bn_xover_channel_group_1_right || id10 == R.id.tv_xover_channel_group_1) {
                    xoverActivity2.deviceManager.scheduleVibration();
                    xoverActivity2.openChart(0);
                    return;
                } else if (id10 == R.id.bn_xover_channel_group_2_left || id10 == R.id.bn_xover_channel_group_2_right || id10 == R.id.tv_xover_channel_group_2) {
                    xoverActivity2.deviceManager.scheduleVibration();
                    xoverActivity2.openChart(1);
                    return;
                } else if (id10 == R.id.bn_xover_channel_group_3 || id10 == R.id.tv_xover_channel_group_3) {
                    xoverActivity2.deviceManager.scheduleVibration();
                    xoverActivity2.openChart(2);
                    return;
                } else if (id10 == R.id.bn_xover_channel_eight_group_1_left || id10 == R.id.bn_xover_channel_eight_group_1_right || id10 == R.id.tv_xover_channel_eight_group_1) {
                    // the eight-channel set (mode 4): four groups, the fourth is chart channel 3
                    xoverActivity2.deviceManager.scheduleVibration();
                    xoverActivity2.openChart(0);
                    return;
                } else if (id10 == R.id.bn_xover_channel_eight_group_2_left || id10 == R.id.bn_xover_channel_eight_group_2_right || id10 == R.id.tv_xover_channel_eight_group_2) {
                    xoverActivity2.deviceManager.scheduleVibration();
                    xoverActivity2.openChart(1);
                    return;
                } else if (id10 == R.id.bn_xover_channel_eight_group_3_left || id10 == R.id.bn_xover_channel_eight_group_3_right || id10 == R.id.tv_xover_channel_eight_group_3) {
                    xoverActivity2.deviceManager.scheduleVibration();
                    xoverActivity2.openChart(2);
                    return;
                } else if (id10 == R.id.bn_xover_channel_eight_group_4 || id10 == R.id.tv_xover_channel_eight_group_4) {
                    xoverActivity2.deviceManager.scheduleVibration();
                    xoverActivity2.openChart(3);
                    return;
                } else if (id10 == R.id.bn_xover_two_way) {
                    xoverActivity2.deviceManager.scheduleVibration();
                    // Tapping the layout that is already selected does nothing.
                    if (!xoverActivity2.twoWayButton.isSelected()) {
                        // Both the two-way and three-way buttons open the confirm screen with
                        // request code 1. Only pendingSelection differs between them, so it is set
                        // before the screen opens.
                        xoverActivity2.pendingSelection = R.id.bn_xover_two_way;
                        Intent intent13 = new Intent(xoverActivity2, ConfirmActivity.class);
                        intent13.putExtra("confirm.extra.content", xoverActivity2.getString(R.string.xover_do_you_want_to_change));
                        xoverActivity2.startActivityForResult(intent13, 1);
                        xoverActivity2.overridePendingTransition(0, 0);
                        return;
                    }
                    return;
                } else if (id10 == R.id.bn_xover_three_way) {
                    xoverActivity2.deviceManager.scheduleVibration();
                    // Both extra channels enabled: let the user pick the three-way layout
                    if (((DeviceState) xoverActivity2.channelColors.deviceState).dsp.xover.enabled[1] && ((DeviceState) xoverActivity2.channelColors.deviceState).dsp.xover.enabled[2]) {
                        // The selector result comes back under request code 12, separate from the
                        // confirm screens' code 1.
                        xoverActivity2.startActivityForResult(new Intent(xoverActivity2, XoverSelectorActivity.class), 12);
                        xoverActivity2.overridePendingTransition(0, 0);
                        return;
                    } else if (!xoverActivity2.threeWayButton.isSelected()) {
                        xoverActivity2.pendingSelection = R.id.bn_xover_three_way;
                        Intent intent14 = new Intent(xoverActivity2, ConfirmActivity.class);
                        intent14.putExtra("confirm.extra.content", xoverActivity2.getString(R.string.xover_do_you_want_to_change));
                        xoverActivity2.startActivityForResult(intent14, 1);
                        xoverActivity2.overridePendingTransition(0, 0);
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            case 14:
                XoverSelectorActivity xoverSelectorActivity2 = (XoverSelectorActivity) this.target;
                int id11 = v.getId();
                if (id11 == R.id.ll_xover_selector) {
                    xoverSelectorActivity2.finish();
                    return;
                } else if (id11 == R.id.bn_confirm_no) {
                    xoverSelectorActivity2.deviceManager.scheduleVibration();
                    xoverSelectorActivity2.finish();
                    return;
                } else if (id11 == R.id.bn_confirm_yes) {
                    xoverSelectorActivity2.deviceManager.scheduleVibration();
                    // Selection unchanged: nothing to confirm
                    if ((xoverSelectorActivity2.viewState.dsp.xover.mode == 2 && xoverSelectorActivity2.modeGroup.getCheckedRadioButtonId() == R.id.bn_xover_x3w_tmw) || (xoverSelectorActivity2.viewState.dsp.xover.mode == 1 && xoverSelectorActivity2.modeGroup.getCheckedRadioButtonId() == R.id.bn_xover_x3w_mtw)) {
                        xoverSelectorActivity2.finish();
                        return;
                    }
                    // The selector's confirm screen also uses request code 1.
                    Intent intent17 = new Intent(xoverSelectorActivity2, ConfirmActivity.class);
                    intent17.putExtra("confirm.extra.content", xoverSelectorActivity2.getString(R.string.xover_do_you_want_to_change));
                    xoverSelectorActivity2.startActivityForResult(intent17, 1);
                    xoverSelectorActivity2.overridePendingTransition(0, 0);
                    return;
                } else {
                    return;
                }
            case 15:
                ConfirmDialog confirmDialog = (ConfirmDialog) this.target;
                // The listener is cast to MainActivityListener, and its activity is finished
                // before the dialog is dismissed. With no listener, only the dialog closes.
                if (confirmDialog.listener != null) {
                    ((MainActivityListener) confirmDialog.listener).activity.finish();
                }
                confirmDialog.dismiss();
                return;
            case 16:
                AnalogInFragment fragment3 = (AnalogInFragment) this.target;
                final int id12 = v.getId();
                // Uses the same ranges and 100 ms coalescing as the home screen knobs, but on
                // playerState, playerService and volumeHandler.
                if (id12 == R.id.bn_analog_in_main_volume_add || id12 == R.id.bn_analog_in_main_volume_sub) {
                    fragment3.playerService.scheduleVibration();
                    if (id12 == R.id.bn_analog_in_main_volume_add) {
                        final DspSettings.MainVolume mainVolume2 = fragment3.playerState.dsp.mainVolume;
                        mainVolume2.level = (byte) (mainVolume2.level + 1);
                        if (fragment3.playerState.dsp.mainVolume.level > fragment3.playerState.dsp.mainVolume.max) {
                            fragment3.playerState.dsp.mainVolume.level = fragment3.playerState.dsp.mainVolume.max;
                        }
                    } else {
                        final DspSettings.MainVolume mainVolume3 = fragment3.playerState.dsp.mainVolume;
                        mainVolume3.level = (byte) (mainVolume3.level - 1);
                        if (fragment3.playerState.dsp.mainVolume.level < 0) {
                            fragment3.playerState.dsp.mainVolume.level = 0;
                        }
                    }
                    fragment3.updateMainVolumeProgress();
                    if (!fragment3.volumeHandler.hasMessages(1)) {
                        fragment3.volumeHandler.sendEmptyMessageDelayed(1, 100L);
                        return;
                    }
                    return;
                } else if (id12 == R.id.bn_analog_in_subwoofer_volume_add || id12 == R.id.bn_analog_in_subwoofer_volume_sub) {
                    fragment3.playerService.scheduleVibration();
                    if (id12 == R.id.bn_analog_in_subwoofer_volume_add) {
                        final DspSettings.SubwooferSettings subwooferSettings = fragment3.playerState.dsp.subwoofer;
                        subwooferSettings.value = (byte) (subwooferSettings.value + 1);
                        if (fragment3.playerState.dsp.subwoofer.value > fragment3.playerState.dsp.subwoofer.max) {
                            fragment3.playerState.dsp.subwoofer.value = fragment3.playerState.dsp.subwoofer.max;
                        }
                    } else {
                        final DspSettings.SubwooferSettings subwooferSettings2 = fragment3.playerState.dsp.subwoofer;
                        subwooferSettings2.value = (byte) (subwooferSettings2.value - 1);
                        if (fragment3.playerState.dsp.subwoofer.value < fragment3.playerState.dsp.subwoofer.min) {
                            fragment3.playerState.dsp.subwoofer.value = fragment3.playerState.dsp.subwoofer.min;
                        }
                    }
                    fragment3.updateSubwooferProgress();
                    if (!fragment3.volumeHandler.hasMessages(2)) {
                        fragment3.volumeHandler.sendEmptyMessageDelayed(2, 100L);
                        return;
                    }
                    return;
                } else {
                    return;
                }
            case 17:
                MediaPlaybackFragment fragment4 = (MediaPlaybackFragment) this.target;
                final int id13 = v.getId();
                if (id13 == R.id.bn_play) {
                    fragment4.playerService.scheduleVibration();
                    // Play, previous and next are sent to the player service as command 3 with
                    // values 55, 27 and 28.
                    fragment4.playerService.sendCommand(3, 55);
                    return;
                } else if (id13 == R.id.bn_prev) {
                    fragment4.playerService.scheduleVibration();
                    fragment4.playerService.sendCommand(3, 27);
                    return;
                } else if (id13 == R.id.bn_next) {
                    fragment4.playerService.scheduleVibration();
                    fragment4.playerService.sendCommand(3, 28);
                    return;
                } else {
                    return;
                }
            default:
                MusicFragment fragment5 = (MusicFragment) this.target;
                final int id14 = v.getId();
                if (id14 == R.id.bn_play) {
                    fragment5.playerService.scheduleVibration();
                    Log.d("h", "doPlayPause (" + fragment5.thirdPartyPlaying + ")");
                    // When another app is playing, the press is sent as a system media key: a down
                    // event (action 0) then an up event (action 1) with KEYCODE_MEDIA_PLAY_PAUSE
                    // (85). Sending both gives the receiver one complete press.
                    if (fragment5.thirdPartyPlaying) {
                        fragment5.audioManager.dispatchMediaKeyEvent(new KeyEvent(0, 85));
                        fragment5.audioManager.dispatchMediaKeyEvent(new KeyEvent(1, 85));
                        return;
                    }
                    Log.d("d", "doPlayPause");
                    MusicService service = MusicServiceHolder.service;
                    // isPlaying is read statically from MusicService, while pause and play go to
                    // the instance held by MusicServiceHolder.
                    if (MusicService.isPlaying()) {
                        service.pause();
                    } else {
                        service.play();
                    }
                    fragment5.refreshProgress();
                    return;
                } else if (id14 == R.id.bn_prev) {
                    fragment5.playerService.scheduleVibration();
                    Log.d("h", "doPrev (" + fragment5.thirdPartyPlaying + ")");
                    if (fragment5.thirdPartyPlaying) {
                        // Same down and up pair, using KEYCODE_MEDIA_PREVIOUS (88).
                        fragment5.audioManager.dispatchMediaKeyEvent(new KeyEvent(0, 88));
                        fragment5.audioManager.dispatchMediaKeyEvent(new KeyEvent(1, 88));
                        return;
                    }
                    Log.d("d", "doPrev");
                    MusicServiceHolder.service.prev();
                    return;
                } else if (id14 == R.id.bn_next) {
                    fragment5.playerService.scheduleVibration();
                    Log.d("h", "doNext (" + fragment5.thirdPartyPlaying + ")");
                    if (fragment5.thirdPartyPlaying) {
                        // Same down and up pair, using KEYCODE_MEDIA_NEXT (87).
                        fragment5.audioManager.dispatchMediaKeyEvent(new KeyEvent(0, 87));
                        fragment5.audioManager.dispatchMediaKeyEvent(new KeyEvent(1, 87));
                        return;
                    }
                    Log.d("d", "doNext");
                    MusicService service = MusicServiceHolder.service;
                    // Next is resolved by nextPosition(true) and then played by position. Previous
                    // is left entirely to the service.
                    service.playPosition(service.nextPosition(true));
                    return;
                } else {
                    return;
                }
        }
    }
}
