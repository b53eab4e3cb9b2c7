/*
 * Routes clicks from many screens of an audio device app through one View.OnClickListener. Each
 * instance pairs a target screen with a kind number, and onClick casts the target to the class
 * that kind expects before acting on the clicked view's id. Many handlers first call
 * vibrateOnTouch on the target's device manager or player service. They then send a numbered
 * command with a value, change a field of the shared view state and refresh its widget, or start
 * another screen for a result. Volume, subwoofer, treble and bass taps update state at once but
 * post a delayed handler message only when none is pending, and the home screen's code-built
 * buttons map to views through the static BOX_HOME_VIEWS table. Except for kinds 7 and 15, which
 * act on any click, an id a kind does not handle returns without effect.
 */
package app.clicks;

import android.app.Activity;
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
     * The screen or dialog that clicks act on. onClick casts it to the class its kind expects, so
     * a target of any other class makes that cast throw ClassCastException on the first click
     * rather than at construction.
     */
    public final View.OnCreateContextMenuListener target;
    /**
     * Selects the branch of onClick: 0 to 17 each name one target class, and any other value falls
     * to the default branch, which treats the target as a MusicFragment.
     */
    public final int kind;

    /**
     * Both values are stored as given; nothing checks here that the target's class matches the
     * kind, so a mismatch only shows when a click arrives.
     */
    public ClickDispatcher(View.OnCreateContextMenuListener target, int kind) {
        this.kind = kind;
        this.target = target;
    }


    /**
     * BoxHome feature button id -> view: main-view code (USB1 3, USB2 4, BT music 5, analog in 16, settings 161), or
     * -(sub-view code + 1) (EQ 0, fader/balance 1, subwoofer/loudness 4, time alignment 11, crossover 12); id 9 is unused.
     */
    public static final int[] BOX_HOME_VIEWS = {3, 4, 5, 16, -1, -2, -5, -12, -13, 0, 161};

    /**
     * Dispatches on kind first and on the clicked view's id second. Every branch ends in a return,
     * so at most one action runs per click.
     */
    @Override
    public final void onClick(final View v) {
        switch (this.kind) {
            case 0:
                BoxHomeActivity activity = (BoxHomeActivity) this.target;
                DspSettings.MainVolume mainVolume;
                DspSettings.SubwooferSettings subwoofer;

                final int id = v.getId();
                if (id == R.id.bn_home_auto_play_off) {
                    // Every home button calls vibrateOnTouch before sending. Auto-play buttons
                    // send command 4 and auto-mute buttons command 5, each with its own value, and
                    // wiring also uses command 4 with 161. Values within one command must stay
                    // distinct.
                    activity.deviceManager.vibrateOnTouch();
                    activity.deviceManager.sendCommand(4, 3);
                    return;
                }
                if (id == R.id.bn_home_auto_play_track) {
                    activity.deviceManager.vibrateOnTouch();
                    activity.deviceManager.sendCommand(4, 4);
                    return;
                }
                if (id == R.id.bn_home_auto_play_disk) {
                    activity.deviceManager.vibrateOnTouch();
                    activity.deviceManager.sendCommand(4, 5);
                    return;
                }
                if (id == R.id.bn_home_auto_play_repeat) {
                    activity.deviceManager.vibrateOnTouch();
                    activity.deviceManager.sendCommand(4, 16);
                    return;
                }
                if (id == R.id.bn_home_auto_mute_off) {
                    activity.deviceManager.vibrateOnTouch();
                    // Auto-mute values 0, 1, 4, 11, 12 and 19 go with command 5. Value 4 also
                    // appears under command 4 for auto-play track, which is allowed because the
                    // command number differs.
                    activity.deviceManager.sendCommand(5, 0);
                    return;
                }
                if (id == R.id.bn_home_auto_mute_screen) {
                    activity.deviceManager.vibrateOnTouch();
                    activity.deviceManager.sendCommand(5, 1);
                    return;
                }
                if (id == R.id.bn_home_auto_mute_track) {
                    activity.deviceManager.vibrateOnTouch();
                    activity.deviceManager.sendCommand(5, 4);
                    return;
                }
                if (id == R.id.bn_home_auto_mute_vocal) {
                    activity.deviceManager.vibrateOnTouch();
                    activity.deviceManager.sendCommand(5, 11);
                    return;
                }
                if (id == R.id.bn_home_auto_mute_light) {
                    activity.deviceManager.vibrateOnTouch();
                    activity.deviceManager.sendCommand(5, 12);
                    return;
                }
                if (id == R.id.bn_home_auto_mute_parking) {
                    activity.deviceManager.vibrateOnTouch();
                    activity.deviceManager.sendCommand(5, 19);
                    return;
                }
                if (id == R.id.bn_home_opt_wiring) {
                    activity.deviceManager.vibrateOnTouch();
                    activity.deviceManager.sendCommand(4, 161);
                    return;
                }
                // Both main volume steppers share one branch: the tap changes the level by one,
                // clamps it, and redraws the knob before anything is sent.
                if (id == R.id.bn_home_main_volume_add || id == R.id.bn_home_main_volume_sub) {
                    activity.deviceManager.vibrateOnTouch();
                    if (id == R.id.bn_home_main_volume_add) {
                        // The level is widened to an int, incremented, narrowed back to a byte,
                        // and only then compared with max, so the clamp catches a step past the
                        // ceiling. Example: max 40 and level 40 give 41, which is reset to 40.
                        int level = activity.viewState.dsp.mainVolume.level;
                        mainVolume = activity.viewState.dsp.mainVolume;
                        mainVolume.level = (byte) ++level;
                        if (mainVolume.level > activity.viewState.dsp.mainVolume.max) {
                            mainVolume = activity.viewState.dsp.mainVolume;
                            mainVolume.level = activity.viewState.dsp.mainVolume.max;
                        }
                    } else {
                        int level = activity.viewState.dsp.mainVolume.level;
                        mainVolume = activity.viewState.dsp.mainVolume;
                        // Going down, the floor is a literal 0 rather than a field of the state:
                        // level 0 becomes -1 and is put back to 0.
                        mainVolume.level = (byte) --level;
                        if (mainVolume.level < 0) {
                            mainVolume = activity.viewState.dsp.mainVolume;
                            mainVolume.level = 0;
                        }
                    }
                    // The knob shows the new level right away, while the device side is left to
                    // the handler's message 1.
                    activity.updateMainVolumeKnob();
                    // Message 1 is posted 100 ms ahead only when none is already waiting, so
                    // several quick taps change the level each time but leave a single message
                    // pending.
                    if (!activity.messageHandler.hasMessages(1)) {
                        activity.messageHandler.sendEmptyMessageDelayed(1, 100);
                        return;
                    }
                    return;
                }
                // Subwoofer steppers follow the same pattern with message 2, but they clamp at the
                // state's own min and max instead of a fixed 0.
                if (id == R.id.bn_home_subwoofer_volume_add || id == R.id.bn_home_subwoofer_volume_sub) {
                    activity.deviceManager.vibrateOnTouch();
                    if (id == R.id.bn_home_subwoofer_volume_add) {
                        byte value = activity.viewState.dsp.subwoofer.value;
                        subwoofer = activity.viewState.dsp.subwoofer;
                        subwoofer.value = (byte) (value + 1);
                        if (subwoofer.value > activity.viewState.dsp.subwoofer.max) {
                            subwoofer = activity.viewState.dsp.subwoofer;
                            subwoofer.value = activity.viewState.dsp.subwoofer.max;
                        }
                    } else {
                        byte value = activity.viewState.dsp.subwoofer.value;
                        subwoofer = activity.viewState.dsp.subwoofer;
                        subwoofer.value = (byte) (value - 1);
                        // Example: with min -10, a sub tap at -10 gives -11, which is reset to
                        // -10; with max 10, an add tap at 10 gives 11, which is reset to 10.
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
                    activity.deviceManager.vibrateOnTouch();
                    // Positive entries are main-view codes passed as they are. Negative entries
                    // hold a sub-view code shifted by one, because sub view 0 would otherwise
                    // clash with the 0 that marks an unused id. Example: id 5 holds -2, and -(-2)
                    // - 1 gives sub view 1.
                    if (BOX_HOME_VIEWS[id] > 0) {
                        activity.openMainView(BOX_HOME_VIEWS[id]);
                    } else {
                        activity.openSubView(-BOX_HOME_VIEWS[id] - 1);
                    }
                }
                return;
            case 1:
                // Kind 1 only reacts to the preset button. It opens PresetActivity for full use,
                // with the load-only extra false, under request code 7 and with no transition
                // animation.
                BasePresetActivity basePresetActivity = (BasePresetActivity) this.target;
                if (v.getId() == R.id.bn_preset) {
                    basePresetActivity.deviceManager.vibrateOnTouch();
                    Intent intent = new Intent(basePresetActivity, PresetActivity.class);
                    intent.putExtra("preset.extra.load only", false);
                    basePresetActivity.startActivityForResult(intent, 7);
                    basePresetActivity.overridePendingTransition(0, 0);
                    return;
                }
                return;
            case 2:
                // Kind 2 closes the Q-factor screen when its wheel container is tapped; no
                // vibration and no command go with it.
                EqQFactorActivity qFactorActivity = (EqQFactorActivity) this.target;
                if (v.getId() == R.id.ll_wheel) {
                    qFactorActivity.finish();
                    return;
                }
                return;
            case 3:
                // The mute button toggles mute through the activity itself; nothing is sent from
                // this listener.
                MuteTitleActivity muteTitleActivity = (MuteTitleActivity) this.target;
                if (v.getId() == R.id.bn_title_mute) {
                    muteTitleActivity.deviceManager.vibrateOnTouch();
                    muteTitleActivity.toggleMute();
                    return;
                }
                if (v.getId() == R.id.bn_title_exit) {
                    muteTitleActivity.deviceManager.vibrateOnTouch();
                    // Exit depends on the activity's requestCode. Code 137 just finishes the
                    // screen, while any other code is sent as the value of command 3 and the
                    // screen is not finished here.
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
                // Tapping the ll_load container closes the screen without setting a result, so the
                // caller receives RESULT_CANCELED and no selected extra.
                if (v.getId() == R.id.ll_load) {
                    loadActivity.finish();
                    return;
                }
                // Load and save both vibrate, return RESULT_OK with the choice in
                // load.extra.selected, and close the screen.
                if (v.getId() == R.id.bn_load_load) {
                    loadActivity.deviceManager.vibrateOnTouch();
                    Intent result = new Intent();
                    result.putExtra("load.extra.selected", 0);
                    // A selected value of 0 means load and 1 means save.
                    loadActivity.setResult(Activity.RESULT_OK, result);
                    loadActivity.finish();
                    return;
                }
                if (v.getId() == R.id.bn_load_save) {
                    loadActivity.deviceManager.vibrateOnTouch();
                    Intent result = new Intent();
                    result.putExtra("load.extra.selected", 1);
                    loadActivity.setResult(Activity.RESULT_OK, result);
                    loadActivity.finish();
                    return;
                }
                return;
            case 5:
                BaseHomeActivity homeActivity = (BaseHomeActivity) this.target;
                // Only the connect button is handled. It always opens the device list under
                // request code 2, and it first tears down the timeout task and timer when the
                // screen has timed out.
                if (v.getId() == R.id.bn_connect) {
                    if (homeActivity.timedOut) {
                        // The task is cancelled and its field cleared, so a later check finds null
                        // instead of a cancelled task.
                        if (homeActivity.timeoutTask != null) {
                            homeActivity.timeoutTask.cancel();
                            homeActivity.timeoutTask = null;
                        }
                        // The timer is cancelled, purged and then dropped. The null checks let
                        // this run when either field was never set or was already cleared.
                        if (homeActivity.timer != null) {
                            homeActivity.timer.cancel();
                            homeActivity.timer.purge();
                            homeActivity.timer = null;
                        }
                    }
                    homeActivity.startActivityForResult(new Intent(homeActivity, DeviceListActivity.class), 2);
                    homeActivity.overridePendingTransition(0, 0);
                    return;
                }
                return;
            case 6:
                PresetActivity presetActivity = (PresetActivity) this.target;
                int clickedId = v.getId();
                // Any view other than the ll_preset container is matched against presetButtons by
                // id. The container itself closes the screen at the end of this case.
                if (clickedId != R.id.ll_preset) {
                    // Linear search in list order: the first button whose id equals the clicked id
                    // wins. A click that matches no button returns without vibrating or sending.
                    for (int buttonIndex = 0; buttonIndex < presetActivity.presetButtons.size(); buttonIndex++) {
                        if (clickedId == presetActivity.presetButtons.get(buttonIndex).getId()) {
                            presetActivity.deviceManager.vibrateOnTouch();
                            // The current preset asks whether to load it again or save over it (LoadActivity); the
                            // answer comes back through the launcher to PresetActionHandler.
                            if (clickedId == presetActivity.headUnit.radio.presets.current) {
                                // Because presets.current is compared with the clicked view's id,
                                // it must hold a button id, the same kind of value command 142
                                // sends. This tap sends no command; it only opens the load-or-save
                                // screen through loadLauncher.
                                presetActivity.loadLauncher.launch(new Intent(presetActivity, LoadActivity.class));
                                presetActivity.overridePendingTransition(0, 0);
                                return;
                            }
                            // The clicked view's id itself is sent as the command value, not the
                            // button's index.
                            presetActivity.deviceManager.sendCommand(142, clickedId);
                            return;
                        }
                    }
                    return;
                }
                presetActivity.finish();
                return;
            case 7:
                PrivacyPolicyActivity privacyPolicyActivity = (PrivacyPolicyActivity) this.target;
                // Kind 7 finishes the privacy policy screen on a click from any view it is
                // attached to, without checking the id.
                privacyPolicyActivity.finish();
                return;
            case 8:
                SequenceActivity sequenceActivity = (SequenceActivity) this.target;
                final int sequenceViewId = v.getId();
                // The container closes the sequence screen with no enter animation and a fade-out
                // exit.
                if (sequenceViewId == R.id.ll_sequence) {
                    sequenceActivity.finish();
                    sequenceActivity.overridePendingTransition(0, R.anim.fade_out);
                    return;
                }
                // Each repeat button returns early when its mode is already set, so a repeated tap
                // sends nothing and leaves the icons alone.
                if (sequenceViewId == R.id.ib_repeat_off) {
                    // In special mode the repeat setting is read and written through PlayerUtils.
                    // Otherwise it lives in the current sequence state and goes out through
                    // sendRepeatSetting.
                    if (sequenceActivity.isSpecialMode()) {
                        if (PlayerUtils.getRepeatMode() == 0) {
                            return;
                        }
                        PlayerUtils.setRepeatMode(0);
                    } else {
                        if (sequenceActivity.viewState.sequenceState.current().repeatMode == 0) {
                            return;
                        }
                        sequenceActivity.viewState.sequenceState.current().repeatMode = 0;
                        sequenceActivity.sendRepeatSetting();
                    }
                    sequenceActivity.updateRepeatIcons();
                    return;
                }
                // The two paths number modes differently. Repeat all is 2 through PlayerUtils but
                // 1 in the sequence state, and repeat one below is 1 through PlayerUtils but 2 in
                // the sequence state.
                if (sequenceViewId == R.id.ib_repeat_all) {
                    if (sequenceActivity.isSpecialMode()) {
                        if (PlayerUtils.getRepeatMode() == 2) {
                            return;
                        }
                        PlayerUtils.setRepeatMode(2);
                    } else {
                        if (sequenceActivity.viewState.sequenceState.current().repeatMode == 1) {
                            return;
                        }
                        sequenceActivity.viewState.sequenceState.current().repeatMode = 1;
                        sequenceActivity.sendRepeatSetting();
                    }
                    sequenceActivity.updateRepeatIcons();
                    return;
                }
                if (sequenceViewId == R.id.ib_repeat_one) {
                    if (sequenceActivity.isSpecialMode()) {
                        if (PlayerUtils.getRepeatMode() == 1) {
                            return;
                        }
                        PlayerUtils.setRepeatMode(1);
                    } else {
                        if (sequenceActivity.viewState.sequenceState.current().repeatMode == 2) {
                            return;
                        }
                        sequenceActivity.viewState.sequenceState.current().repeatMode = 2;
                        sequenceActivity.sendRepeatSetting();
                    }
                    sequenceActivity.updateRepeatIcons();
                    return;
                }
                // Title, chapter and folder repeat have no special-mode branch. They always write
                // modes 3, 4 and 5 into the sequence state and send them, even when isSpecialMode
                // is true.
                if (sequenceViewId == R.id.ib_repeat_title) {
                    if (sequenceActivity.viewState.sequenceState.current().repeatMode == 3) {
                        return;
                    }
                    sequenceActivity.viewState.sequenceState.current().repeatMode = 3;
                    sequenceActivity.sendRepeatSetting();
                    sequenceActivity.updateRepeatIcons();
                    return;
                }
                if (sequenceViewId == R.id.ib_repeat_chapter) {
                    if (sequenceActivity.viewState.sequenceState.current().repeatMode == 4) {
                        return;
                    }
                    sequenceActivity.viewState.sequenceState.current().repeatMode = 4;
                    sequenceActivity.sendRepeatSetting();
                    sequenceActivity.updateRepeatIcons();
                    return;
                }
                if (sequenceViewId == R.id.ib_repeat_folder) {
                    if (sequenceActivity.viewState.sequenceState.current().repeatMode == 5) {
                        return;
                    }
                    sequenceActivity.viewState.sequenceState.current().repeatMode = 5;
                    sequenceActivity.sendRepeatSetting();
                    sequenceActivity.updateRepeatIcons();
                    return;
                }
                if (sequenceViewId == R.id.ib_random_all) {
                    // In special mode shuffle is toggled directly on the music service: the mode
                    // becomes 1 unless it already was 1, in which case it becomes 0.
                    if (sequenceActivity.isSpecialMode()) {
                        MusicService service = PlayerUtils.appState.musicService;
                        int mode = ((service.shuffleMode != 1) ? 1 : 0);
                        DebugLog.debug("setShuffleMode shuffleMode: ", mode, "MusicService");
                        // Turning shuffle on also sets the service's repeatMode to 2, the same
                        // repeat-all number PlayerUtils uses above. Turning it off leaves repeat
                        // as it was.
                        if (mode == 1) {
                            service.repeatMode = 2;
                        }
                        service.shuffleMode = mode;
                        // Removing any queued message 5 before posting a new one keeps at most one
                        // waiting, however fast the taps come.
                        service.handler.removeMessages(5);
                        service.handler.obtainMessage(5).sendToTarget();
                        // After the service fields change, a shuffle_mode_changed notification
                        // goes out and the new mode is written to preferences under shuffle_mode.
                        service.notifyMediaChanged("com.android.music.shuffle_mode_changed");
                        prefs.PreferencesHolder.preferences.edit().putInt("shuffle_mode", mode).apply();
                    } else {
                        // On the device path random-all toggles against 1 only: any other value,
                        // including folder random 2, becomes 1, and 1 becomes 0. Example:
                        // randomMode 2 gives 1, and a second tap gives 0.
                        byte randomMode = sequenceActivity.viewState.sequenceState.current().randomMode;
                        byte newRandomMode;
                        if (randomMode != 1) {
                            newRandomMode = 1;
                        } else {
                            newRandomMode = 0;
                        }
                        sequenceActivity.viewState.sequenceState.current().randomMode = newRandomMode;
                        // Command 137 is sent with a sub-code and the new value. This listener
                        // uses sub-code 2 for random mode and 1 for intro mode.
                        sequenceActivity.deviceManager.sendCommandWithValue(137, 2, sequenceActivity.viewState.sequenceState.current().randomMode);
                    }
                    sequenceActivity.updateRandomIcons();
                    return;
                }
                // Folder random mirrors random-all with 2: any value but 2 becomes 2, and 2 goes
                // back to 0. Example: randomMode 1 gives 2. This button has no special-mode
                // branch.
                if (sequenceViewId == R.id.ib_random_folder) {
                    byte randomMode = sequenceActivity.viewState.sequenceState.current().randomMode;
                    byte newRandomMode;
                    if (randomMode != 2) {
                        newRandomMode = 2;
                    } else {
                        newRandomMode = 0;
                    }
                    sequenceActivity.viewState.sequenceState.current().randomMode = newRandomMode;
                    sequenceActivity.deviceManager.sendCommandWithValue(137, 2, sequenceActivity.viewState.sequenceState.current().randomMode);
                    sequenceActivity.updateRandomIcons();
                    return;
                }
                if (sequenceViewId == R.id.ib_intro) {
                    byte introMode = sequenceActivity.viewState.sequenceState.current().introMode;
                    byte newIntroMode;
                    // Intro is a plain on/off switch: 0 becomes 1, and any non-zero value becomes
                    // 0.
                    if (introMode == 0) {
                        newIntroMode = 1;
                    } else {
                        newIntroMode = 0;
                    }
                    sequenceActivity.viewState.sequenceState.current().introMode = newIntroMode;
                    sequenceActivity.deviceManager.sendCommandWithValue(137, 1, sequenceActivity.viewState.sequenceState.current().introMode);
                    sequenceActivity.updateIntroIcon();
                    return;
                }
                return;
            case 9:
                TimeAlignmentActivity timeAlignmentActivity = (TimeAlignmentActivity) this.target;
                int alignmentViewId = v.getId();
                // Scans the eight channel slots in order, skipping null slots. The first button
                // whose id matches opens that channel's screen under request code 10.
                for (int channel = 0; channel < 8; channel++) {
                    if (timeAlignmentActivity.channelButtons[channel] != null && alignmentViewId == timeAlignmentActivity.channelButtons[channel].getId()) {
                        timeAlignmentActivity.deviceManager.vibrateOnTouch();
                        // selectedChannel is written first because the intent's channel extra
                        // reads it back. It also stays set on the activity while the channel
                        // screen is open.
                        timeAlignmentActivity.selectedChannel = channel;
                        Intent intent = new Intent(timeAlignmentActivity, TimeAlignmentChannelActivity.class);
                        intent.putExtra("time alignment.extra.channel", timeAlignmentActivity.selectedChannel);
                        timeAlignmentActivity.startActivityForResult(intent, 10);
                        timeAlignmentActivity.overridePendingTransition(0, 0);
                        return;
                    }
                }
                if (alignmentViewId == R.id.bn_time_alignment_position_sub) {
                    timeAlignmentActivity.deviceManager.vibrateOnTouch();
                    byte position = timeAlignmentActivity.viewState.dsp.timeAlignment.position;
                    // Position steps down by one but never below 0. When the step is blocked, the
                    // stored value is unchanged.
                    timeAlignmentActivity.viewState.dsp.timeAlignment.position = (byte) ((position > 0) ? (position - 1) : position);
                    // Comparing with the saved old value means command 138 sub-code 5 goes out
                    // only on a real change. Example: position 0 and a sub tap leave 0, so nothing
                    // is sent or redrawn.
                    if (timeAlignmentActivity.viewState.dsp.timeAlignment.position != position) {
                        timeAlignmentActivity.deviceManager.sendCommandWithValue(138, 5, timeAlignmentActivity.viewState.dsp.timeAlignment.position);
                        timeAlignmentActivity.updatePosition();
                        return;
                    }
                    return;
                }
                if (alignmentViewId == R.id.bn_time_alignment_position_add) {
                    timeAlignmentActivity.deviceManager.vibrateOnTouch();
                    byte position = timeAlignmentActivity.viewState.dsp.timeAlignment.position;
                    // The upper bound is 3, so positions stay within 0..3; a tap at 3 keeps 3 and
                    // sends nothing.
                    timeAlignmentActivity.viewState.dsp.timeAlignment.position = (byte) ((position < 3) ? (position + 1) : position);
                    if (timeAlignmentActivity.viewState.dsp.timeAlignment.position != position) {
                        timeAlignmentActivity.deviceManager.sendCommandWithValue(138, 5, timeAlignmentActivity.viewState.dsp.timeAlignment.position);
                        timeAlignmentActivity.updatePosition();
                        return;
                    }
                    return;
                }
                if (alignmentViewId == R.id.sb_time_alignment_unit_sub) {
                    timeAlignmentActivity.deviceManager.vibrateOnTouch();
                    byte unit = timeAlignmentActivity.viewState.dsp.timeAlignment.unit;
                    // The unit only takes 0 or 1, and changes go out as command 138 sub-code 4.
                    timeAlignmentActivity.viewState.dsp.timeAlignment.unit = (byte) ((unit > 0) ? (unit - 1) : unit);
                    if (timeAlignmentActivity.viewState.dsp.timeAlignment.unit != unit) {
                        timeAlignmentActivity.deviceManager.sendCommandWithValue(138, 4, timeAlignmentActivity.viewState.dsp.timeAlignment.unit);
                        // A changed unit refreshes the delays and then the unit label. An
                        // unchanged one skips both, along with the command.
                        timeAlignmentActivity.refreshDelays();
                        timeAlignmentActivity.updateUnitText();
                        return;
                    }
                    return;
                }
                if (alignmentViewId == R.id.sb_time_alignment_unit_add) {
                    timeAlignmentActivity.deviceManager.vibrateOnTouch();
                    byte unit = timeAlignmentActivity.viewState.dsp.timeAlignment.unit;
                    timeAlignmentActivity.viewState.dsp.timeAlignment.unit = (byte) ((unit < 1) ? (unit + 1) : unit);
                    if (timeAlignmentActivity.viewState.dsp.timeAlignment.unit != unit) {
                        timeAlignmentActivity.deviceManager.sendCommandWithValue(138, 4, timeAlignmentActivity.viewState.dsp.timeAlignment.unit);
                        timeAlignmentActivity.refreshDelays();
                        timeAlignmentActivity.updateUnitText();
                        return;
                    }
                    return;
                }
                if (alignmentViewId == R.id.bn_time_alignment_car_type) {
                    timeAlignmentActivity.deviceManager.vibrateOnTouch();
                    final Intent intent = new Intent(timeAlignmentActivity, TimeAlignmentCarActivity.class);
                    // The car type screen uses request code 9, the channel screen 10 and the unit wheel 11.
                    timeAlignmentActivity.startActivityForResult(intent, 9);
                    timeAlignmentActivity.overridePendingTransition(0, 0);
                    return;
                }
                // Tapping the unit label opens the unit picker instead of stepping the value.
                if (alignmentViewId == R.id.tv_time_alignment_unit) {
                    timeAlignmentActivity.deviceManager.vibrateOnTouch();
                    timeAlignmentActivity.startActivityForResult(new Intent(timeAlignmentActivity, TimeAlignmentUnitActivity.class), 11);
                    timeAlignmentActivity.overridePendingTransition(0, 0);
                    return;
                }
                return;
            case 10:
                TimeAlignmentChannelActivity channelActivity = (TimeAlignmentChannelActivity) this.target;
                int channelViewId = v.getId();
                // The container closes the channel screen without vibrating or sending.
                if (channelViewId == R.id.ll_time_alignment_channel) {
                    channelActivity.finish();
                    return;
                }
                if (channelViewId == R.id.bn_time_alignment_channel_delay_sub) {
                    channelActivity.deviceManager.vibrateOnTouch();
                    final DspSettings.TimeAlignment ta = channelActivity.viewState.dsp.timeAlignment;
                    final short delay = ta.delays[channelActivity.channel];
                    // A delay already at 0 does nothing. Otherwise one delayStep is subtracted and
                    // the result clamped to 0, so a delay smaller than the step still ends at 0.
                    // Example: delay 3 and step 5 give -2, stored as 0.
                    if (delay > 0) {
                        ta.delays[channelActivity.channel] = (short) (delay - ta.delayStep);

                        if (ta.delays[channelActivity.channel] < 0) {
                            ta.delays[channelActivity.channel] = 0;
                        }

                        // Delay changes go through scheduleSend, while the gain changes below are
                        // sent at once through sendGain.
                        channelActivity.scheduleSend();
                        channelActivity.updateSeekBar();
                    }
                    return;
                }
                if (channelViewId == R.id.bn_time_alignment_channel_delay_add) {
                    channelActivity.deviceManager.vibrateOnTouch();
                    final DspSettings.TimeAlignment ta = channelActivity.viewState.dsp.timeAlignment;
                    final short delay = ta.delays[channelActivity.channel];
                    // Mirror of the case above with maxDelay as the ceiling. Example: maxDelay
                    // 100, delay 98 and step 5 give 103, stored as 100.
                    if (delay < ta.maxDelay) {
                        ta.delays[channelActivity.channel] = (short) (delay + ta.delayStep);

                        if (ta.delays[channelActivity.channel] > ta.maxDelay) {
                            ta.delays[channelActivity.channel] = ta.maxDelay;
                        }

                        channelActivity.scheduleSend();
                        channelActivity.updateSeekBar();
                    }
                    return;
                } else if (channelViewId == R.id.bn_time_alignment_channel_gain_sub) {
                    channelActivity.deviceManager.vibrateOnTouch();
                    final byte gain = channelActivity.viewState.dsp.timeAlignment.gainValues[channelActivity.channel];
                    // Gain steps by one, not by delayStep, and stops at 0; a tap at 0 sends
                    // nothing and leaves the label alone.
                    if (gain > 0) {
                        channelActivity.viewState.dsp.timeAlignment.gainValues[channelActivity.channel] = (byte) (gain - 1);
                        channelActivity.sendGain();
                        channelActivity.updateGainLabel();
                    }

                    return;
                } else if (channelViewId == R.id.bn_time_alignment_channel_gain_add) {
                    channelActivity.deviceManager.vibrateOnTouch();
                    final byte gain = channelActivity.viewState.dsp.timeAlignment.gainValues[channelActivity.channel];
                    // The upper bound is exclusive, so gains stay within 0..gainCount-1. Example:
                    // gainCount 21 allows 0 to 20, and a tap at 20 does nothing.
                    if (gain < channelActivity.viewState.dsp.timeAlignment.gainCount - 1) {
                        channelActivity.viewState.dsp.timeAlignment.gainValues[channelActivity.channel] = (byte) (gain + 1);
                        channelActivity.sendGain();
                        channelActivity.updateGainLabel();
                    }

                    return;
                } else {
                    return;
                }
            case 11:
                TrebleBassActivity trebleBassActivity = (TrebleBassActivity) this.target;
                int trebleBassViewId = v.getId();
                // The type button sends value 54 of command 3 and changes no local state.
                if (trebleBassViewId == R.id.bn_treble_bass_type) {
                    trebleBassActivity.deviceManager.vibrateOnTouch();
                    trebleBassActivity.deviceManager.sendCommand(3, 54);
                    return;
                } else if (trebleBassViewId == R.id.bn_treble_bass_treble_add || trebleBassViewId == R.id.bn_treble_bass_treble_sub) {
                    trebleBassActivity.deviceManager.vibrateOnTouch();
                    if (trebleBassViewId == R.id.bn_treble_bass_treble_add) {
                        // Treble stays within -limit..limit around zero. Example: with limit 7, an
                        // add tap at 7 gives 8, put back to 7, and a sub tap at -7 gives -8, put
                        // back to -7.
                        trebleBassActivity.viewState.dsp.treble.value = (byte) (trebleBassActivity.viewState.dsp.treble.value + 1);
                        if (trebleBassActivity.viewState.dsp.treble.value > trebleBassActivity.viewState.dsp.treble.limit) {
                            trebleBassActivity.viewState.dsp.treble.value = trebleBassActivity.viewState.dsp.treble.limit;
                        }
                    } else {
                        trebleBassActivity.viewState.dsp.treble.value = (byte) (trebleBassActivity.viewState.dsp.treble.value - 1);
                        if (trebleBassActivity.viewState.dsp.treble.value < -trebleBassActivity.viewState.dsp.treble.limit) {
                            trebleBassActivity.viewState.dsp.treble.value = (byte) (-trebleBassActivity.viewState.dsp.treble.limit);
                        }
                    }
                    // The knob redraws at once. Message 1 on trebleBassHandler is posted 500 ms
                    // ahead only when none is pending, the same single-pending-message pattern as
                    // the home screen with a longer delay.
                    trebleBassActivity.refreshTrebleKnob();
                    if (!trebleBassActivity.trebleBassHandler.hasMessages(1)) {
                        trebleBassActivity.trebleBassHandler.sendEmptyMessageDelayed(1, 500L);
                        return;
                    }
                    return;
                } else if (trebleBassViewId == R.id.bn_treble_bass_bass_add || trebleBassViewId == R.id.bn_treble_bass_bass_sub) {
                    trebleBassActivity.deviceManager.vibrateOnTouch();
                    if (trebleBassViewId == R.id.bn_treble_bass_bass_add) {
                        final DspSettings.ToneSettings bass = trebleBassActivity.viewState.dsp.bass;
                        bass.value = (byte) (bass.value + 1);
                        if (trebleBassActivity.viewState.dsp.bass.value > trebleBassActivity.viewState.dsp.bass.limit) {
                            trebleBassActivity.viewState.dsp.bass.value = trebleBassActivity.viewState.dsp.bass.limit;
                        }
                    } else {
                        final DspSettings.ToneSettings bass = trebleBassActivity.viewState.dsp.bass;
                        bass.value = (byte) (bass.value - 1);
                        if (trebleBassActivity.viewState.dsp.bass.value < -trebleBassActivity.viewState.dsp.bass.limit) {
                            trebleBassActivity.viewState.dsp.bass.value = (byte) (-trebleBassActivity.viewState.dsp.bass.limit);
                        }
                    }
                    trebleBassActivity.refreshBassKnob();
                    if (!trebleBassActivity.trebleBassHandler.hasMessages(2)) {
                        trebleBassActivity.trebleBassHandler.sendEmptyMessageDelayed(2, 500L);
                        return;
                    }
                    return;
                } else {
                    return;
                }
            case 12:
                WallpaperActivity wallpaperActivity = (WallpaperActivity) this.target;
                int wallpaperViewId = v.getId();
                // Each of the four wallpaper images sends command 26 with a zero-based slot: image
                // 1 sends 0, and image 4 sends 3.
                if (wallpaperViewId == R.id.iv_wallpaper_1) {
                    wallpaperActivity.deviceManager.vibrateOnTouch();
                    wallpaperActivity.deviceManager.sendCommand(26, 0);
                    return;
                } else if (wallpaperViewId == R.id.iv_wallpaper_2) {
                    wallpaperActivity.deviceManager.vibrateOnTouch();
                    wallpaperActivity.deviceManager.sendCommand(26, 1);
                    return;
                } else if (wallpaperViewId == R.id.iv_wallpaper_3) {
                    wallpaperActivity.deviceManager.vibrateOnTouch();
                    wallpaperActivity.deviceManager.sendCommand(26, 2);
                    return;
                } else if (wallpaperViewId == R.id.iv_wallpaper_4) {
                    wallpaperActivity.deviceManager.vibrateOnTouch();
                    wallpaperActivity.deviceManager.sendCommand(26, 3);
                    return;
                } else {
                    return;
                }
            case 13:
                XoverActivity xoverActivity = (XoverActivity) this.target;
                int xoverViewId = v.getId();
                // A group's left button, right button and label all open the same chart, so any of
                // the three is a valid tap target.
                if (xoverViewId == R.id.bn_xover_channel_group_1_left || xoverViewId == R.id.bn_xover_channel_group_1_right || xoverViewId == R.id.tv_xover_channel_group_1) {
                    xoverActivity.deviceManager.vibrateOnTouch();
                    xoverActivity.openChart(0);
                    return;
                } else if (xoverViewId == R.id.bn_xover_channel_group_2_left || xoverViewId == R.id.bn_xover_channel_group_2_right || xoverViewId == R.id.tv_xover_channel_group_2) {
                    xoverActivity.deviceManager.vibrateOnTouch();
                    xoverActivity.openChart(1);
                    return;
                } else if (xoverViewId == R.id.bn_xover_channel_group_3 || xoverViewId == R.id.tv_xover_channel_group_3) {
                    xoverActivity.deviceManager.vibrateOnTouch();
                    xoverActivity.openChart(2);
                    return;
                } else if (xoverViewId == R.id.bn_xover_channel_eight_group_1_left || xoverViewId == R.id.bn_xover_channel_eight_group_1_right || xoverViewId == R.id.tv_xover_channel_eight_group_1) {
                    // the eight-channel set (mode 4): four groups, the fourth is chart channel 3
                    xoverActivity.deviceManager.vibrateOnTouch();
                    xoverActivity.openChart(0);
                    return;
                } else if (xoverViewId == R.id.bn_xover_channel_eight_group_2_left || xoverViewId == R.id.bn_xover_channel_eight_group_2_right || xoverViewId == R.id.tv_xover_channel_eight_group_2) {
                    xoverActivity.deviceManager.vibrateOnTouch();
                    xoverActivity.openChart(1);
                    return;
                } else if (xoverViewId == R.id.bn_xover_channel_eight_group_3_left || xoverViewId == R.id.bn_xover_channel_eight_group_3_right || xoverViewId == R.id.tv_xover_channel_eight_group_3) {
                    xoverActivity.deviceManager.vibrateOnTouch();
                    xoverActivity.openChart(2);
                    return;
                } else if (xoverViewId == R.id.bn_xover_channel_eight_group_4 || xoverViewId == R.id.tv_xover_channel_eight_group_4) {
                    xoverActivity.deviceManager.vibrateOnTouch();
                    xoverActivity.openChart(3);
                    return;
                } else if (xoverViewId == R.id.bn_xover_two_way) {
                    xoverActivity.deviceManager.vibrateOnTouch();
                    if (!xoverActivity.twoWayButton.isSelected()) {
                        xoverActivity.pendingSelection = R.id.bn_xover_two_way;
                        Intent intent = new Intent(xoverActivity, ConfirmActivity.class);
                        intent.putExtra("confirm.extra.content", xoverActivity.getString(R.string.xover_do_you_want_to_change));
                        xoverActivity.startActivityForResult(intent, 1);
                        xoverActivity.overridePendingTransition(0, 0);
                        return;
                    }
                    return;
                } else if (xoverViewId == R.id.bn_xover_three_way) {
                    xoverActivity.deviceManager.vibrateOnTouch();
                    // Both extra channels enabled: let the user pick the three-way layout
                    if (((DeviceState) xoverActivity.channelColors.deviceState).dsp.xover.enabled[1] && ((DeviceState) xoverActivity.channelColors.deviceState).dsp.xover.enabled[2]) {
                        xoverActivity.startActivityForResult(new Intent(xoverActivity, XoverSelectorActivity.class), 12);
                        xoverActivity.overridePendingTransition(0, 0);
                        return;
                    } else if (!xoverActivity.threeWayButton.isSelected()) {
                        xoverActivity.pendingSelection = R.id.bn_xover_three_way;
                        Intent intent = new Intent(xoverActivity, ConfirmActivity.class);
                        intent.putExtra("confirm.extra.content", xoverActivity.getString(R.string.xover_do_you_want_to_change));
                        xoverActivity.startActivityForResult(intent, 1);
                        xoverActivity.overridePendingTransition(0, 0);
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            case 14:
                XoverSelectorActivity xoverSelectorActivity = (XoverSelectorActivity) this.target;
                int selectorViewId = v.getId();
                // The container closes the selector silently, while the no button closes it with a
                // vibration; neither sends anything.
                if (selectorViewId == R.id.ll_xover_selector) {
                    xoverSelectorActivity.finish();
                    return;
                } else if (selectorViewId == R.id.bn_confirm_no) {
                    xoverSelectorActivity.deviceManager.vibrateOnTouch();
                    xoverSelectorActivity.finish();
                    return;
                } else if (selectorViewId == R.id.bn_confirm_yes) {
                    xoverSelectorActivity.deviceManager.vibrateOnTouch();
                    // Selection unchanged: nothing to confirm
                    if ((xoverSelectorActivity.viewState.dsp.xover.mode == 2 && xoverSelectorActivity.modeGroup.getCheckedRadioButtonId() == R.id.bn_xover_x3w_tmw) || (xoverSelectorActivity.viewState.dsp.xover.mode == 1 && xoverSelectorActivity.modeGroup.getCheckedRadioButtonId() == R.id.bn_xover_x3w_mtw)) {
                        xoverSelectorActivity.finish();
                        return;
                    }
                    // A different choice asks for confirmation under request code 1. The selector
                    // is not finished here, so it stays open behind the confirm screen.
                    Intent intent = new Intent(xoverSelectorActivity, ConfirmActivity.class);
                    intent.putExtra("confirm.extra.content", xoverSelectorActivity.getString(R.string.xover_do_you_want_to_change));
                    xoverSelectorActivity.startActivityForResult(intent, 1);
                    xoverSelectorActivity.overridePendingTransition(0, 0);
                    return;
                } else {
                    return;
                }
            case 15:
                ConfirmDialog confirmDialog = (ConfirmDialog) this.target;
                // Any click in the dialog dismisses it. When a listener is set, it must be a
                // MainActivityListener, because it is cast to one; its activity is finished before
                // the dialog is dismissed.
                if (confirmDialog.listener != null) {
                    ((MainActivityListener) confirmDialog.listener).activity.finish();
                }
                confirmDialog.dismiss();
                return;
            case 16:
                // The analog-in steppers mirror the home screen's. State comes from playerState,
                // vibration from playerService, and the delayed messages go to volumeHandler.
                AnalogInFragment analogInFragment = (AnalogInFragment) this.target;
                final int analogInViewId = v.getId();
                if (analogInViewId == R.id.bn_analog_in_main_volume_add || analogInViewId == R.id.bn_analog_in_main_volume_sub) {
                    analogInFragment.playerService.vibrateOnTouch();
                    if (analogInViewId == R.id.bn_analog_in_main_volume_add) {
                        final DspSettings.MainVolume volume = analogInFragment.playerState.dsp.mainVolume;
                        volume.level = (byte) (volume.level + 1);
                        // Main volume is clamped to 0..max, with the floor again a literal 0.
                        if (analogInFragment.playerState.dsp.mainVolume.level > analogInFragment.playerState.dsp.mainVolume.max) {
                            analogInFragment.playerState.dsp.mainVolume.level = analogInFragment.playerState.dsp.mainVolume.max;
                        }
                    } else {
                        final DspSettings.MainVolume volume = analogInFragment.playerState.dsp.mainVolume;
                        volume.level = (byte) (volume.level - 1);
                        if (analogInFragment.playerState.dsp.mainVolume.level < 0) {
                            analogInFragment.playerState.dsp.mainVolume.level = 0;
                        }
                    }
                    analogInFragment.updateMainVolumeProgress();
                    // Messages 1 and 2 on volumeHandler are posted 100 ms ahead only when none is
                    // pending. A tap while one waits only updates the state and the progress
                    // display.
                    if (!analogInFragment.volumeHandler.hasMessages(1)) {
                        analogInFragment.volumeHandler.sendEmptyMessageDelayed(1, 100L);
                        return;
                    }
                    return;
                } else if (analogInViewId == R.id.bn_analog_in_subwoofer_volume_add || analogInViewId == R.id.bn_analog_in_subwoofer_volume_sub) {
                    analogInFragment.playerService.vibrateOnTouch();
                    if (analogInViewId == R.id.bn_analog_in_subwoofer_volume_add) {
                        final DspSettings.SubwooferSettings subwooferSettings = analogInFragment.playerState.dsp.subwoofer;
                        subwooferSettings.value = (byte) (subwooferSettings.value + 1);
                        if (analogInFragment.playerState.dsp.subwoofer.value > analogInFragment.playerState.dsp.subwoofer.max) {
                            analogInFragment.playerState.dsp.subwoofer.value = analogInFragment.playerState.dsp.subwoofer.max;
                        }
                    } else {
                        final DspSettings.SubwooferSettings subwooferSettings = analogInFragment.playerState.dsp.subwoofer;
                        subwooferSettings.value = (byte) (subwooferSettings.value - 1);
                        // The subwoofer here uses the state's own min and max as bounds, as on the
                        // home screen.
                        if (analogInFragment.playerState.dsp.subwoofer.value < analogInFragment.playerState.dsp.subwoofer.min) {
                            analogInFragment.playerState.dsp.subwoofer.value = analogInFragment.playerState.dsp.subwoofer.min;
                        }
                    }
                    analogInFragment.updateSubwooferProgress();
                    if (!analogInFragment.volumeHandler.hasMessages(2)) {
                        analogInFragment.volumeHandler.sendEmptyMessageDelayed(2, 100L);
                        return;
                    }
                    return;
                } else {
                    return;
                }
            case 17:
                MediaPlaybackFragment playbackFragment = (MediaPlaybackFragment) this.target;
                final int playbackViewId = v.getId();
                // These transport buttons go to the device as command 3: play sends 55, previous
                // 27 and next 28, with no local change. Command 3 also carries 54 from the
                // treble/bass type button and the requestCode from the title exit button.
                if (playbackViewId == R.id.bn_play) {
                    playbackFragment.playerService.vibrateOnTouch();
                    playbackFragment.playerService.sendCommand(3, 55);
                    return;
                } else if (playbackViewId == R.id.bn_prev) {
                    playbackFragment.playerService.vibrateOnTouch();
                    playbackFragment.playerService.sendCommand(3, 27);
                    return;
                } else if (playbackViewId == R.id.bn_next) {
                    playbackFragment.playerService.vibrateOnTouch();
                    playbackFragment.playerService.sendCommand(3, 28);
                    return;
                } else {
                    return;
                }
            default:
                // Default branch, reached by any kind above 17. thirdPartyPlaying decides whether
                // a button drives another app's playback through media key events or this app's
                // own MusicService.
                MusicFragment musicFragment = (MusicFragment) this.target;
                final int musicViewId = v.getId();
                if (musicViewId == R.id.bn_play) {
                    musicFragment.playerService.vibrateOnTouch();
                    // This log line records thirdPartyPlaying before the path is chosen; the
                    // second log line is reached only on the local path.
                    Log.d("h", "doPlayPause (" + musicFragment.thirdPartyPlaying + ")");
                    // When another app is playing, the press is sent as a system media key: a down
                    // event then an up event with KEYCODE_MEDIA_PLAY_PAUSE. Sending both gives the
                    // receiver one complete press.
                    if (musicFragment.thirdPartyPlaying) {
                        musicFragment.audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
                        musicFragment.audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
                        return;
                    }
                    Log.d("d", "doPlayPause");
                    MusicService service = MusicServiceHolder.service;
                    // isPlaying is a static check on MusicService, while the action goes to the
                    // instance in MusicServiceHolder. Pausing also gives up audio focus, and the
                    // progress display is refreshed after either action.
                    if (MusicService.isPlaying()) {
                        service.pauseAndAbandonFocus();
                    } else {
                        service.play();
                    }
                    musicFragment.refreshProgress();
                    return;
                } else if (musicViewId == R.id.bn_prev) {
                    musicFragment.playerService.vibrateOnTouch();
                    Log.d("h", "doPrev (" + musicFragment.thirdPartyPlaying + ")");
                    if (musicFragment.thirdPartyPlaying) {
                        // Same down and up pair, using KEYCODE_MEDIA_PREVIOUS.
                        musicFragment.audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS));
                        musicFragment.audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PREVIOUS));
                        return;
                    }
                    Log.d("d", "doPrev");
                    // Unlike play/pause, neither previous nor next calls refreshProgress after
                    // acting on the service.
                    MusicServiceHolder.service.playPrevious();
                    return;
                } else if (musicViewId == R.id.bn_next) {
                    musicFragment.playerService.vibrateOnTouch();
                    Log.d("h", "doNext (" + musicFragment.thirdPartyPlaying + ")");
                    if (musicFragment.thirdPartyPlaying) {
                        // Same down and up pair, using KEYCODE_MEDIA_NEXT.
                        musicFragment.audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
                        musicFragment.audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT));
                        return;
                    }
                    Log.d("d", "doNext");
                    MusicService service = MusicServiceHolder.service;
                    // Next is resolved by getNextPosition(true) and then played by position. Previous
                    // is left entirely to the service.
                    service.playSongAt(service.getNextPosition(true));
                    return;
                } else {
                    return;
                }
        }
    }
}
