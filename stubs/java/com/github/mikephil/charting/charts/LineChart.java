/*
 * Draws the whole chart from plain fields in onDraw and maps every data set through the left axis
 * transformer; differences from the library are noted where they occur.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

/**
 * Stand-in for MPAndroidChart's LineChart. It draws on the framework Canvas: x grid lines and
 * labels, y grid lines, labels and limit lines, and each data set as a line (straight, stepped or a horizontal
 * bezier) with its fill down to its fill formatter's level, circles and values as the set asks. Axis ranges come
 * from the data unless set on the axis; getTransformer(axisDependency) gives the transformer that maps touches to values.
 * Dragging, zooming, highlighting, the description and the legend are not part of this stand-in; the code turns
 * them all off.
 */
public class LineChart extends View implements LineDataProvider {
    public final XAxis xAxis = new XAxis();
    public final YAxis axisLeft = new YAxis();
    public final YAxis axisRight = new YAxis();
    public final ComponentBase description = new ComponentBase();
    public final ComponentBase legend = new ComponentBase();
    public final Transformer leftTransformer = new Transformer(this, axisLeft);
    public final Transformer rightTransformer = new Transformer(this, axisRight);
    public LineData data;
    public boolean touchEnabled = true;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public ComponentBase getDescription() {
        return description;
    }

    public ComponentBase getLegend() {
        return legend;
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /** Takes the data and works out the axis ranges from it. */
    public void setData(LineData data) {
        // A null data throws here, unlike the library, which accepts null and leaves the chart
        // empty.
        this.data = data;
        xAxis.calculate(data.mXMin, data.mXMax);
        axisLeft.calculate(data.mYMin, data.mYMax);
        axisRight.calculate(data.mYMin, data.mYMax);
    }

    public Transformer getTransformer(YAxis.AxisDependency axisDependency) {
        return axisDependency == YAxis.AxisDependency.LEFT ? leftTransformer : rightTransformer;
    }

    @Override
    public float getYChartMax() {
        return Math.max(axisLeft.mAxisMaximum, axisRight.mAxisMaximum);
    }

    @Override
    public float getYChartMin() {
        return Math.min(axisLeft.mAxisMinimum, axisRight.mAxisMinimum);
    }

    @Override
    public LineData getLineData() {
        return data;
    }

    /** With touch enabled and data set, the chart takes the whole gesture (so its touch listener sees every move). */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchEnabled && data != null;
    }

    /** The area the values are drawn in: the view less room for the axis labels, at least 15dp each side. */
    public RectF contentRect() {
        float minOffset = Utils.convertDpToPixel(15f);
        float left = 0, top = 0, right = 0, bottom = 0;
        if (axisLeft.mEnabled && axisLeft.mDrawLabels)
            left = labelWidth(axisLeft) + Utils.convertDpToPixel(5f);
        if (axisRight.mEnabled && axisRight.mDrawLabels)
            right = labelWidth(axisRight) + Utils.convertDpToPixel(5f);
        if (xAxis.mEnabled && xAxis.mDrawLabels) {
            paint.setTextSize(xAxis.mTextSize);
            float height = paint.descent() - paint.ascent() + Utils.convertDpToPixel(5f);
            if (xAxis.mPosition == 1 || xAxis.mPosition == 3)
                top = height;
            if (xAxis.mPosition == 2 || xAxis.mPosition == 3)
                bottom = height;
        }
        return new RectF(Math.max(minOffset, left), Math.max(minOffset, top),
                getWidth() - Math.max(minOffset, right), getHeight() - Math.max(minOffset, bottom));
    }

    public float labelWidth(AxisBase axis) {
        paint.setTextSize(axis.mTextSize);
        float width = 0;
        for (float value : axis.labels())
            width = Math.max(width, paint.measureText(axis.label(value)));
        return width;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || getWidth() == 0 || getHeight() == 0)
            return;
        RectF content = contentRect();
        paint.setStyle(Paint.Style.STROKE);
        if (xAxis.mEnabled && xAxis.mDrawGridLines) {
            paint.setColor(xAxis.mGridColor);
            paint.setStrokeWidth(xAxis.mGridLineWidth);
            for (float value : xAxis.labels()) {
                float x = leftTransformer.pixelX(value);
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
        }
        drawYGrid(canvas, content, axisLeft, leftTransformer);
        drawYGrid(canvas, content, axisRight, rightTransformer);
        // Only the x axis gets an axis line; by default the library also draws the line of each
        // enabled y axis.
        if (xAxis.mEnabled) {
            paint.setColor(xAxis.mAxisLineColor);
            paint.setStrokeWidth(1f);
            float y = xAxis.mPosition == 1 || xAxis.mPosition == 4 ? content.top : content.bottom;
            canvas.drawLine(content.left, y, content.right, y, paint);
        }
        // Limit lines are drawn before the data, so they sit behind it, and they have no labels.
        // The library draws them over the data unless told otherwise, and draws their labels.
        drawLimitLines(canvas, content, axisLeft, leftTransformer);
        drawLimitLines(canvas, content, axisRight, rightTransformer);
        canvas.save();
        canvas.clipRect(content);
        for (LineDataSet set : data.mDataSets)
            drawDataSet(canvas, content, set);
        canvas.restore();
        if (xAxis.mEnabled && xAxis.mDrawLabels)
            drawXLabels(canvas, content);
        drawYLabels(canvas, content, axisLeft, leftTransformer, content.left - Utils.convertDpToPixel(5f), Paint.Align.RIGHT);
        drawYLabels(canvas, content, axisRight, rightTransformer, content.right + Utils.convertDpToPixel(5f), Paint.Align.LEFT);
    }

    public void drawYGrid(Canvas canvas, RectF content, YAxis axis, Transformer transformer) {
        if (!axis.mEnabled || !axis.mDrawGridLines)
            return;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(axis.mGridColor);
        paint.setStrokeWidth(axis.mGridLineWidth);
        for (float value : axis.labels()) {
            float y = transformer.pixelY(value);
            canvas.drawLine(content.left, y, content.right, y, paint);
        }
    }

    public void drawLimitLines(Canvas canvas, RectF content, YAxis axis, Transformer transformer) {
        paint.setStyle(Paint.Style.STROKE);
        for (LimitLine limitLine : axis.mLimitLines) {
            paint.setColor(limitLine.mLineColor);
            paint.setStrokeWidth(limitLine.mLineWidth);
            float y = transformer.pixelY(limitLine.mLimit);
            canvas.drawLine(content.left, y, content.right, y, paint);
        }
    }

    public void drawDataSet(Canvas canvas, RectF content, LineDataSet set) {
        if (set.values.isEmpty())
            return;
        Path line = new Path();
        float previousX = 0, previousY = 0;
        for (int k = 0; k < set.values.size(); k++) {
            Entry entry = set.values.get(k);
            // Every set goes through the left transformer whatever its axis dependency, where the
            // library uses the transformer of the set's own axis.
            float x = leftTransformer.pixelX(entry.x);
            float y = leftTransformer.pixelY(entry.y);
            if (k == 0) {
                line.moveTo(x, y);
            } else if (set.mMode == 1) {
                line.lineTo(x, y);
            } else if (set.mMode == 2) {
                line.lineTo(x, previousY);
                line.lineTo(x, y);
            } else {
                float middle = (previousX + x) / 2;
                line.cubicTo(middle, previousY, middle, y, x, y);
            }
            previousX = x;
            previousY = y;
        }
        // The fill and the circles both use this first line colour; the library takes the fill
        // colour, fill alpha and circle colours from the set's own settings.
        int color = set.mColors.get(0);
        if (set.mDrawFilled) {
            float fillLevel = set.mFillFormatter != null ? set.mFillFormatter.getFillLinePosition(set, this) : getYChartMin();
            float fillY = leftTransformer.pixelY(fillLevel);
            Path fill = new Path(line);
            fill.lineTo(previousX, fillY);
            fill.lineTo(leftTransformer.pixelX(set.values.get(0).x), fillY);
            fill.close();
            if (set.mFillDrawable != null) {
                canvas.save();
                canvas.clipPath(fill);
                set.mFillDrawable.setBounds((int) content.left, (int) content.top, (int) content.right, (int) content.bottom);
                set.mFillDrawable.draw(canvas);
                canvas.restore();
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(color);
                paint.setAlpha(85);
                canvas.drawPath(fill, paint);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(set.mLineWidth);
        canvas.drawPath(line, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(Utils.convertDpToPixel(9f));
        paint.setTextAlign(Paint.Align.CENTER);
        for (Entry entry : set.values) {
            float x = leftTransformer.pixelX(entry.x);
            float y = leftTransformer.pixelY(entry.y);
            // Circles have a fixed 4dp radius and no hole, ignoring the set's circle radius and
            // hole settings that the library applies.
            if (set.mDrawCircles)
                canvas.drawCircle(x, y, Utils.convertDpToPixel(4f), paint);
            // Values are printed with String.valueOf at a fixed 9dp in the line colour, not
            // through the set's value formatter, text size and text colour as in the library.
            if (set.mDrawValues)
                canvas.drawText(String.valueOf(entry.y), x, y - Utils.convertDpToPixel(5f), paint);
        }
    }

    public void drawXLabels(Canvas canvas, RectF content) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(xAxis.mTextColor);
        paint.setTextSize(xAxis.mTextSize);
        paint.setTextAlign(Paint.Align.CENTER);
        float offset = Utils.convertDpToPixel(5f);
        float textHeight = paint.descent() - paint.ascent();
        float[] baselines;
        switch (xAxis.mPosition) {
            case 1: baselines = new float[] {content.top - offset - paint.descent()}; break;
            case 2: baselines = new float[] {content.bottom + offset - paint.ascent()}; break;
            case 3: baselines = new float[] {content.top - offset - paint.descent(), content.bottom + offset - paint.ascent()}; break;
            case 4: baselines = new float[] {content.top + offset + textHeight}; break;
            default: baselines = new float[] {content.bottom - offset - paint.descent()}; break;
        }
        for (float value : xAxis.labels()) {
            String text = xAxis.label(value);
            float x = leftTransformer.pixelX(value);
            if (xAxis.mAvoidFirstLastClipping) {
                float half = paint.measureText(text) / 2;
                x = Math.max(half, Math.min(x, getWidth() - half));
            }
            for (float baseline : baselines)
                canvas.drawText(text, x, baseline, paint);
        }
    }

    public void drawYLabels(Canvas canvas, RectF content, YAxis axis, Transformer transformer, float x, Paint.Align align) {
        if (!axis.mEnabled || !axis.mDrawLabels)
            return;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(axis.mTextColor);
        paint.setTextSize(axis.mTextSize);
        paint.setTextAlign(align);
        for (float value : axis.labels())
            canvas.drawText(axis.label(value), x, transformer.pixelY(value) - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
