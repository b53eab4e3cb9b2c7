/*
 * Draws the radio screen: band name, frequency and its unit, stereo or mono, local or distance, PS
 * text, and six preset buttons with the current one highlighted. Each update method reads
 * radioState and redraws one part. onResume runs all of them, and each RadioListener callback runs
 * the subset it affects. The fragment is a listener in playerService.service.listeners from
 * onCreateView to onDestroyView. Clicks go to ViewClickListener, and long presses on channel and
 * preset buttons go to LongPressListener in radio mode.
 */
package app.player.ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prology.R;
import com.sp.widget.FontButton;
import com.sp.widget.ZoomImageButton;
import com.sp.widget.ZoomTextView;

import app.clicks.ViewClickListener;
import app.bluetooth.sync.CallbackRegistry;
import app.player.PlayerUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Radio screen. Its views are redrawn from playerState.radioState in T and on the RadioListener
 * callbacks.
 */
public class RadioFragment extends BaseSettingsFragment implements CallbackRegistry.RadioListener {

    public static final int DEFAULT_CODE;
    public final ViewClickListener clickListener;
    public final LongPressListener longClickListener;
    public FontButton[] channelButtons;
    public ZoomImageButton channelDownButton, channelUpButton;
    public ImageView stereoIcon;
    public TextView stereoLabel, localLabel, psView, freqView, freqUnitView;
    public ZoomTextView bandView;
    public PlayerUtils radioManager;
    /**
     * Maps band codes 0 to 13 to display labels. It is filled in onCreate, so it is ready before
     * any view update.
     */
    public HashMap<Byte, String> bandNames;

    static {
        DEFAULT_CODE = 0;
    }

    public RadioFragment() {
        this.clickListener = new ViewClickListener(19, this);
        this.longClickListener = new LongPressListener(this, 0);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.radioManager = new PlayerUtils();
        this.bandNames = new HashMap<>();
        // Numbered bands append a digit to the base name: band 8 becomes the FM string plus "2".
        // Band 6 (OIRT) has no digit.
        this.bandNames.put((byte) 0, getString(R.string.radio_am) + "1");
        this.bandNames.put((byte) 1, getString(R.string.radio_am) + "2");
        this.bandNames.put((byte) 2, getString(R.string.radio_mw) + "1");
        this.bandNames.put((byte) 3, getString(R.string.radio_mw) + "2");
        this.bandNames.put((byte) 4, getString(R.string.radio_lw) + "1");
        this.bandNames.put((byte) 5, getString(R.string.radio_lw) + "2");
        this.bandNames.put((byte) 6, getString(R.string.radio_oirt));
        this.bandNames.put((byte) 7, getString(R.string.radio_fm) + "1");
        this.bandNames.put((byte) 8, getString(R.string.radio_fm) + "2");
        this.bandNames.put((byte) 9, getString(R.string.radio_fm) + "3");
        this.bandNames.put((byte) 10, getString(R.string.radio_sw) + "1");
        this.bandNames.put((byte) 11, getString(R.string.radio_sw) + "2");
        this.bandNames.put((byte) 12, getString(R.string.radio_wb) + "1");
        this.bandNames.put((byte) 13, getString(R.string.radio_wb) + "2");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group) {
        View inflate = inflater.inflate(R.layout.fragment_radio, group, false);
        this.bandView = (ZoomTextView) inflate.findViewById(R.id.tv_band);
        this.bandView.setOnClickListener(this.clickListener);
        this.stereoIcon = (ImageView) inflate.findViewById(R.id.iv_stereo);
        this.stereoLabel = (TextView) inflate.findViewById(R.id.tv_stereo);
        this.localLabel = (TextView) inflate.findViewById(R.id.tv_local);
        this.psView = (TextView) inflate.findViewById(R.id.tv_ps);
        this.freqView = (TextView) inflate.findViewById(R.id.tv_freq);
        this.freqUnitView = (TextView) inflate.findViewById(R.id.tv_freq_unit);
        TextView radioTextView = (TextView) inflate.findViewById(R.id.tv_radio_text);
        this.channelDownButton = (ZoomImageButton) inflate.findViewById(R.id.bn_channel_down);
        this.channelDownButton.setOnClickListener(this.clickListener);
        this.channelDownButton.setOnLongClickListener(this.longClickListener);
        this.channelUpButton = (ZoomImageButton) inflate.findViewById(R.id.bn_channel_up);
        this.channelUpButton.setOnClickListener(this.clickListener);
        this.channelUpButton.setOnLongClickListener(this.longClickListener);
        this.channelButtons = new FontButton[6];
        // Ids are in preset order, so button i shows channels[i], and highNibble i + 1 highlights
        // it.
        int[] channelButtonIds = new int[]{R.id.bn_radio_channel_1, R.id.bn_radio_channel_2, R.id.bn_radio_channel_3, R.id.bn_radio_channel_4, R.id.bn_radio_channel_5, R.id.bn_radio_channel_6};
        for (int i = 0; i < this.channelButtons.length; i++) {
            this.channelButtons[i] = (FontButton) inflate.findViewById(channelButtonIds[i]);
            this.channelButtons[i].setOnClickListener(this.clickListener);
            this.channelButtons[i].setOnLongClickListener(this.longClickListener);
        }
        // Registered only after every view is found, so callbacks never touch null views. It is
        // removed in onDestroyView before the views go away.
        this.playerService.service.listeners.add(this);
        return inflate;
    }

    @Override
    public final void onDestroyView() {
        this.playerService.service.listeners.remove(this);
        super.onDestroyView();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Redraws every part from the current radioState, because no callback is guaranteed to
        // arrive after the view returns.
        updateStereoState();
        updateLocalState();
        updateBandName();
        updateFrequency();
        updateChannelButtons();
        updatePsText();
    }

    /**
     * The local label is refreshed in onRadioIconChanged and the PS text in onRadioMessageChanged, not here.
     */
    @Override
    public final void onRadioFrequencyChanged() {
        updateBandName();
        updateStereoState();
        updateFrequency();
        updateChannelButtons();
    }

    @Override
    public final void onRadioChannelChanged() {
        updateChannelButtons();
    }

    @Override
    public final void onRadioMessageChanged() {
        updatePsText();
    }

    public final void updateBandName() {
        // Linear scan over the 14 entries. A band code with no entry leaves the previous text in
        // place.
        for (Map.Entry<Byte, String> entry : this.bandNames.entrySet()) {
            if (this.playerState.radioState.band == entry.getKey().byteValue()) {
                this.bandView.setText(entry.getValue());
            }
        }
    }

    public final void updateChannelButtons() {
        Resources res = requireContext().getResources();
        Resources.Theme theme = requireContext().getTheme();
        for (int i = 0; i < this.channelButtons.length; i++) {
            // Channels are stored as short and read unsigned, so (short) -25536 becomes 40000
            // before band-specific formatting.
            this.channelButtons[i].setText(PlayerUtils.formatFrequency(Short.toUnsignedInt(this.playerState.radioState.channels[i]), this.playerState.radioState.band));
            // 1-based index of the current preset, with 0 or less meaning none. A value of 3 turns
            // button index 2 yellow and the rest white. A value above 6 matches no button, so all
            // stay white.
            int currentChannel = this.playerState.radioState.highNibble;
            if (currentChannel <= 0) {
                this.channelButtons[i].setTextColor(res.getColor(android.R.color.white, theme));
            } else if (currentChannel - 1 == i) {
                this.channelButtons[i].setTextColor(res.getColor(R.color.yellow, theme));
            } else {
                this.channelButtons[i].setTextColor(res.getColor(android.R.color.white, theme));
            }
        }
    }

    @Override
    public final void onRadioIconChanged() {
        updateStereoState();
        updateLocalState();
    }

    public final void updateFrequency() {
        // Read unsigned like the presets, so values above 32767 do not turn negative.
        this.freqView.setText(PlayerUtils.formatFrequency(Short.toUnsignedInt(this.playerState.radioState.frequency), this.playerState.radioState.band));
        Context context = getContext();
        byte band = this.playerState.radioState.band;
        // FM (7-9) and WB (12-13) bands are shown in MHz, the others in kHz
        boolean megahertz = (band >= 7 && band <= 9) || (band >= 12 && band <= 13);
        // Band 8 shows the M and hz strings; band 4 shows the K and hz strings.
        this.freqUnitView.setText(megahertz
                ? context.getString(R.string.M) + context.getString(R.string.hz)
                : context.getString(R.string.K) + context.getString(R.string.hz));
    }

    public final void updateLocalState() {
        if (this.playerState.radioState.local) {
            this.localLabel.setText(getString(R.string.local));
        } else {
            this.localLabel.setText(getString(R.string.distance));
        }
    }

    @Override
    public final void onRadioTextChanged() {

    }

    public final void updatePsText() {
        byte band = this.playerState.radioState.band;
        if (band >= 7 && band <= 9) {
            // Shown only on FM bands 7 to 9. The bytes are decoded with the platform default
            // charset. INVISIBLE keeps the view's layout space on other bands.
            this.psView.setText(new String(this.playerState.radioState.message));
            this.psView.setVisibility(View.VISIBLE);
            return;
        }
        this.psView.setVisibility(View.INVISIBLE);
    }

    public final void updateStereoState() {
        byte band = this.playerState.radioState.band;
        // Only FM bands 7 to 9 show stereo information. When stereoIcon is set, the icon replaces
        // the label. Otherwise the label reads stereo or mono. Other bands hide both.
        if (band >= 7 && band <= 9) {
            if (this.playerState.radioState.stereoIcon) {
                this.stereoLabel.setVisibility(View.INVISIBLE);
                this.stereoIcon.setVisibility(View.VISIBLE);
                return;
            }
            if (this.playerState.radioState.stereo) {
                this.stereoLabel.setText(getString(R.string.stereo));
            } else {
                this.stereoLabel.setText(getString(R.string.mono));
            }
            this.stereoLabel.setVisibility(View.VISIBLE);
            this.stereoIcon.setVisibility(View.INVISIBLE);
            return;
        }
        this.stereoLabel.setVisibility(View.INVISIBLE);
        this.stereoIcon.setVisibility(View.INVISIBLE);
    }
}
