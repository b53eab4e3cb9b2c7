/*
 * Renders an equalizer-style chart on a SurfaceView from its own thread. It draws horizontal dB
 * grid lines with labels, a logarithmic frequency axis from freqValues[0] to its last entry, and
 * one stroked path per curve. Callers pass curves as (frequency in Hz, level in dB) points through
 * setCurve, and colors through setCurveColor. onSizeChanged fixes the plot rectangle and
 * pixelsPerDb, which both computeCurvePoints and the grid depend on. surfaceCreated starts run(),
 * which under lock converts curveData to pixels, draws one frame and waits; surfaceDestroyed
 * clears running and wakes the thread so it ends.
 */
package com.sp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import util.AppUtils;

import com.prology.R;

public class EQSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    /**
     * Frequencies that get a text label, matched by index to freqLabels. drawGrid walks them in
     * ascending order against freqValues, so each must also appear in freqValues, in the same
     * order, to be labelled.
     */
    public final int[] freqLabelValues = new int[] { 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000 };

    /**
     * Each entry gets one vertical grid line. The first entry is the log base and maps to
     * plotLeft, and the last maps to the plot's right edge, so frequencies below 10 fall left of
     * the plot.
     */
    public final float[] freqValues = new float[] { 10, 20, 30, 40, 50, 60, 70, 80, 90, 100, 200,
            300, 400, 500, 600, 700, 800, 900, 1000, 2000, 3000, 4000, 5000, 6000,
            7000, 8000, 9000, 10000, 20000, 24000 };

    /**
     * Margins in pixels that reserve room for the frequency labels (bottom), the dB labels (left)
     * and the title (top).
     */
    public int bottomMargin;

    public Canvas surfaceCanvas;

    /**
     * Input curves, where each Point holds a frequency in Hz as x and a level in dB as y; a null
     * curve is skipped.
     */
    public Point[][] curveData;
    /**
     * Pixel version of curveData, rebuilt by computeCurvePoints and read by drawCurves on the
     * render thread.
     */
    public Point[][] curvePoints;
    /**
     * plotBottom is the y of the lowest dB line; these values are set in onSizeChanged.
     */
    public int plotBottom;
    public int plotHeight;

    public int plotLeft;
    public int plotWidth;

    public String[] freqLabels;
    public String[] dbLabels;

    public int leftMargin;
    public int topMargin;
    public int gridDivisions;
    /**
     * dB span between the first two labels; grid lines and labels fall on multiples of it.
     */
    public int dbRange;
    /**
     * Half of dbRange when that is even, else 0, which turns off the half-step grid lines.
     */
    public int dbHalfRange;
    /**
     * Added to every curve level so the lowest label's level sits on plotBottom; it is 24 for the
     * default -24.
     */
    public int dbOffset;
    /**
     * Height of one grid step, which is one dB: plotHeight split into gridDivisions steps.
     */
    public float pixelsPerDb;
    public String title;

    public Paint gridPaint;
    public Paint textPaint;
    public Paint titlePaint;
    public Paint curvePaint;
    public Paint markerPaint;
    public int[] curveColors;

    public SurfaceHolder holder;
    /**
     * running keeps the render loop alive; dirty makes run() rebuild curvePoints before drawing.
     */
    public boolean running, dirty;
    /**
     * Held for each compute-and-draw pass, and the object the render thread waits on.
     */
    public final Object lock = new Object();

    public EQSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        holder = getHolder();
        holder.addCallback(this);

        String[] defFreqLabels = new String[] { "20", "50", "100", "200", "500", "1k", "2k", "5k", "10k", "20k" };
        String[] defDbLabels = new String[] {"-24", "-18", "-12", "-6", "0"};

        bottomMargin = AppUtils.dpToPx(context, 20);
        leftMargin = AppUtils.dpToPx(context, 20);
        topMargin = AppUtils.dpToPx(context, 18);

        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        gridPaint.setStrokeWidth(AppUtils.dpToPx(context, 1f));
        gridPaint.setColor(Color.parseColor("#70737171"));

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

        // An 8sp label size converted to pixels, so it follows the user's text scale.
        int fontSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, context.getResources().getDisplayMetrics());

        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(fontSize);

        titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        titlePaint.setColor(Color.GRAY);
        titlePaint.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 40, context.getResources().getDisplayMetrics()));

        Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        fillPaint.setPathEffect(new CornerPathEffect(50));

        curvePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        curvePaint.setColor(Color.CYAN);
        curvePaint.setStrokeWidth(AppUtils.dpToPx(context, 1f));
        curvePaint.setStyle(Paint.Style.STROKE);

        markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        markerPaint.setColor(Color.RED);
        markerPaint.setStrokeWidth(AppUtils.dpToPx(context, 2f));
        markerPaint.setStyle(Paint.Style.FILL);

        freqLabels = new String[defFreqLabels.length];
        System.arraycopy(defFreqLabels, 0, freqLabels, 0, defFreqLabels.length);

        dbLabels = new String[defDbLabels.length];
        System.arraycopy(defDbLabels, 0, dbLabels, 0, defDbLabels.length);

        title = context.getString(R.string.db) + "/" + context.getString(R.string.hz);

        // Sets dbRange, dbHalfRange and dbOffset from the default labels so the first frame can
        // draw.
        updateDbRange();

        setFocusable(true);

        setFocusableInTouchMode(true);

        setKeepScreenOn(true);
    }

    // Maps a frequency to its x position on the logarithmic axis.
    public final double freqToX(int f) {
        // With base freqValues[0] = 10 and top 24000, b = log10(24000) - 1 ≈ 3.38. For f = 1000, g
        // = 2, so x = plotLeft + 0.59 * plotWidth; f = 10 gives plotLeft. f must be positive,
        // because the log of 0 or less is not finite.
        int last = freqValues.length - 1;

        double fmax = freqValues[last];
        double b = Math.log(fmax) / Math.log(freqValues[0]) - 1;
        double g = Math.log(f) / Math.log(freqValues[0]) - 1;
        return plotLeft + (g / b * plotWidth);
    }

    /**
     * Reads only the first two labels, so dbLabels needs at least two entries that parse as
     * integers. With the defaults -24 and -18, this gives dbRange = 6, dbHalfRange = 3 and
     * dbOffset = 24, while gridDivisions stays fixed at 26.
     */
    public final void updateDbRange() {
        int minDb, divShift;

        minDb = Integer.parseInt(dbLabels[0]);
        divShift = 2;
        gridDivisions = 26;

        dbOffset = (minDb < 0) ? -minDb : 0;

        dbRange = Integer.parseInt(dbLabels[1]) - minDb;
        dbHalfRange = (dbRange % divShift == 0) ? (dbRange / divShift) : 0;
    }

    /**
     * lockCanvas returns null while the surface is not ready, and the frame is then skipped; the
     * finally block posts only a canvas that was locked.
     */
    public final void drawFrame() {
        try {
            surfaceCanvas = holder.lockCanvas();
            if (surfaceCanvas == null) return;
            // The locked canvas does not keep earlier content, so every pixel is painted first.
            surfaceCanvas.drawRGB(0, 0, 0);

            drawGrid(surfaceCanvas);
            drawCurves(surfaceCanvas);
        } catch (Exception ex) {
            ex.printStackTrace();
            // A drawing error ends the render loop once run() is next woken.
            running = false;
        } finally {
            if (surfaceCanvas != null) holder.unlockCanvasAndPost(surfaceCanvas);
        }
    }

    /**
     * Each non-empty curve needs at least two points, because p[1] is read. An exception here
     * reaches drawFrame and stops the loop.
     */
    public final void drawCurves(Canvas canvas) {

        if (curvePoints == null) return;

        int pointIndex = 0;

        Point start, bs, be, end;
        Float startBottomX, endBottomX;
        float m1, m2, y, b;
        boolean horiz;
        float x1, y1;
        Point[] p;

        for (int curve = 0; curve < curvePoints.length; ++curve) {
            if (curvePoints[curve] == null || curvePoints[curve].length <= 0) continue;

            Integer curveColor = null;
            // Curves beyond the end of curveColors, or drawn with no colors set, are cyan.
            if (curveColors != null && curve < curveColors.length) curveColor = curveColors[curve];

            p = curvePoints[curve];

            Path path = new Path();
            bs = new Point(p[0].x, p[0].y);
            be = new Point(p[1].x, p[1].y);

            // Slope of the first segment; it is 0 when both points share a y, and the segment is
            // then treated as horizontal.
            m1 = (be.y == bs.y) ? 0 : (be.y - bs.y) / (float) (be.x - bs.x);
            horiz = Float.compare(0, m1) == 0;

            // This is the y-intercept of the first segment's line. startBottomX is where that line meets
            // plotBottom.
            b = bs.y - (m1 * bs.x);

            startBottomX = (horiz) ? null : (plotBottom - b) / m1;

            y1 = (horiz) ? bs.y : (m1 * plotLeft) + b;

            // Example: first points (100,300) and (200,200) give m1 = -1 and b = 400, so with
            // plotBottom 380 the line meets the bottom at x = 20. If plotLeft is 40, that lies
            // left of the plot, so the path starts at (40, 360), the line's y at plotLeft.
            if (startBottomX == null) {
                path.moveTo(plotLeft, y1);
            } else {
                path.moveTo((startBottomX < plotLeft) ? plotLeft : startBottomX, (startBottomX < plotLeft) ? y1
                        : plotBottom);
            }

            for (pointIndex = 1; pointIndex < p.length - 1; ++pointIndex) {
                // Inner points with x of 0 or less are pinned to plotLeft. The first and last
                // points only set the slopes of the end segments and are not vertices.
                x1 = (p[pointIndex].x > 0) ? p[pointIndex].x : plotLeft;

                path.lineTo(x1, p[pointIndex].y);
            }

            // The end mirrors the start: the last segment's line is extended to plotBottom, or, if
            // it is flat, drawn across to the x of the highest frequency. With only two points
            // this block is skipped and the path holds just its start.
            if (p.length > 2) {
                start = new Point(p[p.length - 2].x, p[p.length - 2].y);
                end = new Point(p[p.length - 1].x, p[p.length - 1].y);

                m2 = (end.y == start.y) ? 0 : (end.y - start.y) / (float) (end.x - start.x);
                horiz = Float.compare(0, m2) == 0;

                y = start.y - (m2 * start.x);

                endBottomX = (horiz) ? null : (plotBottom - y) / m2;
                if (endBottomX != null) path.lineTo(endBottomX, (plotBottom));
                else path.lineTo((float) freqToX((int) freqValues[freqValues.length - 1]), p[p.length - 1].y);
            }

            // curvePaint is shared by all curves, so its color is set on every pass.
            curvePaint.setColor((curveColor != null) ? curveColor : Color.CYAN);
            canvas.drawPath(path, curvePaint);
        }

    }

    /**
     * Draws the dB lines with left labels, then the frequency lines with bottom labels, then the
     * title at the top right.
     */
    public final void drawGrid(Canvas canvas) {
        int labelIndex, step, divmax, x1;

        boolean maj, hmaj, draw, text;

        int y1, y2;
        double base, log;
        double[] xVal;
        Paint.FontMetricsInt metrics;

        float cx, tx, ty, th, labelY, labelX;
        String label;

        Point st, en = new Point();
        st = new Point();

        st.x = plotLeft;
        en.x = (getRight() - getPaddingRight());

        divmax = gridDivisions;

        labelIndex = 0;

        // There is one step per dB. With the defaults, lines fall at steps 0, 3, 6 … 24, and step
        // 26 is drawn as the top line. Labels go at steps 0, 6, 12, 18 and 24, taking dbLabels in
        // order from the bottom up.
        for (step = 0; step <= divmax; ++step) {
            maj = step % dbRange == 0 ? true : false;
            hmaj = dbHalfRange == 0 ? false : step % dbHalfRange == 0;

            text = step % dbRange == 0;
            maj = maj ? maj : hmaj;

            draw = maj;

            // Steps that are neither major nor the last keep the old y and are not drawn.
            if (maj) st.y = en.y = (int) (plotBottom - (step * pixelsPerDb));
            else if (step == divmax) {
                st.y = en.y = plotBottom - plotHeight;
                draw = true;
            }

            if (draw) canvas.drawLine(st.x, st.y, en.x, en.y, gridPaint);

            if (!text || labelIndex >= dbLabels.length) continue;

            label = dbLabels[labelIndex++];

            metrics = textPaint.getFontMetricsInt();
            // Offset from the font metrics added to the baseline, so the label sits about centered
            // on its line.
            th = ((metrics.bottom - metrics.top) / 2 + metrics.bottom) / 2f;
            ty = st.y + th;
            // dB labels are centered horizontally in the left margin.
            cx = (leftMargin / 2f) + getPaddingLeft();

            tx = cx - (textPaint.measureText(label) / 2);

            canvas.drawText(label, tx, ty, textPaint);
        }

        // X axis: logarithmic frequency scale
        base = freqValues[freqValues.length - 1];
        log = Math.log(freqValues[0]);
        // Same log mapping as freqToX, kept as offsets from plotLeft.
        base = (Math.log(base) / log) - 1;
        xVal = new double[freqValues.length];
        for (step = 0; step < freqValues.length; ++step) {
            xVal[step] = (((Math.log(freqValues[step]) / log) - 1) / base) * plotWidth;
        }

        labelIndex = 0;

        y1 = getPaddingTop() + topMargin;
        y2 = plotBottom;
        st.y = y1;
        en.y = y2;

        for (step = 0; step < xVal.length; ++step) {
            x1 = (int) (plotLeft + xVal[step]);

            st.x = en.x = x1;
            canvas.drawLine(st.x, st.y, en.x, en.y, gridPaint);

            // Both arrays ascend, so only the next wanted label can match; with the defaults all
            // 10 labels are found.
            if (labelIndex >= freqLabelValues.length || freqValues[step] != freqLabelValues[labelIndex]) continue;

            label = freqLabels[labelIndex++];
            // Frequency labels are centered in the bottom margin, below plotBottom.
            labelY = getHeight() - getPaddingBottom() - bottomMargin / 2f;

            metrics = textPaint.getFontMetricsInt();
            th = ((metrics.bottom - metrics.top) / 2 + metrics.bottom) / 2f;
            labelY += th;
            labelX = (float) st.x;

            canvas.drawText(label, labelX - (textPaint.measureText(label) / 2),
                    labelY, textPaint);
        }

        metrics = textPaint.getFontMetricsInt();
        th = ((metrics.bottom - metrics.top) / 2 + metrics.bottom) / 2f;
        // The title is right-aligned and centered in the top margin, drawn with the label paint.
        canvas.drawText(
                title,
                getWidth() - getPaddingEnd() - textPaint.measureText(title),
                getPaddingTop()
                        + topMargin
                        / 2f
                        + th, textPaint);
    }


    /**
     * x goes through freqToX and y comes from the dB level. With plotBottom 380, pixelsPerDb 10
     * and dbOffset 24, a level of -12 dB maps to 380 - 12 * 10 = 260. This method depends on the
     * values set by onSizeChanged.
     */
    public final void computeCurvePoints() {
        int curve, pt;
        int x, y;
        double y2;
        Point[] points, srcPt;

        if (curveData == null) return;

        curvePoints = new Point[curveData.length][];
        for (curve = 0; curve < curveData.length; ++curve) {
            srcPt = curveData[curve];
            // A null curve stays null in curvePoints, and drawCurves skips it.
            if (srcPt == null) continue;

            points = curvePoints[curve] = new Point[srcPt.length];
            for (pt = 0; pt < srcPt.length; ++pt) {
                x = srcPt[pt].x;
                y = srcPt[pt].y;
                y2 = plotBottom - ((y + dbOffset) * pixelsPerDb);

                points[pt] = new Point((int) freqToX(x), (int) y2);
            }
        }
    }

    /**
     * Restarts the render thread only if it had stopped, since surfaceCreated returns at once
     * while running is set.
     */
    @Override
    public final void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        surfaceCreated(surfaceHolder);
    }

    @Override
    public final void surfaceCreated(SurfaceHolder surfaceHolder) {
        // This check keeps a second render thread from starting; dirty makes the first pass build
        // curvePoints.
        if (running) return;
        running = true;
        dirty = true;
        new Thread(this).start();
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // The loop reads running only after it is woken from lock.wait(), so it is woken here.
        synchronized (lock) {
            running = false;
            lock.notifyAll();
        }
    }

    /**
     * Example: if the height is 400 with no padding and bottomMargin is 20 px, plotBottom is 380;
     * pixelsPerDb is then plotHeight / 26.
     */
    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        plotLeft = getPaddingLeft() + leftMargin;
        plotBottom = getHeight() - getPaddingBottom() - bottomMargin;
        plotWidth = getWidth() - plotLeft - getPaddingRight();
        plotHeight = plotBottom - getPaddingTop() - topMargin;

        pixelsPerDb = plotHeight / (float) gridDivisions;
    }

    /**
     * Each pass holds lock while it computes and draws, and lock.wait() releases it until a
     * notify. A wake-up with running still true draws another frame, and an interrupt is only
     * logged.
     */
    @Override
    public final void run() {
        while (running) {
            synchronized (lock) {
                try {
                    if (dirty) computeCurvePoints();
                    drawFrame();
                    lock.wait();
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Stores the caller's array itself; it is converted on the render thread's next pass.
     */
    public void setCurve(Point[][] curve) {
        this.curveData = curve;
    }

    /**
     * Colors are matched to curves by index.
     */
    public void setCurveColor(int[] color) {
        this.curveColors = color;
    }

    /**
     * The array needs at least two integer labels, because updateDbRange reads the first two;
     * pixelsPerDb is then recomputed as in onSizeChanged.
     */
    public void setLabel(String[] label) {
        dbLabels = new String[label.length];
        System.arraycopy(label, 0, dbLabels, 0, label.length);

        updateDbRange();
        pixelsPerDb = plotHeight / (float) gridDivisions;
    }
}
