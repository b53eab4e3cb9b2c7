/*
 * One listener shared by many screens and fragments: the kind fixed at construction picks a switch
 * branch, that branch casts target to its screen's class, and the clicked view's id picks the
 * action. Actions either edit the screen's view-state model and pass it on through its device
 * manager, handler or player service, or start a child activity under a request code with
 * transitions off. Most branches give touch vibration first; kind 17, negative kinds and kinds
 * above 21 reach the default and do nothing.
 */
package app.clicks;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Animation;

import app.player.ui.BaseSettingsFragment;
import app.player.ui.RadioFragment;
import app.player.ui.RemoteFragment;
import app.player.ui.SequenceFragment;

import com.prology.R;
import com.sp.activity.ConfirmActivity;
import com.sp.activity.DeviceListActivity;
import com.sp.activity.DimmerStatusActivity;
import com.sp.activity.DimmerTimeActivity;
import com.sp.activity.EqActivity;
import com.sp.activity.EqChartActivity;
import com.sp.activity.EqQFactorActivity;
import com.sp.activity.FaderBalanceActivity;
import com.sp.activity.HomeActivity;
import com.sp.activity.PresetActivity;
import com.sp.activity.RgbActivity;
import com.sp.activity.SequenceActivity;
import com.sp.activity.SettingActivity;
import com.sp.activity.SubwooferLoudnessActivity;
import com.sp.activity.VolumeActivity;
import com.sp.activity.WelcomeActivity;
import com.sp.activity.XoverChartActivity;

/**
 * The second shared click listener (the sibling of ClickDispatcher, with its arguments the other way round): kind
 * selects the target's class and its buttons. Each branch casts target to the class that built it with that kind.
 */
public final class ViewClickListener implements View.OnClickListener {
    /**
     * Fixed for the listener's life; a target of another class than its branch expects makes every
     * click throw ClassCastException.
     */
    public final int kind;
    /**
     * Typed Object because the targets are activities and fragments with no common type used here.
     */
    public final Object target;

    public ViewClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        // Compared to resource ids, except in kinds 7 and 8, which also test plain numbers from 0
        // to 9, so those buttons carry such ids.
        final int id = v.getId();
        // Every case ends in return, so none falls through; kinds 2, 12 and 13 share one body.
        switch (kind) {
            case 0: {
                // confirm: yes returns RESULT_OK, no and the background close with the RESULT_CANCELED set in onCreate
                ConfirmActivity activity = (ConfirmActivity) target;
                if (id == R.id.bn_confirm_yes) {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                } else if (id == R.id.ll_confirm || id == R.id.bn_confirm_no) {
                    activity.finish();
                }
                return;
            }
            case 1: {
                // scan again: a running scan is stopped first so the list starts over
                DeviceListActivity activity = (DeviceListActivity) target;
                if (activity.bluetoothScanner.scanning) {
                    activity.bluetoothScanner.cancelDiscovery();
                }
                activity.bluetoothScanner.startDiscovery();
                return;
            }
            case 2:
            case 12:
            case 13: {
                // the wheel screens (2 DimmerStatusActivity, 12 TimeAlignmentCarActivity, 13 TimeAlignmentUnitActivity)
                // close on a tap outside the wheel
                if (id == R.id.ll_wheel) {
                    ((Activity) target).finish();
                }
                return;
            }
            case 3: {
                // Only the background tap closes the time screen; any other id routed here is
                // ignored.
                if (id == R.id.ll_time) {
                    ((DimmerTimeActivity) target).finish();
                }
                return;
            }
            case 4: {
                EqActivity activity = (EqActivity) target;
                // Vibration comes before the id test, so a click that matches neither helper
                // action still vibrates.
                activity.deviceManager.vibrateOnTouch();
                if (id == R.id.bn_eq_zoom) {
                    // Request 8 is also the Q-factor screen's code in eqTypeOrQFactor, so a result
                    // handler cannot tell the two apart by code alone.
                    activity.startActivityForResult(new Intent(activity, EqChartActivity.class), 8);
                    // Zero for both resources turns off the enter and exit animations; every child
                    // start in this class does the same.
                    activity.overridePendingTransition(0, 0);
                } else {
                    eqTypeOrQFactor(activity, activity.currentBand, id);
                }
                return;
            }
            case 5: {
                EqChartActivity activity = (EqChartActivity) target;
                activity.deviceManager.vibrateOnTouch();
                if (id == R.id.bn_title_exit) {
                    activity.finish();
                } else if (id == R.id.bn_preset) {
                    Intent intent = new Intent(activity, PresetActivity.class);
                    // false here, while kind 18 puts true for the same extra.
                    intent.putExtra("preset.extra.load only", false);
                    activity.startActivityForResult(intent, 7);
                    activity.overridePendingTransition(0, 0);
                } else {
                    eqTypeOrQFactor(activity, activity.currentBand, id);
                }
                return;
            }
            case 6: {
                // listening position: driver, front passenger, all, rear left, rear right
                FaderBalanceActivity activity = (FaderBalanceActivity) target;
                activity.deviceManager.vibrateOnTouch();
                // Ids not listed still vibrate but send nothing.
                if (id == R.id.bn_driver) {
                    activity.sendListeningPosition(0);
                } else if (id == R.id.bn_adjunct) {
                    activity.sendListeningPosition(1);
                } else if (id == R.id.bn_all) {
                    activity.sendListeningPosition(2);
                } else if (id == R.id.bn_back_seat_left) {
                    activity.sendListeningPosition(3);
                } else if (id == R.id.bn_back_seat_right) {
                    activity.sendListeningPosition(4);
                }
                return;
            }
            case 7: {
                // a source button shows its source's screen (source codes 1..8, radio to SXM, are the main-view codes
                // 1..8); settings is main view 161; GPS (id 8) has no view code in the tables
                HomeActivity activity = (HomeActivity) target;
                activity.deviceManager.vibrateOnTouch();
                // For example id 0 opens view 1 and id 7 opens view 8; id 8, ids above 9 and
                // negative ids open nothing but have already vibrated.
                if (id >= 0 && id <= 7) {
                    activity.openMainView(id + 1);
                } else if (id == 9) {
                    activity.openMainView(161);
                }
                return;
            }
            case 8: {
                ExtendMenuActivity activity = (ExtendMenuActivity) target;
                // The in and out buttons only start a slide on extendMenu and do not vibrate; what
                // happens when the slide ends is left to the listener passed in.
                if (id == R.id.bn_extend_menu_in) {
                    Animation animation = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right_from_50p_with_alpha);
                    animation.setAnimationListener(new FadeOutAnimationListener(activity));
                    activity.extendMenu.startAnimation(animation);
                } else if (id == R.id.bn_extend_menu_out) {
                    Animation animation = AnimationUtils.loadAnimation(activity, R.anim.slide_out_right_to_50p_with_alpha);
                    animation.setAnimationListener(new FadeInAnimationListener(activity));
                    activity.extendMenu.startAnimation(animation);
                } else if (id >= 0 && id < EXTEND_MENU_SUB_VIEWS.length) {
                    activity.deviceManager.vibrateOnTouch();
                    activity.openSubView(EXTEND_MENU_SUB_VIEWS[id]);
                }
                return;
            }
            case 9: {
                // a colour swatch sets the zone's colour and sends all three channels at once (handler what 4)
                RgbActivity activity = (RgbActivity) target;
                int colour;
                // Each swatch maps to a colour resource; an id not listed returns before
                // vibration, model change or send.
                if (id == R.id.bn_rgb_color_red) colour = R.color.swatch_red;
                else if (id == R.id.bn_rgb_color_pink) colour = R.color.swatch_pink;
                else if (id == R.id.bn_rgb_color_purple) colour = R.color.swatch_purple;
                else if (id == R.id.bn_rgb_color_blue) colour = R.color.swatch_blue;
                else if (id == R.id.bn_rgb_color_cyan) colour = R.color.swatch_cyan;
                else if (id == R.id.bn_rgb_color_green) colour = R.color.swatch_green;
                else if (id == R.id.bn_rgb_color_yellow) colour = R.color.swatch_yellow;
                else if (id == R.id.bn_rgb_color_orange) colour = R.color.swatch_orange;
                else if (id == R.id.bn_rgb_color_white) colour = R.color.swatch_white;
                else return;
                activity.deviceManager.vibrateOnTouch();
                int argb = activity.getColor(colour);
                // getColor gives packed ARGB; the shifts and byte casts keep bits 16..23, 8..15
                // and 0..7. For example 0xFFFF8800 stores red -1, green -120 and blue 0, because
                // byte is signed, so a reader wanting 0..255 masks with 0xFF.
                activity.viewState.colors.red[activity.zone] = (byte) (argb >> 16);
                activity.viewState.colors.green[activity.zone] = (byte) (argb >> 8);
                activity.viewState.colors.blue[activity.zone] = (byte) argb;
                // The three bars redraw from the model just written.
                activity.updateRedBar();
                activity.updateGreenBar();
                activity.updateBlueBar();
                // At most one message 4 waits at a time, so taps while one is queued add no second
                // send.
                if (!activity.commandHandler.hasMessages(4)) {
                    activity.commandHandler.sendEmptyMessage(4);
                }
                return;
            }
            case 10: {
                SettingActivity activity = (SettingActivity) target;
                activity.deviceManager.vibrateOnTouch();
                // Sub-view numbers here match EXTEND_MENU_SUB_VIEWS for the same names: eq 0,
                // fader/balance 1, treble/bass 3, subwoofer/loudness 4, time alignment 11,
                // crossover 12.
                if (id == R.id.ll_setting_eq) {
                    activity.openSubView(0);
                } else if (id == R.id.ll_setting_treble_bass) {
                    activity.openSubView(3);
                } else if (id == R.id.ll_setting_fader_balance) {
                    activity.openSubView(1);
                } else if (id == R.id.ll_setting_subwoofer_loudness) {
                    activity.openSubView(4);
                } else if (id == R.id.ll_setting_time_alignment) {
                    activity.openSubView(11);
                } else if (id == R.id.ll_setting_xover) {
                    activity.openSubView(12);
                } else if (id == R.id.ll_setting_delay) {
                    activity.openSubView(19);
                } else if (id == R.id.ll_setting_rgb) {
                    activity.openSubView(7);
                } else if (id == R.id.ll_setting_rgb_zone_all) {
                    activity.openSubView(15);
                } else if (id == R.id.ll_setting_rgb_zone_1) {
                    activity.openSubView(16);
                } else if (id == R.id.ll_setting_rgb_zone_2) {
                    activity.openSubView(17);
                } else if (id == R.id.ll_setting_rgb_zone_3) {
                    activity.openSubView(18);
                } else if (id == R.id.ll_setting_dimmer_status) {
                    // Request codes in this branch: 3 dimmer status, 4 dimmer time, 1
                    // factory-reset confirm.
                    activity.startActivityForResult(new Intent(activity, DimmerStatusActivity.class), 3);
                    activity.overridePendingTransition(0, 0);
                } else if (id == R.id.ll_setting_dimmer_time_on || id == R.id.ll_setting_dimmer_time_off) {
                    Intent intent = new Intent(activity, DimmerTimeActivity.class);
                    // Both time rows open one screen; the extra tells it 0 for the on row, 1 for
                    // the off row.
                    intent.putExtra("dimmer time.extra.type", id == R.id.ll_setting_dimmer_time_on ? 0 : 1);
                    activity.startActivityForResult(intent, 4);
                    activity.overridePendingTransition(0, 0);
                } else if (id == R.id.ll_setting_display) {
                    // The model flips first; the seek bar mirrors it as 1 or 0 before
                    // applyDisplaySetting acts on it.
                    activity.viewState.system.displayOn = !activity.viewState.system.displayOn;
                    activity.displaySeekBar.setProgress(activity.viewState.system.displayOn ? 1 : 0);
                    activity.applyDisplaySetting();
                } else if (id == R.id.bn_setting_factory) {
                    Intent intent = new Intent(activity, ConfirmActivity.class);
                    intent.putExtra("confirm.extra.content", activity.getString(R.string.setting_factory_reset_confirm));
                    // Kind 0 of this listener returns RESULT_OK from ConfirmActivity only for its
                    // yes button, so any other way out comes back without it.
                    activity.startActivityForResult(intent, 1);
                    activity.overridePendingTransition(0, 0);
                }
                return;
            }
            case 11: {
                SubwooferLoudnessActivity activity = (SubwooferLoudnessActivity) target;
                // A tap on the area around the wheel only hides it; no vibration and no send.
                if (id == R.id.ll_wheel) {
                    activity.wheelLayout.setVisibility(View.INVISIBLE);
                    return;
                }
                // Taps inside the wheel panel return before vibration, so they do nothing here.
                if (id == R.id.ll_wheel_content) {
                    return;
                }
                activity.deviceManager.vibrateOnTouch();
                if (id == R.id.ll_subwoofer_level || id == R.id.tv_subwoofer_level) {
                    // Each value row loads its items into the one shared wheel, shows it under a
                    // slot from 0 to 4 that names the setting, and preselects the model's current
                    // value.
                    activity.wheel.setDataItems(activity.subwooferLevelItems);
                    activity.showWheel(0);
                    activity.selectWheelItem(0, activity.viewState.settings.subwoofer.level);
                } else if (id == R.id.ll_subwoofer_cut_off_frequency || id == R.id.tv_subwoofer_cut_off_frequency) {
                    activity.wheel.setDataItems(activity.cutOffFrequencyItems);
                    activity.showWheel(1);
                    activity.selectWheelItem(1, activity.viewState.settings.subwoofer.cutOffIndex);
                } else if (id == R.id.ll_loudness_level || id == R.id.tv_loudness_level) {
                    activity.wheel.setDataItems(activity.loudnessLevelItems);
                    activity.showWheel(2);
                    activity.selectWheelItem(2, activity.viewState.settings.loudness.level);
                } else if (id == R.id.ll_loudness_center_frequency || id == R.id.tv_loudness_center_frequency) {
                    activity.wheel.setDataItems(activity.loudnessCenterItems);
                    activity.showWheel(3);
                    activity.selectWheelItem(3, activity.viewState.settings.loudness.centerFrequencyIndex);
                } else if (id == R.id.ll_bass_boost_level || id == R.id.tv_bass_boost_level) {
                    activity.wheel.setDataItems(activity.bassBoostLevelItems);
                    activity.showWheel(4);
                    activity.selectWheelItem(4, activity.viewState.settings.bassBoost.level);
                } else if (id == R.id.bn_subwoofer_volume_add || id == R.id.bn_subwoofer_volume_sub) {
                    state.DspSettings.SubwooferSettings subwoofer = activity.viewState.settings.subwoofer;
                    // A step of one clamped to [min, max]; for example with min 0 and max 12, 12
                    // plus one gives 13, stored as 12.
                    int value = subwoofer.value + (id == R.id.bn_subwoofer_volume_add ? 1 : -1);
                    subwoofer.value = (byte) Math.max(subwoofer.min, Math.min(subwoofer.max, value));
                    activity.updateVolumeProgress();
                    // The send waits 100 ms and is queued only when none is pending, so a burst of
                    // taps gives one send.
                    if (!activity.volumeHandler.hasMessages(1)) {
                        activity.volumeHandler.sendEmptyMessageDelayed(1, 100);
                    }
                } else if (id == R.id.ll_subwoofer_on) {
                    // a switch row's tap flips its switch and sends as a move of the switch does (the screen's seek
                    // listener); the switch then redraws from the model
                    state.DspSettings.SubwooferSettings subwoofer = activity.viewState.settings.subwoofer;
                    // Any level above 0 becomes 0, zero or below becomes 1; the stereo row below
                    // tests != 0 instead.
                    subwoofer.level = (byte) (subwoofer.level > 0 ? 0 : 1);
                    activity.deviceManager.sendParameter(138, 7, subwoofer.level);
                    activity.updateSubwooferOnProgress();
                } else if (id == R.id.ll_subwoofer_stereo) {
                    state.DspSettings.SubwooferSettings subwoofer = activity.viewState.settings.subwoofer;
                    subwoofer.stereo = (byte) (subwoofer.stereo != 0 ? 0 : 1);
                    activity.deviceManager.sendParameter(138, 8, subwoofer.stereo);
                    activity.updateStereoProgress();
                } else if (id == R.id.ll_loudness_on) {
                    state.DspSettings.LoudnessSettings loudness = activity.viewState.settings.loudness;
                    loudness.level = (byte) (loudness.level > 0 ? 0 : 1);
                    // Loudness alone keeps a boolean in step with its level.
                    loudness.enabled = loudness.level != 0;
                    activity.deviceManager.sendParameter(138, 11, loudness.level);
                    activity.updateLoudnessOnProgress();
                } else if (id == R.id.ll_bass_boost_on) {
                    state.DspSettings.BassBoost bassBoost = activity.viewState.settings.bassBoost;
                    bassBoost.level = (byte) (bassBoost.level > 0 ? 0 : 1);
                    activity.deviceManager.sendParameter(138, 13, bassBoost.level);
                    activity.updateBassBoostOnProgress();
                }
                return;
            }
            case 14: {
                VolumeActivity activity = (VolumeActivity) target;
                if (id == R.id.ll_volume) {
                    activity.finish();
                    return;
                }
                // any touch on the overlay restarts its 5 s close timer
                activity.handler.removeMessages(2);
                activity.handler.sendEmptyMessageDelayed(2, 5000);
                // The close timer is restarted for every id but ll_volume, including ids that
                // match no button below.
                if (id == R.id.bn_mute) {
                    activity.deviceManager.vibrateOnTouch();
                    // Mute is toggled by the shared static helper, given the device manager and
                    // the model.
                    MuteTitleActivity.toggleMute(activity.deviceManager, activity.viewState);
                } else if (id == R.id.bn_volume_add || id == R.id.bn_volume_sub) {
                    activity.deviceManager.vibrateOnTouch();
                    state.DspSettings.MainVolume volume = activity.viewState.dsp.volume;
                    int level = volume.level + (id == R.id.bn_volume_add ? 1 : -1);
                    // Clamped to 0..max; for example level 0 with minus gives -1, stored as 0.
                    volume.level = (byte) Math.max(0, Math.min(volume.max, level));
                    activity.refreshVolumeProgress();
                    activity.refreshVolumeUi();
                    // The same one-pending, 100 ms pattern as the subwoofer volume, on message 1
                    // of this screen's handler.
                    if (!activity.handler.hasMessages(1)) {
                        activity.handler.sendEmptyMessageDelayed(1, 100);
                    }
                }
                return;
            }
            case 15: {
                // pick a device: the reconnect poll stops while the list is open (onActivityResult 2 restarts it)
                WelcomeActivity activity = (WelcomeActivity) target;
                if (activity.pollTask != null) {
                    activity.pollTask.cancel();
                    activity.pollTask = null;
                }
                // Task and timer are both cancelled and set to null; a cancelled Timer cannot
                // schedule again, so a restart needs a new one.
                if (activity.pollTimer != null) {
                    activity.pollTimer.cancel();
                    activity.pollTimer.purge();
                    activity.pollTimer = null;
                }
                activity.selectingDevice = true;
                activity.startActivityForResult(new Intent(activity, DeviceListActivity.class), 2);
                activity.overridePendingTransition(0, 0);
                return;
            }
            case 16: {
                // The chart screen reads the id itself, so this branch passes the whole view.
                XoverChartActivity.handleClick((XoverChartActivity) target, v);
                return;
            }
            case 18: {
                // the settings button of the source screens, under request 1: with presets (its preset icon) the
                // preset list to load from, else the settings screen
                BaseSettingsFragment fragment = (BaseSettingsFragment) target;
                // Fragments vibrate and send through playerService rather than a device manager.
                fragment.playerService.vibrateOnTouch();
                Activity activity = fragment.requireActivity();
                // The load-only extra is set to true whichever class opens.
                Intent intent = new Intent(activity, fragment.playerState.system.hasPresets() ? PresetActivity.class : SettingActivity.class);
                intent.putExtra("preset.extra.load only", true);
                // Started from the host activity, so the result reaches the activity's
                // onActivityResult rather than the fragment's.
                activity.startActivityForResult(intent, 1);
                activity.overridePendingTransition(0, 0);
                return;
            }
            case 19: {
                // radio keys: channel down/up and the six channel buttons (recall); the band key has no code in the tables
                RadioFragment fragment = (RadioFragment) target;
                fragment.playerService.vibrateOnTouch();
                // Ids not listed vibrate and send nothing.
                if (id == R.id.bn_channel_down) {
                    fragment.playerService.sendCommand(3, 43);
                } else if (id == R.id.bn_channel_up) {
                    fragment.playerService.sendCommand(3, 42);
                } else if (id == R.id.bn_radio_channel_1) {
                    fragment.playerService.sendCommand(3, 11);
                } else if (id == R.id.bn_radio_channel_2) {
                    fragment.playerService.sendCommand(3, 12);
                } else if (id == R.id.bn_radio_channel_3) {
                    fragment.playerService.sendCommand(3, 13);
                } else if (id == R.id.bn_radio_channel_4) {
                    fragment.playerService.sendCommand(3, 14);
                } else if (id == R.id.bn_radio_channel_5) {
                    fragment.playerService.sendCommand(3, 15);
                } else if (id == R.id.bn_radio_channel_6) {
                    fragment.playerService.sendCommand(3, 16);
                }
                return;
            }
            case 20: {
                // a remote key tapped: a tap gets no long press and no release (PressImageButton), so it sends the
                // key's press and release itself
                RemoteFragment fragment = (RemoteFragment) target;
                fragment.playerService.vibrateOnTouch();
                // The key's view id cast to a byte is its code, so only its low 8 bits go out:
                // first paired with 1, then with 3, through two different send calls with the same
                // other arguments.
                fragment.playerService.sendPacket(new byte[]{1, (byte) id}, 161, 0);
                fragment.playerService.sendBytes(new byte[]{3, (byte) id}, 161, 0);
                return;
            }
            case 21: {
                // No vibration here, unlike kinds 18 to 20, and the click's id is ignored.
                SequenceFragment fragment = (SequenceFragment) target;
                Activity activity = fragment.requireActivity();
                // Request 2 is started on the host activity, so its result goes there.
                activity.startActivityForResult(new Intent(activity, SequenceActivity.class), 2);
                activity.overridePendingTransition(0, 0);
                return;
            }
            default:
                return;
        }
    }

    /** the eq screens' (kinds 4, 5) type key, sent as the treble/bass type button sends it, and Q-factor button,
     * which opens on the band last moved */
    private static void eqTypeOrQFactor(ConfiguredActivity activity, int currentBand, int id) {
        // Any other id does nothing beyond the caller's vibration.
        if (id == R.id.bn_eq_type) {
            activity.deviceManager.sendCommand(3, 54);
        } else if (id == R.id.bn_q_factor) {
            Intent intent = new Intent(activity, EqQFactorActivity.class);
            // currentBand comes from the calling screen's own field, so the Q-factor screen opens
            // on that band.
            intent.putExtra("eq q factor.extra.current eq", currentBand);
            activity.startActivityForResult(intent, 8);
            activity.overridePendingTransition(0, 0);
        }
    }

    /** extend-menu button ids 0..6 (eq, fader/balance, second eq, second fader/balance, subwoofer/loudness, time
     * alignment, crossover) as the sub-view codes the router opens: 0 eq, 1 fader/balance, 3 treble/bass, 2 zone,
     * 4 subwoofer/loudness, 11 time alignment, 12 crossover */
    public static final int[] EXTEND_MENU_SUB_VIEWS = {0, 1, 3, 2, 4, 11, 12};
}
