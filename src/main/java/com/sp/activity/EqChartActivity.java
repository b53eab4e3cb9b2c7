/*
 * Shows the equalizer as a filled line chart locked to landscape, with one point per band and a
 * row of level labels beneath it, and lets the user set levels by dragging on the chart. A drag
 * turns the touch point into a band and level, writes the level into viewState, sends it to the
 * device at once, then rebuilds the chart. Device-side updates arrive through the CallbackRegistry
 * listener methods registered in onCreate and removed in onDestroy, and end in refreshChart or a
 * type button update. refreshChart redraws both the line and the labels from viewState.
 */
package com.sp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import app.bluetooth.sync.CallbackRegistry;
import app.clicks.EqChartValueFormatter;
import app.clicks.EqControlListener;
import app.clicks.RegisteredActivity;
import app.clicks.ViewClickListener;
import state.DspSettings;
import app.image.ImageResourceCodec;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Utils;

import com.prology.R;
import com.sp.widget.FontButton;
import com.sp.widget.TouchLineChart;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class EqChartActivity extends RegisteredActivity implements
    CallbackRegistry.EqListener,
    CallbackRegistry.EqTypeListener
{
	public final static int DEFAULT_VALUE = 0;
	
	/**
	 * Left-to-right gradient stops for the area fill under the curve, used by refreshChart.
	 */
	public final int[] chartColors = new int[] {
		Color.RED, 0xfffc9303, 0xfffff700, Color.GREEN, Color.BLUE, 0xff562f7e
	};

    public final ViewClickListener eqChartClickListener = new ViewClickListener(5, this);

    /**
     * Filled in band order in onCreate; refreshChart indexes it by band, so it must hold bandCount
     * labels before the first refresh.
     */
    public ArrayList<TextView> levelLabels;
    public TouchLineChart chart;

    public FontButton typeButton;
    public FontButton qFactorButton;
    public FontButton presetButton;

    public ImageResourceCodec formatter;

    /** the band last dragged, the one the Q-factor button opens */
    public int currentBand;

	@Override
	public final void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_eq_chart);

        this.title = this.getString(R.string.title_eq);
        this.requestCode = 0x89;

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        this.formatter = new ImageResourceCodec(8);
        new EqChartHandler(this.getMainLooper(), this);

        this.levelLabels = new ArrayList<>();

        // exit button
        {
            final View button = this.findViewById(R.id.bn_title_exit);
            button.setOnClickListener(this.eqChartClickListener);
        }

        {
            this.chart = (TouchLineChart)this.findViewById(R.id.lc_eq);
            // The right axis is hidden; touch conversion below uses the left axis transformer,
            // whose bounds are set further down.
            this.chart.getAxisRight().mEnabled = false;

            this.chart.getDescription().mEnabled = false;

            this.chart.getLegend().mEnabled = false;

            this.chart.setBackgroundColor(Color.TRANSPARENT);
            // Built-in drag, zoom and highlight are turned off so touches reach chartTouchListener
            // only as level edits.
            this.chart.setDragEnabled(false);
            this.chart.setDoubleTapToZoomEnabled(false);
            this.chart.setHighlightPerDragEnabled(false);
            this.chart.setHighlightPerTapEnabled(false);
            this.chart.setPinchZoom(false);
            this.chart.setScaleEnabled(false);

            this.chart.setTouchEnabled(true);
            this.chart.setOnTouchListener(this.chartTouchListener);

            final XAxis xAxis = this.chart.getXAxis();
            xAxis.mGridLineWidth = Utils.convertDpToPixel(0.5f);
            xAxis.mGridColor = Color.GRAY;

            xAxis.mAvoidFirstLastClipping = true;
            xAxis.mAxisLineColor = 0;
            xAxis.mPosition = 2;

            {
                // 2~25
                final byte label = this.viewState.dsp.eq.bandCount > 25 ?
                        25 : this.viewState.dsp.eq.bandCount;
                // Clamped to 2..25: 31 bands give 25 labels and a single band gives 2.
                xAxis.mLabelCount = label >= 2 ? label : 2;
            }

            xAxis.mTextColor = Color.WHITE;
            xAxis.mGranularity = 1.0f;
            xAxis.mGranularityEnabled = true;

            xAxis.mAxisValueFormatter = new EqChartValueFormatter(this);

            final YAxis leftAxis = this.chart.getAxisLeft();

            final LimitLine limitLine = new LimitLine();
            limitLine.mLineWidth = Utils.convertDpToPixel(0.5f);
            limitLine.mLineColor = Color.GRAY;
            leftAxis.mLimitLines.add(limitLine);
            if (leftAxis.mLimitLines.size() > 6) {
                Log.e("MPAndroiChart", "Warning! You have more than 6 LimitLines on your axis, do you really want that?");
            }

            // The axis is widened one step past the level range at each end: with maxLevel 12 it
            // runs from -13 to 13, so a level of ±12 is not drawn on the chart edge, and
            // mAxisRange is recomputed after each bound so it ends at 26.
            leftAxis.mAxisRange = 2 * this.viewState.dsp.eq.maxLevel;

            {
                final float highestValue = this.viewState.dsp.eq.maxLevel + 1;
                leftAxis.mCustomAxisMax = true;
                leftAxis.mAxisMaximum = highestValue;
                leftAxis.mAxisRange = Math.abs(highestValue - leftAxis.mAxisMinimum);
            }

            {
                final float lowestValue = -this.viewState.dsp.eq.maxLevel - 1;
                leftAxis.mCustomAxisMin = true;
                leftAxis.mAxisMinimum = lowestValue;
                leftAxis.mAxisRange = Math.abs(leftAxis.mAxisMaximum - lowestValue);
            }

            leftAxis.mSpacePercentTop = 5.0f;
            leftAxis.mSpacePercentBottom = 5.0f;

            leftAxis.mDrawGridLines = false;
            leftAxis.mDrawLabels = false;
        }

        // eq levels
        {
            final TableLayout tableView = (TableLayout)this.findViewById(R.id.tl_eq_label);
            tableView.setBackgroundColor(Color.TRANSPARENT);

            // Stretched columns spread the band labels evenly across the row.
            tableView.setStretchAllColumns(true);

            final TableRow rowView = new TableRow(this);
            rowView.setGravity(Gravity.CENTER);

            tableView.addView(rowView);

            // One label per band, in band order; refreshChart rewrites their text later.
            for (int band = 0; band < this.viewState.dsp.eq.bandCount; ++band) {
                final TextView label = new TextView(this);
                label.setTextColor(Color.WHITE);
                label.setTextSize(this.chart.getXAxis().mTextSize / 2.0f);
                label.setText(ImageResourceCodec.formatSigned(this, this.viewState.dsp.eq.levels[band]));
                label.setGravity(Gravity.CENTER);

                final TableRow.LayoutParams params = new TableRow.LayoutParams(
                        tableView.getWidth() / this.viewState.dsp.eq.bandCount,
                        TableRow.LayoutParams.MATCH_PARENT);

                params.leftMargin = 0;
                label.setLayoutParams(params);

                rowView.addView(label);
                this.levelLabels.add(label);
            }
        }

        // eq type button
        {
            this.typeButton = (FontButton)this.findViewById(R.id.bn_eq_type);
            this.typeButton.setOnClickListener(this.eqChartClickListener);
        }

        {
            this.qFactorButton = (FontButton)this.findViewById(R.id.bn_q_factor);
            this.qFactorButton.setOnClickListener(this.eqChartClickListener);

            // Hidden only when qFactorSupport is 0.
            if (this.viewState.dsp.eq.qFactorSupport == 0) {
                this.qFactorButton.setVisibility(View.GONE);
            }
        }

        {
            this.presetButton = (FontButton)this.findViewById(R.id.bn_preset);
            this.presetButton.setOnClickListener(this.eqChartClickListener);

            // Hidden when the device reports no presets.
            if (this.viewState.dsp.presets.count == 0) {
                this.presetButton.setVisibility(View.GONE);
            }
        }

        this.deviceManager.callbacks.eqListeners.add(this);
        this.deviceManager.callbacks.eqTypeListeners.add(this);
	}

    @Override
    public final void onDestroy() {
        // Closes any child activities still open under request codes 0x07 and 0x08.
        this.finishActivity(0x07);
        this.finishActivity(0x08);

        // Pairs with the registration in onCreate so the registry no longer calls into this
        // activity once it is destroyed.
        this.deviceManager.callbacks.eqListeners.remove(this);
        this.deviceManager.callbacks.eqTypeListeners.remove(this);

        super.onDestroy();
    }

    @Override
    public final void onStart() {
        super.onStart();

        // Redrawn from viewState on each start, so edits made on other screens show here.
        this.refreshChart();
        this.typeButton.setText(DspSettings.EqSettings.getTypeName(this, this.viewState.dsp.eq.type));
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onEqTypeChanged() {
        this.typeButton.setText(DspSettings.EqSettings.getTypeName(this, this.viewState.dsp.eq.type));
    }

    @Override
    public final void onAllQFactorChanged() {        }

    @Override
    public final void onEqChanged() {
        this.refreshChart();
        this.typeButton.setText(DspSettings.EqSettings.getTypeName(this, this.viewState.dsp.eq.type));
    }

    @Override
    public final void onQFactorRangeChanged() { }

    @Override
    public final void onSingleEqChanged(final byte[] data) {
        // The payload is not read; refreshChart rebuilds all bands from viewState.
        this.refreshChart();
    }

    @Override
    public final void onSingleQFactorChanged(final byte[] data) { }

    @Override
    public final void onEqRangeChanged() { }

    /**
     * Builds a new data set from viewState on every call, one Entry per band with x as the band
     * index and y as its level, and rewrites the matching label in the same pass.
     */
    public final void refreshChart() {
        final ArrayList<Entry> values = new ArrayList<>();
        for (int band = 0; band < viewState.dsp.eq.bandCount; ++band) {
            values.add(new Entry(band, viewState.dsp.eq.levels[band]));

            final TextView label = this.levelLabels.get(band);
            label.setText(ImageResourceCodec.formatSigned(this, viewState.dsp.eq.levels[band]));
        }

        final LineDataSet set = new LineDataSet(values);

        // single white line color
        if (set.mColors == null) {
            set.mColors = new ArrayList<>();
        }
        set.mColors.clear();
        set.mColors.add(Color.WHITE);

        set.mDrawValues = false;
        set.mDrawFilled = true;
        set.mDrawCircles = false;

        final Drawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, this.chartColors);
        // Alpha 150 of 255 keeps the fill partly transparent over the background.
        drawable.setAlpha(150);
        set.mFillDrawable = drawable;

        set.mLineWidth = Utils.convertDpToPixel(1.0f);
        set.mMode = 4;

        set.mFillFormatter = new EqControlListener(this, 1);

        final LineData data = new LineData(set);

        // setData replaces the previous data set, and invalidate forces the redraw.
        this.chart.setData(data);
        this.chart.invalidate();
    }

    /**
     * Turns touches on the chart into band level edits; it returns false in every case, so the
     * view's own touch handling still runs afterwards.
     */
    public final View.OnTouchListener chartTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(final View view, final MotionEvent event) {
            if (view.getId() != R.id.lc_eq)
                return false;

            // DOWN only gives feedback; levels change on MOVE, so a tap without movement edits
            // nothing.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                deviceManager.vibrateOnTouch();
            }
            else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                final MPPointD pointD = MPPointD.getInstance(0.0, 0.0);
                // Converts the touch pixel into chart values using the left axis scale.
                chart.getTransformer(YAxis.AxisDependency.LEFT).getValuesByTouchPoint(event.getX(), event.getY(), pointD);

                // x is rounded to the nearest band and clamped to 0..bandCount-1, so 3.6 becomes
                // band 4 and -1.2 becomes band 0.
                int touchedBand = (int)Math.round(pointD.x);
                if (touchedBand > viewState.dsp.eq.bandCount - 1) {
                    touchedBand = viewState.dsp.eq.bandCount - 1;
                }
                else if (touchedBand < 0) {
                    touchedBand = 0;
                }

                currentBand = touchedBand;
                final MPPointD pointE = MPPointD.getInstance(0.0, 0.0);
                chart.getTransformer(YAxis.AxisDependency.LEFT).getValuesByTouchPoint(event.getX(), event.getY(), pointE);
                // y is rounded and clamped to ±maxLevel; with maxLevel 12, a touch at 12.7 in the
                // padding above the top rounds to 13 and is cut back to 12.
                int touchedLevel = (int)Math.round(pointE.y);
                if (touchedLevel > viewState.dsp.eq.maxLevel) {
                    touchedLevel = viewState.dsp.eq.maxLevel;
                }
                else if (touchedLevel < -viewState.dsp.eq.maxLevel) {
                    touchedLevel = -viewState.dsp.eq.maxLevel;
                }

                // Sends only when the level changes, once per step and without any delay between
                // moves.
                if (viewState.dsp.eq.levels[touchedBand] != (byte)touchedLevel) {
                    deviceManager.vibrateOnTouch();
                    viewState.dsp.eq.levels[touchedBand] = (byte)touchedLevel;

                    final byte[] eq = new byte[2];
                    eq[0] = (byte)touchedBand;
                    eq[1] = viewState.dsp.eq.levels[touchedBand];

                    // older protocol versions take the legacy command
                    if (viewState.deviceInfo.version < 3) {
                        deviceManager.sendCommand(0x1d, eq);
                    }
                    else {
                        deviceManager.sendGroupCommand(eq, 0x8a, 0x10);
                    }
                }

                refreshChart();
            }
            else if (event.getAction() == MotionEvent.ACTION_UP) {
                // Reports the end of the gesture as a click, so click handling and accessibility
                // see it.
                view.performClick();
            }

            return false;
        }
    };

    /**
     * Sends a band's current level from viewState for a message with what 1 and the band in arg1,
     * using the same protocol version switch as the touch listener.
     */
    public final class EqChartHandler extends Handler {
        public final WeakReference<Context> contextRef;

        public EqChartHandler(final Looper looper, final Context context) {
            super(looper);
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public final void handleMessage(final Message message) {
            super.handleMessage(message);

            if (this.contextRef.get() == null)
                return;

            switch (message.what) {
                case 0x01: {
                    final int band = message.arg1;

                    final byte[] eq = new byte[2];
                    eq[0] = (byte) band;
                    eq[1] = EqChartActivity.this.viewState.dsp.eq.levels[band];

                    if (EqChartActivity.this.viewState.deviceInfo.version < 3) {
                        EqChartActivity.this.deviceManager.sendCommand(0x1d, eq);
                    }
                    else {
                        EqChartActivity.this.deviceManager.sendGroupCommand(eq, 0x8a, 0x10);
                    }
                }
                break;
            }
        }
    }
}
