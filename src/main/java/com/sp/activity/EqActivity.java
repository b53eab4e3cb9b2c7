/*
 * Shows the equalizer as one seek bar column per band, built in code in onCreate, and keeps it in
 * step with the shared viewState.dsp.eq settings in both directions. A user drag writes the new
 * level into viewState first and then queues a delayed message on EqHandler, which later sends
 * that band's current level to the device with a command chosen by protocol version. Device-side
 * changes arrive through the CallbackRegistry listener methods, registered in onCreate and removed
 * in onDestroy, which redraw seek bars, range labels and the type button from viewState. Seek bar
 * progress and level differ by maxLevel in both directions of the mapping, so a level of 0 sits at
 * the middle of the bar.
 */
package com.sp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.bluetooth.sync.CallbackRegistry;
import app.clicks.BasePresetActivity;
import app.clicks.ViewClickListener;
import state.DspSettings;
import app.image.ImageResourceCodec;
import util.AppUtils;

import com.prology.R;
import com.sp.widget.FontButton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class EqActivity extends BasePresetActivity implements
        CallbackRegistry.EqListener,
        CallbackRegistry.EqTypeListener {
    public static final int DEFAULT_VALUE = 0;

    /**
     * Shared click handler for the zoom, type and Q-factor buttons wired up in onCreate.
     */
    public final ViewClickListener clickListener = new ViewClickListener(4, this);

    /**
     * The three lists are filled in band order in onCreate, so index i of each belongs to band i;
     * updateBandSeekBar and the seek bar listener rely on that alignment.
     */
    public ArrayList<TextView> frequencyLabels;
    public ArrayList<SeekBar> bandSeekBars;
    public ArrayList<TextView> bandValueLabels;

    public TextView rangeMinView;
    public TextView rangeMidView;
    public TextView rangeMaxView;

    public FontButton typeButton;
    public FontButton qFactorButton;

    public ImageResourceCodec formatter;

    /**
     * Created on the main looper in onCreate, so queued sends run on the same thread that updates
     * viewState from the seek bars.
     */
    public EqHandler messageHandler;

    /** the band last moved, the one the Q-factor button opens */
    public int currentBand;

    @Override
	public final void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_eq);

        this.title = this.getString(R.string.title_eq);
        this.requestCode = 0x5b;

        this.formatter = new ImageResourceCodec(8);
        this.messageHandler = new EqHandler(this.getMainLooper(), this);

        this.frequencyLabels = new ArrayList<>();
        this.bandSeekBars = new ArrayList<>();
        this.bandValueLabels = new ArrayList<>();

        this.rangeMinView = (TextView)this.findViewById(R.id.tv_eq_range_min);
        this.rangeMidView = (TextView)this.findViewById(R.id.tv_eq_range_mid);
        this.rangeMaxView = (TextView)this.findViewById(R.id.tv_eq_range_max);

        // assigned for seek bar holder layout
        int layoutWidth = 0;
        int layoutHeight = 0;

        // assigned for seek bar holder layout
        float layoutWeight = 0;

        // assigned for band container
        int containerWidth = 0;
        int containerHeight = 0;

        // assigned for seek bar image allocating
        int imageWidth = 0;
        int imageHeight = 0;

        // assigned for seek bar image file
        int seekBarBackingRes = 0;
        int seekBarRes = 0;
        int alignRelation = 0;

        // assigned for text view allocating
        float labelWeight = 0;
        float viewWeight = 0;

        // assigned for text view allocating
        int viewWidth = 0;
        int viewHeight = 0;

        // assigned for band layout orientation
        int orientation = 0;

        // assigned for relative layout allocating
        int seekWidth = 0;
        int seekHeight = 0;

        // Chooses every sizing value at once for one of two orientations; in both, the three
        // children of a band column take weights that add up to 1.0 to match setWeightSum(1.0f),
        // 0.18 + 0.64 + 0.18 vertically and 0.22 + 0.64 + 0.14 horizontally.
        if (AppUtils.useVerticalLayout(this) ) {
            layoutWidth = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutHeight = 0;
            layoutWeight = 0.64f;

            containerWidth = LinearLayout.LayoutParams.WRAP_CONTENT;
            containerHeight = LinearLayout.LayoutParams.MATCH_PARENT;

            imageWidth = LinearLayout.LayoutParams.WRAP_CONTENT;
            imageHeight = LinearLayout.LayoutParams.MATCH_PARENT;

            seekBarBackingRes = R.drawable.ic_scale_vertical;
            seekBarRes = R.layout.scale_seek_bar_vertical;
            alignRelation = RelativeLayout.CENTER_HORIZONTAL;

            labelWeight = 0.18f;
            viewWeight = 0.18f;

            viewWidth = LinearLayout.LayoutParams.MATCH_PARENT;
            viewHeight = 0;

            orientation = LinearLayout.VERTICAL;

            seekWidth = LinearLayout.LayoutParams.WRAP_CONTENT;
            seekHeight = LinearLayout.LayoutParams.MATCH_PARENT;
        }
        else {
            layoutWidth = 0;
            layoutHeight = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutWeight = 0.64f;

            containerWidth = LinearLayout.LayoutParams.MATCH_PARENT;
            containerHeight = LinearLayout.LayoutParams.WRAP_CONTENT;

            imageWidth = LinearLayout.LayoutParams.MATCH_PARENT;
            imageHeight = LinearLayout.LayoutParams.WRAP_CONTENT;

            seekBarBackingRes = R.drawable.ic_scale_horizontal;
            seekBarRes = R.layout.scale_seek_bar_horizontal;
            alignRelation = RelativeLayout.CENTER_VERTICAL;

            labelWeight = 0.22f;
            viewWeight = 0.14f;

            viewWidth = 0;
            viewHeight = LinearLayout.LayoutParams.MATCH_PARENT;

            orientation = LinearLayout.HORIZONTAL;

            seekWidth = LinearLayout.LayoutParams.MATCH_PARENT;
            seekHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
        }

        final ViewGroup container = (ViewGroup)this.findViewById(R.id.ll_eq_container);
        final Resources resources = this.getResources();

        // A pixel size, applied below with COMPLEX_UNIT_PX so it is not scaled a second time as
        // sp.
        final int textSize = resources.getDimensionPixelOffset(R.dimen.text_medium);

        // Each band gets a column of frequency label, a RelativeLayout holding the scale image
        // with the seek bar centred on top, and a value label; the column weight of 1.0 gives
        // every band an equal share of the container.
        for (int band = 0; band < this.viewState.dsp.eq.bandCount; ++band) {
            final LinearLayout layout = new LinearLayout(this);
            final LinearLayout.LayoutParams flexBoxParams = new LinearLayout.LayoutParams(
                    containerWidth,
                    containerHeight,
                    1.0f);

            layout.setOrientation(orientation);
            layout.setLayoutParams(flexBoxParams);
            layout.setWeightSum(1.0f);

            final TextView frequencyLabel = new TextView(this);

            final LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                    viewWidth,
                    viewHeight,
                    labelWeight);

            frequencyLabel.setLayoutParams(textParams);
            frequencyLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)textSize);
            frequencyLabel.setText(this.getString(R.string.zero));
            frequencyLabel.setTextColor(0xffffffff);
            frequencyLabel.setGravity(Gravity.CENTER);
            frequencyLabel.setTypeface(Typeface.MONOSPACE);

            this.frequencyLabels.add(frequencyLabel);
            layout.addView(frequencyLabel);

            final RelativeLayout relativeLayout = new RelativeLayout(this);

            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    layoutWidth,
                    layoutHeight,
                    layoutWeight);
            relativeLayout.setLayoutParams(layoutParams);

            final ImageView backingView = new ImageView(this);
            final RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
            backingView.setLayoutParams(imageParams);
            backingView.setBackgroundResource(seekBarBackingRes);
            relativeLayout.addView(backingView);

            // Inflated without a parent, so the root layout params from the XML are dropped and
            // explicit ones are set next.
            final SeekBar seekBar = (SeekBar)this.getLayoutInflater().inflate(seekBarRes, null);

            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(seekWidth, seekHeight);
            params.addRule(alignRelation);
            seekBar.setLayoutParams(params);

            relativeLayout.addView(seekBar);
            this.bandSeekBars.add(seekBar);

            layout.addView(relativeLayout);

            final TextView valueLabel = new TextView(this);

            final LinearLayout.LayoutParams valueParams =
                    new LinearLayout.LayoutParams(viewWidth, viewHeight, viewWeight);

            valueLabel.setLayoutParams(valueParams);
            valueLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)textSize);
            valueLabel.setText("0");
            valueLabel.setTextColor(0xffffffff);
            valueLabel.setGravity(Gravity.CENTER);
            valueLabel.setTypeface(Typeface.MONOSPACE);

            this.bandValueLabels.add(valueLabel);
            layout.addView(valueLabel);

            container.addView(layout);

            // seekBarListener is a field initializer, so it already exists here even though it is
            // declared further down.
            this.bandSeekBars.get(band).setOnSeekBarChangeListener(this.seekBarListener);

            // the seek bar spans -maxLevel .. +maxLevel
            final SeekBar seekLimit = this.bandSeekBars.get(band);
            // With maxLevel 12 this gives progress 0..24, where progress 12 is a level of 0.
            seekLimit.setMax(2 * this.viewState.dsp.eq.maxLevel);
        }

        // zoom button
        {
            final View button = this.findViewById(R.id.bn_eq_zoom);
            button.setOnClickListener(this.clickListener);
        }

        // eq type button
        {
            this.typeButton = (FontButton)this.findViewById(R.id.bn_eq_type);
            this.typeButton.setOnClickListener(this.clickListener);
        }

        {
            this.qFactorButton = (FontButton)this.findViewById(R.id.bn_q_factor);
            this.qFactorButton.setOnClickListener(this.clickListener);

            // Q-factor editing is offered only when qFactorSupport is exactly 1.
            if (this.viewState.dsp.eq.qFactorSupport != 1) {
                this.qFactorButton.setVisibility(View.GONE);
            }
        }

        // Pairs with the removal in onDestroy; between the two, device updates reach the listener
        // methods below.
        this.deviceManager.callbacks.eqListeners.add(this);
        this.deviceManager.callbacks.eqTypeListeners.add(this);
	}

    @Override
    public final void onDestroy() {
        // Closes any child activity still open that was started with request code 0x08.
        this.finishActivity(0x08);

        // Unregistering before super.onDestroy stops the registry from calling into the views of a
        // destroyed activity.
        this.deviceManager.callbacks.eqListeners.remove(this);
        this.deviceManager.callbacks.eqTypeListeners.remove(this);

        super.onDestroy();
    }

	@Override
    public final void onStart() {
	    super.onStart();

	    // Everything is redrawn from viewState on each start, so changes made while another screen
	    // was in front are shown.
	    this.updateRangeLabels();

        for (int i = 0; i < this.viewState.dsp.eq.bandCount; ++i) {
            // The stored short is read as unsigned so frequencies above 32767 do not show as
            // negative; a stored -1 becomes 65535.
            final int value = Short.toUnsignedInt(this.viewState.dsp.eq.frequencies[i]);

            final TextView label = this.frequencyLabels.get(i);
            label.setText(ImageResourceCodec.formatFrequency(this, value));
        }

        for (int i = 0; i < this.viewState.dsp.eq.bandCount; ++i)
            this.updateBandSeekBar(i);

        this.updateTypeButton();
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onEqTypeChanged() {
        this.updateTypeButton();
    }

    @Override
    public final void onAllQFactorChanged() { }

    /**
     * A whole-EQ update resyncs every band and also the type, which may have changed with it.
     */
    @Override
    public final void onEqChanged() {
        for (int i = 0; i < this.viewState.dsp.eq.bandCount; ++i)
            this.updateBandSeekBar(i);

        this.updateTypeButton();
    }

    @Override
    public final void onQFactorRangeChanged() { }

    @Override
    public final void onSingleEqChanged(final byte[] data) {
        // The first byte is the band index; that band's seek bar is then refreshed from viewState,
        // not from the rest of the payload.
        final int band = data[0];
        this.updateBandSeekBar(band);
    }

    @Override
    public final void onSingleQFactorChanged(final byte[] data) { }

    @Override
    public final void onEqRangeChanged() {
        this.updateRangeLabels();
    }

    public final void updateTypeButton() {
        this.typeButton.setText(DspSettings.EqSettings.getTypeName(this, this.viewState.dsp.eq.type));
    }

    /**
     * One listener serves every band seek bar; the band is found by comparing the bar by identity
     * against bandSeekBars.
     */
    public final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) { }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            deviceManager.vibrateOnTouch();
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            final Context context = seekBar.getContext();

            for (int band = 0; band < bandSeekBars.size(); ++band) {
                if (seekBar == bandSeekBars.get(band)) {
                    // Progress set by updateBandSeekBar arrives with fromUser false and only
                    // refreshes the label, so device updates are not echoed back to the device.
                    if (fromUser) {
                        currentBand = band;
                        // Inverse of updateBandSeekBar: with maxLevel 12, progress 0 gives level
                        // -12, 12 gives 0 and 24 gives +12.
                        final byte level = (byte)(progress - Math.abs(-viewState.dsp.eq.maxLevel));
                        // Vibration and the queued send happen only when the level steps to a new
                        // value, not on every progress event.
                        if (viewState.dsp.eq.levels[band] != level) {
                            deviceManager.vibrateOnTouch();
                            viewState.dsp.eq.levels[band] = level;

                            // At most one send is pending per band at a time. Later changes of
                            // that band within the 100 ms update viewState but queue nothing. The
                            // pending message carries the band and, to tell the bands apart, its
                            // seek bar.
                            if (!messageHandler.hasMessages(1, seekBar)) {
                                final Message message = messageHandler.obtainMessage();
                                message.what = 1;
                                message.arg1 = band;
                                message.obj = seekBar;

                                messageHandler.sendMessageDelayed(message, 100);
                            }
                        }
                    }

                    // The label is updated for user and programmatic changes alike, reading the
                    // stored level rather than the progress.
                    final TextView label = bandValueLabels.get(band);
                    label.setText(ImageResourceCodec.formatSigned(context, viewState.dsp.eq.levels[band]));
                }
            }
        }
    };

    /**
     * Deferred sender for band levels queued by the seek bar listener, running on the looper
     * passed in.
     */
    public final class EqHandler extends Handler {
        public final WeakReference<Context> contextRef;

        public EqHandler(final Looper looper, final Context context) {
            super(looper);
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public final void handleMessage(final Message message) {
            super.handleMessage(message);

            // The context is held weakly; once it is gone, queued messages are dropped without
            // sending.
            if (this.contextRef.get() == null)
                return;

            switch (message.what) {
                case 0x01: {
                    final int band = message.arg1;

                    final byte[] eq = new byte[2];
                    eq[0] = (byte) band;
                    // The level is read at send time, so the newest value set during the 100 ms
                    // delay is sent, not the one present when the message was queued.
                    eq[1] = EqActivity.this.viewState.dsp.eq.levels[band];

                    // older protocol versions take the legacy command
                    if (EqActivity.this.viewState.deviceInfo.version < 3) {
                        EqActivity.this.deviceManager.sendCommand(0x1d, eq);
                    }
                    else {
                        EqActivity.this.deviceManager.sendGroupCommand(eq, 0x8a, 0x10);
                    }
                }
                break;
            }
        }
    }

    /**
     * Labels both ends and the middle of the scale from maxLevel, giving -12, 0 and +12 for
     * maxLevel 12.
     */
    public final void updateRangeLabels() {
        this.rangeMinView.setText(ImageResourceCodec.formatGain(this, -this.viewState.dsp.eq.maxLevel));
        this.rangeMidView.setText(ImageResourceCodec.formatGain(this, 0));
        this.rangeMaxView.setText(ImageResourceCodec.formatGain(this, this.viewState.dsp.eq.maxLevel));
    }

    /**
     * Maps a level to progress by adding maxLevel: with maxLevel 12, level -3 becomes progress 9.
     */
    public final void updateBandSeekBar(final int band) {
        final SeekBar seekBar = this.bandSeekBars.get(band);
        seekBar.setProgress(Math.abs(-this.viewState.dsp.eq.maxLevel) + this.viewState.dsp.eq.levels[band]);
    }
}
