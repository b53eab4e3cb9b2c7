package h2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import data.LineData;
import i2.AxisBase;
import i2.ComponentBase;
import i2.g_2;
import i2.h_2;
import i2.i_2;
import j2.f_2;
import q2.Transformer;

/**
 * Stands in for MPAndroidChart's LineChart (obfuscated). It draws on the framework Canvas: x grid lines and
 * labels, y grid lines, labels and limit lines, and each data set as a line (straight, stepped or a horizontal
 * bezier) with its fill down to its fill formatter's level, circles and values as the set asks. Axis ranges come
 * from the data unless set on the axis; a(axisDependency) gives the transformer that maps touches to values.
 * Dragging, zooming, highlighting, the description and the legend are not part of this stand-in; the code turns
 * them all off.
 */
public class c_2 extends View implements dataprovider.LineDataProvider {
    public final h_2 xAxis = new h_2();
    public final i_2 axisLeft = new i_2();
    public final i_2 axisRight = new i_2();
    public final ComponentBase description = new ComponentBase();
    public final ComponentBase legend = new ComponentBase();
    public final Transformer leftTransformer = new Transformer(this, axisLeft);
    public final Transformer rightTransformer = new Transformer(this, axisRight);
    public LineData data;
    public boolean touchEnabled = true;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public c_2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public i_2 getAxisLeft() {
        return axisLeft;
    }

    public i_2 getAxisRight() {
        return axisRight;
    }

    public h_2 getXAxis() {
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
        this.data = data;
        xAxis.calculate(data.xMin, data.xMax);
        axisLeft.calculate(data.b, data.a);
        axisRight.calculate(data.b, data.a);
    }

    /** getTransformer. */
    public Transformer a(i_2.a_2 axisDependency) {
        return axisDependency == i_2.a_2.LEFT ? leftTransformer : rightTransformer;
    }

    @Override
    public float getYChartMax() {
        return Math.max(axisLeft.z, axisRight.z);
    }

    @Override
    public float getYChartMin() {
        return Math.min(axisLeft.A, axisRight.A);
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
        float minOffset = q2.f_2.c(15f);
        float left = 0, top = 0, right = 0, bottom = 0;
        if (axisLeft.a && axisLeft.s)
            left = labelWidth(axisLeft) + q2.f_2.c(5f);
        if (axisRight.a && axisRight.s)
            right = labelWidth(axisRight) + q2.f_2.c(5f);
        if (xAxis.a && xAxis.s) {
            paint.setTextSize(xAxis.d);
            float height = paint.descent() - paint.ascent() + q2.f_2.c(5f);
            if (xAxis.E == 1 || xAxis.E == 3)
                top = height;
            if (xAxis.E == 2 || xAxis.E == 3)
                bottom = height;
        }
        return new RectF(Math.max(minOffset, left), Math.max(minOffset, top),
                getWidth() - Math.max(minOffset, right), getHeight() - Math.max(minOffset, bottom));
    }

    public float labelWidth(AxisBase axis) {
        paint.setTextSize(axis.d);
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
        if (xAxis.a && xAxis.q) {
            paint.setColor(xAxis.g);
            paint.setStrokeWidth(xAxis.h);
            for (float value : xAxis.labels()) {
                float x = leftTransformer.pixelX(value);
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
        }
        drawYGrid(canvas, content, axisLeft, leftTransformer);
        drawYGrid(canvas, content, axisRight, rightTransformer);
        if (xAxis.a) {
            paint.setColor(xAxis.i);
            paint.setStrokeWidth(1f);
            float y = xAxis.E == 1 || xAxis.E == 4 ? content.top : content.bottom;
            canvas.drawLine(content.left, y, content.right, y, paint);
        }
        drawLimitLines(canvas, content, axisLeft, leftTransformer);
        drawLimitLines(canvas, content, axisRight, rightTransformer);
        canvas.save();
        canvas.clipRect(content);
        for (j2.h_2 set : data.dataSets)
            drawDataSet(canvas, content, set);
        canvas.restore();
        if (xAxis.a && xAxis.s)
            drawXLabels(canvas, content);
        drawYLabels(canvas, content, axisLeft, leftTransformer, content.left - q2.f_2.c(5f), Paint.Align.RIGHT);
        drawYLabels(canvas, content, axisRight, rightTransformer, content.right + q2.f_2.c(5f), Paint.Align.LEFT);
    }

    public void drawYGrid(Canvas canvas, RectF content, i_2 axis, Transformer transformer) {
        if (!axis.a || !axis.q)
            return;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(axis.g);
        paint.setStrokeWidth(axis.h);
        for (float value : axis.labels()) {
            float y = transformer.pixelY(value);
            canvas.drawLine(content.left, y, content.right, y, paint);
        }
    }

    public void drawLimitLines(Canvas canvas, RectF content, i_2 axis, Transformer transformer) {
        paint.setStyle(Paint.Style.STROKE);
        for (g_2 limitLine : axis.t) {
            paint.setColor(limitLine.h);
            paint.setStrokeWidth(limitLine.g);
            float y = transformer.pixelY(limitLine.value);
            canvas.drawLine(content.left, y, content.right, y, paint);
        }
    }

    public void drawDataSet(Canvas canvas, RectF content, j2.h_2 set) {
        if (set.values.isEmpty())
            return;
        Path line = new Path();
        float previousX = 0, previousY = 0;
        for (int k = 0; k < set.values.size(); k++) {
            f_2 entry = set.values.get(k);
            float x = leftTransformer.pixelX(entry.x);
            float y = leftTransformer.pixelY(entry.y);
            if (k == 0) {
                line.moveTo(x, y);
            } else if (set.C == 1) {
                line.lineTo(x, y);
            } else if (set.C == 2) {
                line.lineTo(x, previousY);
                line.lineTo(x, y);
            } else {
                float middle = (previousX + x) / 2;
                line.cubicTo(middle, previousY, middle, y, x, y);
            }
            previousX = x;
            previousY = y;
        }
        int color = set.a.get(0);
        if (set.B) {
            float fillLevel = set.I != null ? set.I.a(set, this) : getYChartMin();
            float fillY = leftTransformer.pixelY(fillLevel);
            Path fill = new Path(line);
            fill.lineTo(previousX, fillY);
            fill.lineTo(leftTransformer.pixelX(set.values.get(0).x), fillY);
            fill.close();
            if (set.y != null) {
                canvas.save();
                canvas.clipPath(fill);
                set.y.setBounds((int) content.left, (int) content.top, (int) content.right, (int) content.bottom);
                set.y.draw(canvas);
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
        paint.setStrokeWidth(set.A);
        canvas.drawPath(line, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(q2.f_2.c(9f));
        paint.setTextAlign(Paint.Align.CENTER);
        for (f_2 entry : set.values) {
            float x = leftTransformer.pixelX(entry.x);
            float y = leftTransformer.pixelY(entry.y);
            if (set.J)
                canvas.drawCircle(x, y, q2.f_2.c(4f), paint);
            if (set.j)
                canvas.drawText(String.valueOf(entry.y), x, y - q2.f_2.c(5f), paint);
        }
    }

    public void drawXLabels(Canvas canvas, RectF content) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(xAxis.e);
        paint.setTextSize(xAxis.d);
        paint.setTextAlign(Paint.Align.CENTER);
        float offset = q2.f_2.c(5f);
        float textHeight = paint.descent() - paint.ascent();
        float[] baselines;
        switch (xAxis.E) {
            case 1: baselines = new float[] {content.top - offset - paint.descent()}; break;
            case 2: baselines = new float[] {content.bottom + offset - paint.ascent()}; break;
            case 3: baselines = new float[] {content.top - offset - paint.descent(), content.bottom + offset - paint.ascent()}; break;
            case 4: baselines = new float[] {content.top + offset + textHeight}; break;
            default: baselines = new float[] {content.bottom - offset - paint.descent()}; break;
        }
        for (float value : xAxis.labels()) {
            String text = xAxis.label(value);
            float x = leftTransformer.pixelX(value);
            if (xAxis.D) {
                float half = paint.measureText(text) / 2;
                x = Math.max(half, Math.min(x, getWidth() - half));
            }
            for (float baseline : baselines)
                canvas.drawText(text, x, baseline, paint);
        }
    }

    public void drawYLabels(Canvas canvas, RectF content, i_2 axis, Transformer transformer, float x, Paint.Align align) {
        if (!axis.a || !axis.s)
            return;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(axis.e);
        paint.setTextSize(axis.d);
        paint.setTextAlign(align);
        for (float value : axis.labels())
            canvas.drawText(axis.label(value), x, transformer.pixelY(value) - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
