/*
 * Shows and edits the subwoofer, loudness and bass boost settings held in viewState.settings.
 * onCreate builds label lists from each setting's range, finds the rows and hides those the
 * current ranges rule out. It then registers the activity with deviceManager.callbacks, and
 * onDestroy removes it again. onStart and the callbacks copy stored values into seek bars, texts
 * and one shared wheel picker. User moves on a seek bar go back into viewState and out through
 * deviceManager.sendParameter, with volume sends held back to at most one per 100 ms by
 * VolumeHandler.
 */
package com.sp.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.bluetooth.sync.CallbackRegistry.LoudnessSettingsListener;
import app.bluetooth.sync.CallbackRegistry.SubwooferSettingsListener;
import app.bluetooth.sync.CallbackRegistry.SubwooferListener;
import app.bluetooth.sync.CallbackRegistry.SubwooferStereoListener;
import app.bluetooth.sync.CallbackRegistry.ToneListener;
import app.bluetooth.sync.HeadUnitProtocol;
import app.clicks.EqControlListener;
import app.clicks.ExtendMenuActivity;
import app.clicks.ViewClickListener;
import com.prology.R;
import com.sp.widget.wheel.WheelView;
import state.DspSettings;
import app.image.ImageResourceCodec;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The five listener interfaces are served through the lists in deviceManager.callbacks. Each range
 * callback rebuilds labels and visibility, and each value callback only refreshes the shown value.
 */
public class SubwooferLoudnessActivity extends ExtendMenuActivity implements SubwooferSettingsListener, SubwooferStereoListener, SubwooferListener, LoudnessSettingsListener, ToneListener  {
    public static final int DEFAULT_INDEX = 0;
    /**
     * Turns a level or an unsigned frequency into the label used both by the row texts and by the
     * wheel label lists.
     */
    public ImageResourceCodec valueFormatter;

    /**
     * Wheel labels, where the list index equals the stored value or frequency index. A list stays
     * null until its range is non-zero and is replaced whole on each rebuild.
     */
    public ArrayList<String> subwooferLevelItems;
    public ArrayList<String> cutOffFrequencyItems;
    public ArrayList<String> loudnessLevelItems;
    public ArrayList<String> loudnessCenterItems;
    public ArrayList<String> bassBoostLevelItems;

    /**
     * Delays and merges subwoofer volume sends; see VolumeHandler.
     */
    public VolumeHandler volumeHandler;
    public LinearLayout subwooferLayout;
    public LinearLayout subwooferOnLayout;
    public LinearLayout subwooferLevelLayout;
    public LinearLayout subwooferStereoLayout;
    public LinearLayout cutOffFrequencyLayout;
    public LinearLayout subwooferVolumeLayout;
    public LinearLayout loudnessLayout;
    public LinearLayout loudnessOnLayout;
    public LinearLayout loudnessLevelLayout;
    public LinearLayout loudnessCenterFrequencyLayout;
    public LinearLayout bassBoostOnLayout;
    public LinearLayout bassBoostLevelLayout;
    public SeekBar subwooferOnSeekBar;
    public TextView subwooferLevelText;
    public SeekBar subwooferStereoSeekBar;
    public TextView cutOffFrequencyText;
    public SeekBar subwooferVolumeSeekBar;
    public TextView subwooferVolumeText;
    public SeekBar loudnessOnSeekBar;
    public TextView loudnessLevelText;
    public TextView loudnessCenterFrequencyText;
    public SeekBar bassBoostOnSeekBar;
    public TextView bassBoostLevelText;
    /**
     * A single WheelView serves all five pickers, and its id says which one is open: 0 subwoofer
     * level, 1 cut-off, 2 loudness level, 3 loudness center, 4 bass boost level.
     */
    public LinearLayout wheelLayout;
    public WheelView wheel;
    /** the protocol under the name the wheel listener (EqControlListener) sends through */
    public HeadUnitProtocol protocol;

    public final EqControlListener wheelSelectListener = new EqControlListener(this, 2);
    /**
     * One listener for all five seek bars, which tells them apart by view id.
     */
    public final SubwooferSeekListener seekBarListener = new SubwooferSeekListener();
    public final ViewClickListener controlClickListener = new ViewClickListener(11, this);

    /**
     * Labels run from level 0 to maxLevel inclusive. With maxLevel 3, the list holds the four
     * labels for 0, 1, 2 and 3.
     */
    public final void buildBassBoostLevelItems() {
        int levels = viewState.settings.bassBoost.maxLevel;
        // With no levels the earlier list, or null, is left in place rather than cleared.
        if (levels == 0) {
            return;
        }

        levels += 1;

        bassBoostLevelItems = new ArrayList<String>();

        for (int i = 0; i < levels; i++) {
            bassBoostLevelItems.add(valueFormatter.formatLevel(this, i));
        }
    }

    /**
     * Builds one label per cut-off entry, cfCount in all, so cfCount must not exceed the size of
     * cutOffFrequencies.
     */
    public final void buildCutOffItems() {
        byte count = viewState.settings.subwoofer.cfCount;
        if (count == 0) {
            return;
        }

        cutOffFrequencyItems = new ArrayList<String>();

        for (int i = 0; i < count; i++) {
            // Frequencies are stored as signed shorts and read as unsigned, so a stored -1 is
            // formatted as 65535 rather than as a negative number.
            cutOffFrequencyItems.add(valueFormatter.formatFrequency(this, Short.toUnsignedInt(viewState.settings.subwoofer.cutOffFrequencies.get(i))));
        }
    }

    /**
     * Same pattern as buildCutOffItems, for the loudness center frequencies and
     * centerFrequencyCount.
     */
    public final void buildLoudnessCenterItems() {
        byte count = viewState.settings.loudness.centerFrequencyCount;
        if (count == 0) {
            return;
        }

        loudnessCenterItems = new ArrayList<String>();

        for (int i = 0; i < count; i++) {
            loudnessCenterItems.add(valueFormatter.formatFrequency(this, Short.toUnsignedInt(viewState.settings.loudness.centerFrequencies.get(i))));
        }
    }

    /**
     * Same pattern as buildBassBoostLevelItems, giving maxLevel + 1 loudness labels.
     */
    public final void buildLoudnessLevelItems() {
        int levels = viewState.settings.loudness.maxLevel;
        if (levels == 0) {
            return;
        }

        levels += 1;

        loudnessLevelItems = new ArrayList<String>();

        for (int i = 0; i < levels; i++) {
            loudnessLevelItems.add(valueFormatter.formatLevel(this, i));
        }
    }

    /**
     * Same pattern as buildBassBoostLevelItems, giving maxLevel + 1 subwoofer labels.
     */
    public final void buildSubwooferLevelItems() {
        int levels = viewState.settings.subwoofer.maxLevel;
        if (levels == 0) {
            return;
        }

        levels += 1;

        subwooferLevelItems = new ArrayList<String>();

        for (int i = 0; i < levels; i++) {
            subwooferLevelItems.add(valueFormatter.formatLevel(this, i));
        }
    }

    /**
     * Disabled only when levels exist and the level is 0. With maxLevel 0 this is false, so the
     * stereo, cut-off and volume rows then depend only on their own ranges.
     */
    public final boolean isSubwooferDisabled() {
        DspSettings.SubwooferSettings subwoofer = viewState.settings.subwoofer;

        return subwoofer.maxLevel > 0 && subwoofer.level == 0;
    }

    /**
     * Safe to call whatever picker is open: nothing happens when the wheel has no items or is
     * showing a different id.
     */
    public final void selectWheelItem(int wheelId, int index) {
        if (wheel.getDataItems().size() == 0) {
            // DATA WASN'T SET OR EMPTY
            return;
        }
        if (wheel.getId() != wheelId) {
            // NOT THIS WHEEL
            return;
        }

        wheel.setSelectedItemPosition(index);
    }

    /**
     * The id must be set before showing, because selectWheelItem relies on it to route later
     * updates.
     */
    public final void showWheel(int id) {
        wheel.setId(id);
        wheelLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The on/off bar has two positions, so any level above 0 maps to 1. A level of 5 gives
     * progress 1.
     */
    public final void updateBassBoostOnProgress() {
        bassBoostOnSeekBar.setProgress(viewState.settings.bassBoost.level > 0 ? 1 : 0);
    }

    /**
     * maxLevel 0 hides both rows, 1 leaves only the on/off switch, and 2 or more leaves only the
     * level picker. Rows are only ever hidden here, never shown again.
     */
    public final void updateBassBoostVisibility() {
        byte mode = viewState.settings.bassBoost.maxLevel;

        switch (mode) {
            case 0:
                bassBoostOnLayout.setVisibility(View.GONE);
                bassBoostLevelLayout.setVisibility(View.GONE);
                break;
            case 1:
                bassBoostLevelLayout.setVisibility(View.GONE);
                break;
            default:
                bassBoostOnLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The guard tests the list size, not cfCount, and cutOffIndex must fall within the list.
     */
    public final void updateCutOffText() {
        if (viewState.settings.subwoofer.cutOffFrequencies.size() == 0) {
            return;
        }

        cutOffFrequencyText.setText(valueFormatter.formatFrequency(this, Short.toUnsignedInt(viewState.settings.subwoofer.cutOffFrequencies.get(viewState.settings.subwoofer.cutOffIndex))));
    }

    /**
     * The row appears only when cut-off points exist and the subwoofer is not switched off.
     */
    public final void updateCutOffVisibility() {
        if (viewState.settings.subwoofer.cfCount == 0 || isSubwooferDisabled()) {
            cutOffFrequencyLayout.setVisibility(View.GONE);
        } else {
            cutOffFrequencyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same as updateCutOffText, indexed by centerFrequencyIndex.
     */
    public final void updateLoudnessCenterText() {
        if (viewState.settings.loudness.centerFrequencies.size() == 0) {
            return;
        }

        loudnessCenterFrequencyText.setText(valueFormatter.formatFrequency(this, Short.toUnsignedInt(viewState.settings.loudness.centerFrequencies.get(viewState.settings.loudness.centerFrequencyIndex))));
    }

    public final void updateLoudnessOnProgress() {
        loudnessOnSeekBar.setProgress(viewState.settings.loudness.level > 0 ? 1 : 0);
    }

    /**
     * Same three cases as updateBassBoostVisibility, applied to the loudness rows.
     */
    public final void updateLoudnessVisibility() {
        int levels = viewState.settings.loudness.maxLevel;

        switch (levels) {
            case 0:
                loudnessOnLayout.setVisibility(View.GONE);
                loudnessLevelLayout.setVisibility(View.GONE);
                break;
            case 1:
                loudnessLevelLayout.setVisibility(View.GONE);
                break;
            default:
                loudnessOnLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the open wheel, if it is the level picker, and the row text in step with the stored
     * level.
     */
    private void updateSubwooferLevel() {
        selectWheelItem(0, viewState.settings.subwoofer.level);
        subwooferLevelText.setText(valueFormatter.formatLevel(this, viewState.settings.subwoofer.level));
    }

    public final void updateSubwooferOnProgress() {
        subwooferOnSeekBar.setProgress(viewState.settings.subwoofer.level > 0 ? 1 : 0);
    }

    private void updateLoudnessLevel() {
        selectWheelItem(2, viewState.settings.loudness.level);
        loudnessLevelText.setText(valueFormatter.formatLevel(this, viewState.settings.loudness.level));
    }

    public final void updateStereoProgress() {
        subwooferStereoSeekBar.setProgress(viewState.settings.subwoofer.stereo);
    }

    /**
     * Hidden when the stereo setting does not exist or the subwoofer is off.
     */
    public final void updateStereoVisibility() {
        if (viewState.settings.subwoofer.subwooferCount == 0 || isSubwooferDisabled()) {
            subwooferStereoLayout.setVisibility(View.GONE);
        } else {
            subwooferStereoLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same three cases as updateBassBoostVisibility, applied to the subwoofer rows.
     */
    public final void updateSubwooferLevelVisibility() {
        int levels = viewState.settings.subwoofer.maxLevel;

        switch (levels) {
            case 0:
                subwooferOnLayout.setVisibility(View.GONE);
                subwooferLevelLayout.setVisibility(View.GONE);
                break;
            case 1:
                subwooferLevelLayout.setVisibility(View.GONE);
                break;
            default:
                subwooferOnLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A max of 0 means there is no volume range to show.
     */
    public final void updateVolumeVisibility() {
        if (viewState.settings.subwoofer.max == 0 || isSubwooferDisabled()) {
            subwooferVolumeLayout.setVisibility(View.GONE);
        } else {
            subwooferVolumeLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void updateVolumeProgress() {
        // Seek bars start at zero, so the signed volume is shifted up by the size of min.
        // With min -10 and volume -3 the progress is 7. The listener reverses this when the
        // user moves the bar.
        subwooferVolumeSeekBar.setProgress(viewState.settings.subwoofer.value + Math.abs(viewState.settings.subwoofer.min));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subwoofer_loudness);

        title = getString(R.string.title_subwoofer_loudness);
        requestCode = 91;
        protocol = deviceManager;

        // Must exist before the build calls below, which format through it.
        valueFormatter = new ImageResourceCodec(8);
        volumeHandler = new VolumeHandler(getMainLooper(), this);

        // Label lists are built before any view is touched, so ranges already known at creation
        // time are ready when a picker opens.
        buildSubwooferLevelItems();
        buildCutOffItems();
        buildLoudnessLevelItems();
        buildLoudnessCenterItems();
        buildBassBoostLevelItems();

        subwooferLayout = (LinearLayout)findViewById(R.id.ll_subwoofer);

        subwooferOnLayout = (LinearLayout)findViewById(R.id.ll_subwoofer_on);
        subwooferOnLayout.setOnClickListener(controlClickListener);

        subwooferOnSeekBar = (SeekBar)findViewById(R.id.sb_subwoofer_on);
        subwooferOnSeekBar.setOnSeekBarChangeListener(seekBarListener);

        subwooferLevelLayout = (LinearLayout)findViewById(R.id.ll_subwoofer_level);
        subwooferLevelLayout.setOnClickListener(controlClickListener);
        subwooferLevelText = (TextView)findViewById(R.id.tv_subwoofer_level);
        subwooferLevelText.setOnClickListener(controlClickListener);
        // Each row's visibility is set as soon as its views are found, before the group checks
        // below read them.
        updateSubwooferLevelVisibility();

        subwooferStereoLayout = (LinearLayout)findViewById(R.id.ll_subwoofer_stereo);
        subwooferStereoLayout.setOnClickListener(controlClickListener);
        subwooferStereoSeekBar = (SeekBar)findViewById(R.id.sb_subwoofer_stereo);
        subwooferStereoSeekBar.setOnSeekBarChangeListener(seekBarListener);
        updateStereoVisibility();

        cutOffFrequencyLayout = (LinearLayout)findViewById(R.id.ll_subwoofer_cut_off_frequency);
        cutOffFrequencyLayout.setOnClickListener(controlClickListener);
        cutOffFrequencyText = (TextView)findViewById(R.id.tv_subwoofer_cut_off_frequency);
        cutOffFrequencyText.setOnClickListener(controlClickListener);
        updateCutOffVisibility();

        subwooferVolumeLayout = (LinearLayout)findViewById(R.id.ll_subwoofer_volume);
        subwooferVolumeText = (TextView)findViewById(R.id.tv_subwoofer_volume);
        subwooferVolumeSeekBar = (SeekBar)findViewById(R.id.sb_subwoofer_volume);
        subwooferVolumeSeekBar.setOnSeekBarChangeListener(seekBarListener);
        // The bar spans min to max. With -10 and 10 it has 21 positions, 0 to 20.
        subwooferVolumeSeekBar.setMax(viewState.settings.subwoofer.max - viewState.settings.subwoofer.min);
        // The plus and minus buttons go to the shared click listener. The bar itself reports
        // through seekBarListener.
        ImageButton bnVolAdd = (ImageButton)findViewById(R.id.bn_subwoofer_volume_add);
        bnVolAdd.setOnClickListener(controlClickListener);
        ImageButton bnVolSub = (ImageButton)findViewById(R.id.bn_subwoofer_volume_sub);
        bnVolSub.setOnClickListener(controlClickListener);
        updateVolumeVisibility();

        loudnessLayout = (LinearLayout)findViewById(R.id.ll_loudness);

        loudnessOnLayout = (LinearLayout)findViewById(R.id.ll_loudness_on);
        loudnessOnLayout.setOnClickListener(controlClickListener);
        loudnessOnSeekBar = (SeekBar)findViewById(R.id.sb_loudness_on);
        loudnessOnSeekBar.setOnSeekBarChangeListener(seekBarListener);

        loudnessLevelLayout = (LinearLayout)findViewById(R.id.ll_loudness_level);
        loudnessLevelLayout.setOnClickListener(controlClickListener);
        loudnessLevelText = (TextView)findViewById(R.id.tv_loudness_level);
        loudnessLevelText.setOnClickListener(controlClickListener);
        updateLoudnessVisibility();

        loudnessCenterFrequencyLayout = (LinearLayout)findViewById(R.id.ll_loudness_center_frequency);
        loudnessCenterFrequencyLayout.setOnClickListener(controlClickListener);
        loudnessCenterFrequencyText = (TextView)findViewById(R.id.tv_loudness_center_frequency);
        loudnessCenterFrequencyText.setOnClickListener(controlClickListener);

        // This only hides the row. onLoudCfRangeChanged repeats the check after a reset.
        if (viewState.settings.loudness.centerFrequencyCount == 0) {
            loudnessCenterFrequencyLayout.setVisibility(View.GONE);
        }

        LinearLayout bassBoostLayout = (LinearLayout)findViewById(R.id.ll_bass_boost);

        bassBoostOnLayout = (LinearLayout)findViewById(R.id.ll_bass_boost_on);
        bassBoostOnLayout.setOnClickListener(controlClickListener);
        bassBoostOnSeekBar = (SeekBar)findViewById(R.id.sb_bass_boost_on);
        bassBoostOnSeekBar.setOnSeekBarChangeListener(seekBarListener);

        bassBoostLevelLayout = (LinearLayout)findViewById(R.id.ll_bass_boost_level);
        bassBoostLevelLayout.setOnClickListener(controlClickListener);
        bassBoostLevelText = (TextView)findViewById(R.id.tv_bass_boost_level);
        bassBoostLevelText.setOnClickListener(controlClickListener);
        updateBassBoostVisibility();

        // EXTRA WORK TO VALIDATE SUBWOOFER VIEW
        if (subwooferOnLayout.getVisibility() != View.VISIBLE
                && subwooferLevelLayout.getVisibility() != View.VISIBLE
                && subwooferStereoLayout.getVisibility() != View.VISIBLE
                && cutOffFrequencyLayout.getVisibility() != View.VISIBLE
                && subwooferVolumeLayout.getVisibility() != View.VISIBLE) {
            // This check counts INVISIBLE as hidden and runs only here, so later range callbacks
            // change rows but not this group's visibility.
            subwooferLayout.setVisibility(View.GONE);
        }

        // EXTRA WORK TO VALIDATE LOUDNESS VIEW
        if (loudnessOnLayout.getVisibility() != View.VISIBLE
                && loudnessLevelLayout.getVisibility() != View.VISIBLE) {
            // The center frequency row is not part of this check, so hiding the group also hides
            // that row.
            loudnessLayout.setVisibility(View.GONE);
        }

        // EXTRA WORK TO VALIDATE BASS BOOST VIEW
        if (bassBoostOnLayout.getVisibility() != View.VISIBLE
                && bassBoostLevelLayout.getVisibility() != View.VISIBLE) {
            bassBoostLayout.setVisibility(View.GONE);
        }

        // The outer wheel area and its content both take clicks, so the shared click listener sees
        // taps around the picker too.
        wheelLayout = (LinearLayout)findViewById(R.id.ll_wheel);
        wheelLayout.setOnClickListener(controlClickListener);
        LinearLayout wheelContentLayout = (LinearLayout)findViewById(R.id.ll_wheel_content);
        wheelContentLayout.setOnClickListener(controlClickListener);
        wheel = (WheelView)findViewById(R.id.wv_content);
        wheel.setOnSelectedListener(wheelSelectListener);

        // Registration comes last so that every view field the callbacks touch is already
        // assigned.
        deviceManager.callbacks.subwooferSettingsListeners.add(this);
        deviceManager.callbacks.subwooferStereoListeners.add(this);
        deviceManager.callbacks.subwooferListeners.add(this);
        deviceManager.callbacks.loudnessSettingsListeners.add(this);
        deviceManager.callbacks.toneListeners.add(this);
    }

    /**
     * Listeners are removed before the activity is torn down, so later device events no longer
     * reach its views.
     */
    @Override
    public final void onDestroy() {
        deviceManager.callbacks.subwooferSettingsListeners.remove(this);
        deviceManager.callbacks.subwooferStereoListeners.remove(this);
        deviceManager.callbacks.subwooferListeners.remove(this);
        deviceManager.callbacks.loudnessSettingsListeners.remove(this);
        deviceManager.callbacks.toneListeners.remove(this);

        super.onDestroy();
    }

    @Override
    public final void onStart() {
        super.onStart();

        // INVISIBLE keeps the wheel's layout space, and the picker starts closed on every start.
        wheelLayout.setVisibility(View.INVISIBLE);

        // Setting the on/off bar first lets its listener refresh the stereo, cut-off and volume
        // rows whenever the progress changes.
        updateSubwooferOnProgress();

        updateStereoProgress();

        updateSubwooferLevel();

        // The volume text is written by the seek listener when this progress change fires it.
        updateVolumeProgress();

        // Wheel id 1 is the cut-off picker, and its index is a position in cutOffFrequencies.
        selectWheelItem(1, viewState.settings.subwoofer.cutOffIndex);
        updateCutOffText();

        updateLoudnessOnProgress();

        updateLoudnessLevel();

        selectWheelItem(3, viewState.settings.loudness.centerFrequencyIndex);
        updateLoudnessCenterText();

        updateBassBoostOnProgress();

        // Bass boost uses wheel id 4 and sets its text inline, with no update method of its own.
        selectWheelItem(4, viewState.settings.bassBoost.level);
        bassBoostLevelText.setText(valueFormatter.formatLevel(this, viewState.settings.bassBoost.level));
    }

    /**
     * Only the on/off switch is refreshed. The level text and wheel follow
     * onSubwooferLevelChanged.
     */
    @Override
    public final void onSubwooferChanged() {
        updateSubwooferOnProgress();
    }

    @Override
    public final void onSubwooferStereoRangeChanged() {
        updateStereoProgress();
        updateStereoVisibility();
    }

    /**
     * The new max is set before the progress, because a progress above the old max would be
     * clamped.
     */
    @Override
    public final void onSwfVolRangeChanged() {
        subwooferVolumeSeekBar.setMax(viewState.settings.subwoofer.max - viewState.settings.subwoofer.min);
        updateVolumeProgress();
        updateVolumeVisibility();
    }

    @Override
    public final void onSubwooferLevelChanged() {
        updateSubwooferLevel();
    }

    @Override
    public final void onSwfVolChanged() {
        updateVolumeProgress();
    }

    /**
     * Labels are rebuilt first so that a picker opened afterwards matches the new range.
     */
    @Override
    public final void onSubwooferLevelRangeChanged() {
        buildSubwooferLevelItems();
        updateSubwooferOnProgress();
        updateSubwooferLevel();
        updateSubwooferLevelVisibility();
    }

    /**
     * Rebuilds the labels, then moves the picker and text to the stored index before deciding
     * visibility.
     */
    @Override
    public final void onSwfCfRangeChanged() {
        buildCutOffItems();
        selectWheelItem(1, viewState.settings.subwoofer.cutOffIndex);
        updateCutOffText();
        updateCutOffVisibility();
    }

    @Override
    public final void onSwfCfChanged() {
        selectWheelItem(1, viewState.settings.subwoofer.cutOffIndex);
        updateCutOffText();
    }

    @Override
    public final void onSubwooferStereoChanged() {
        updateStereoProgress();
    }

    /**
     * As in onCreate, a zero count only hides the row, and a later non-zero count does not show it
     * again.
     */
    @Override
    public final void onLoudCfRangeChanged() {
        buildLoudnessCenterItems();
        selectWheelItem(3, viewState.settings.loudness.centerFrequencyIndex);
        updateLoudnessCenterText();
        if (viewState.settings.loudness.centerFrequencyCount == 0) {
            loudnessCenterFrequencyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onLoudCfChanged() {
        selectWheelItem(3, viewState.settings.loudness.centerFrequencyIndex);
        updateLoudnessCenterText();
    }

    @Override
    public final void onLoudLevelRangeChanged() {
        buildLoudnessLevelItems();
        updateLoudnessOnProgress();
        updateLoudnessLevel();
        updateLoudnessVisibility();
    }

    @Override
    public final void onLoudLevelChanged() {
        updateLoudnessOnProgress();
        updateLoudnessLevel();
    }

    /**
     * Bass boost has no on-progress or visibility update for value changes, so both run here
     * alongside the rebuilt labels.
     */
    @Override
    public final void onBassBoostRangeChanged() {
        buildBassBoostLevelItems();

        updateBassBoostOnProgress();
        selectWheelItem(4, viewState.settings.bassBoost.level);
        bassBoostLevelText.setText(valueFormatter.formatLevel(this, viewState.settings.bassBoost.level));
        updateBassBoostVisibility();
    }

    /**
     * Treble and bass are not shown on this screen, so these ToneListener callbacks do nothing.
     */
    @Override
    public final void onTrebleBassRangeChanged() {}

    @Override
    public final void onBassChanged() {}

    @Override
    public final void onBassBoostChanged() {
        selectWheelItem(4, viewState.settings.bassBoost.level);
        bassBoostLevelText.setText(valueFormatter.formatLevel(this, viewState.settings.bassBoost.level));
    }

    @Override
    public final void onTrebleChanged() {}

    /**
     * Runs on the main looper. Delivering message 1 sends whatever volume viewState holds at that
     * moment.
     */
    public final class VolumeHandler extends Handler {
        public final WeakReference<Context> contextRef;

        public VolumeHandler(Looper looper, Context ctx) {
            super(looper);
            contextRef = new WeakReference<>(ctx);
        }

        @Override
        public final void handleMessage(final Message msg) {
            super.handleMessage(msg);

            // The context is held weakly, and a message arriving after it is collected is dropped.
            Context ctx = contextRef.get();
            if (ctx == null) {
                return;
            }

            switch (msg.what) {
                case 1:
                    // Sends the current value rather than the one queued. Steps to -3, -2 and -1
                    // within 100 ms queue one message, which sends -1.
                    deviceManager.sendParameter(138, 9, viewState.settings.subwoofer.value);
                    break;
            }
        }
    }

    /**
     * Writes to viewState and the device happen only for user moves. Programmatic setProgress
     * calls from the update methods only refresh dependent views.
     */
    private final class SubwooferSeekListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            int id = seekBar.getId();
            if (id == R.id.sb_subwoofer_on) {
                // fromUser is true only for user moves. Only those write to viewState and send to the
                // device. Calls to setProgress from the update methods just refresh the dependent
                // rows below.
                if (fromUser) {
                    // The on/off progress is stored directly as the level, so switching on gives
                    // level 1.
                    viewState.settings.subwoofer.level = (byte) progress;

                    deviceManager.sendParameter(138, 7, viewState.settings.subwoofer.level);
                }

                // These run for both user and programmatic changes, because switching the
                // subwoofer on or off changes isSubwooferDisabled.
                updateStereoVisibility();
                updateCutOffVisibility();
                updateVolumeVisibility();
            } else if (id == R.id.sb_subwoofer_stereo) {
                if (fromUser) {
                    viewState.settings.subwoofer.stereo = (byte) progress;

                    deviceManager.sendParameter(138, 8, viewState.settings.subwoofer.stereo);
                }
            } else if (id == R.id.sb_subwoofer_volume) {
                if (fromUser) {
                    // This reverses updateVolumeProgress: progress 7 with min -10 gives
                    // volume -3. A move that lands on the stored value sends nothing.
                    byte volume = (byte) (progress - Math.abs(viewState.settings.subwoofer.min));
                    // Each step that changes the stored value vibrates, and the stored value is
                    // updated at once while the send waits in the queue.
                    if (viewState.settings.subwoofer.value != volume) {
                        deviceManager.vibrateOnTouch();

                        viewState.settings.subwoofer.value = volume;

                        // VOLUME CALLS NOT MORE THAN ONCE PER 100MS
                        if (!volumeHandler.hasMessages(1)) {
                            // ADD TO QUEUE
                            volumeHandler.sendEmptyMessageDelayed(1, 100);
                        }
                    }
                }
                // Runs on every progress change, so programmatic updates from updateVolumeProgress
                // also refresh the text.
                subwooferVolumeText.setText(String.valueOf(viewState.settings.subwoofer.value));
            } else if (id == R.id.sb_loudness_on) {
                if (fromUser) {
                    // The loudness enabled flag is kept in step with the switch alongside the
                    // level.
                    viewState.settings.loudness.level = (byte) progress;
                    viewState.settings.loudness.enabled = progress != 0;

                    deviceManager.sendParameter(138, 11, viewState.settings.loudness.level);
                }
            } else if (id == R.id.sb_bass_boost_on) {
                if (fromUser) {
                    // Same as the subwoofer switch: progress 0 or 1 becomes the bass boost level.
                    viewState.settings.bassBoost.level = (byte) progress;

                    deviceManager.sendParameter(138, 13, viewState.settings.bassBoost.level);
                }
            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Any bar vibrates once when a drag starts, and volume steps add one vibration each
            // after that.
            deviceManager.vibrateOnTouch();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }
}
