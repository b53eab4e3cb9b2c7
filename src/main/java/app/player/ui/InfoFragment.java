/*
 * Mirrors head-unit status flags onto small labels: subwoofer, loudness, EON, TA, AF and equalizer
 * type. Labels are looked up and four listener lists joined in onViewCreated, then left in
 * onDestroyView, so callbacks fire only while the views exist. onResume does a full refresh, while
 * each callback redraws only its own labels. Hidden flags use INVISIBLE, which keeps their layout
 * slots.
 */
package app.player.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.bluetooth.sync.CallbackRegistry;
import com.prology.R;
import state.DspSettings;

/**
 * This class shows base settings info.
 */
public class InfoFragment extends BaseSourceFragment implements CallbackRegistry.EqTypeListener, CallbackRegistry.LoudnessListener, CallbackRegistry.RdsIconListener, CallbackRegistry.SubwooferListener {
    public TextView swfLabel;
    public TextView eqLabel;

    public TextView loudnessLabel;
    public TextView eonLabel;
    public TextView taLabel;
    public TextView afLabel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Subclasses must reach this through super; otherwise the label fields stay null and onResume
     * or the first callback fails on them.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        swfLabel = view.findViewById(R.id.tv_info_swf);
        loudnessLabel = view.findViewById(R.id.tv_info_loudness);
        eonLabel = view.findViewById(R.id.tv_info_eon);
        taLabel = view.findViewById(R.id.tv_info_ta);
        afLabel = view.findViewById(R.id.tv_info_af);
        eqLabel = view.findViewById(R.id.tv_info_eq);

        // Register state listeners.
        playerService.listeners.eqTypeListeners.add(this);
        playerService.listeners.loudnessListeners.add(this);
        playerService.listeners.rdsIconListeners.add(this);
        playerService.listeners.subwooferListeners.add(this);
    }

    @Override
    public void onDestroyView() {
        // Unregister state listeners.
        playerService.listeners.eqTypeListeners.remove(this);
        playerService.listeners.loudnessListeners.remove(this);
        playerService.listeners.rdsIconListeners.remove(this);
        playerService.listeners.subwooferListeners.remove(this);

        mCalled = true;
    }

    @Override
    public void onResume() {
        mCalled = true;

        // onResume repeats every update, so flags that changed while the view was gone, and no
        // listener was registered, still show correctly.
        updateSwfVisibility();

        loudnessLabel.setVisibility(playerState.audio.loudness.enabled ? View.VISIBLE : View.INVISIBLE);
        eonLabel.setVisibility(playerState.radio.eon ? View.VISIBLE : View.INVISIBLE);
        taLabel.setVisibility(playerState.radio.ta ? View.VISIBLE : View.INVISIBLE);
        afLabel.setVisibility(playerState.radio.af ? View.VISIBLE : View.INVISIBLE);

        // The text comes from the stored eq type mapped to a label by DspSettings for this
        // context.
        eqLabel.setText(DspSettings.EqSettings.getLabel(getContext(), playerState.audio.eq.type));
    }

    @Override
    public void onSubwooferChanged() {
        updateSwfVisibility();
    }

    @Override
    public void onRadioRdsIconChanged() {
        // RDS icon updates refresh only the EON, TA and AF flags.
        eonLabel.setVisibility(playerState.radio.eon ? View.VISIBLE : View.INVISIBLE);
        taLabel.setVisibility(playerState.radio.ta ? View.VISIBLE : View.INVISIBLE);
        afLabel.setVisibility(playerState.radio.af ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onLoudnessChanged() {
        // Each loudness report refreshes only the loudness indicator.
        loudnessLabel.setVisibility(playerState.audio.loudness.enabled ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onEqTypeChanged() {
        // Update equalizer mode.
        eqLabel.setText(DspSettings.EqSettings.getLabel(getContext(), playerState.audio.eq.type));

    }

    /**
     * Shown when the subwoofer is enabled or when its stereo value is above zero; either one is
     * enough.
     */
    public void updateSwfVisibility() {
        swfLabel.setVisibility(
                playerState.audio.subwoofer.enabled || (playerState.audio.subwoofer.stereo > 0) ? View.VISIBLE : View.INVISIBLE);
    }
}
