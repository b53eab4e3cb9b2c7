package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart's LineDataSet, built from its entries, with the fields the code sets: mColors (the
 * first draws the line), mLineWidth in px, mMode as its enum ordinal + 1 (1 linear, 2 stepped, 3 cubic,
 * 4 horizontal bezier). The defaults are the library's.
 */
public class LineDataSet implements ILineDataSet {
    public final List<Entry> values;
    public List<Integer> mColors = new ArrayList<>(List.of(Color.rgb(140, 234, 255)));
    public boolean mDrawValues = true;
    public boolean mDrawFilled;
    public boolean mDrawCircles = true;
    public Drawable mFillDrawable;
    public float mLineWidth = Utils.convertDpToPixel(2.5f);
    public int mMode = 1;
    public IFillFormatter mFillFormatter;

    public LineDataSet(List<Entry> values) {
        this.values = values;
    }

    @Override
    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (Entry entry : values)
            max = Math.max(max, entry.y);
        return max;
    }

    @Override
    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (Entry entry : values)
            min = Math.min(min, entry.y);
        return min;
    }

    public float getXMax() {
        float max = -Float.MAX_VALUE;
        for (Entry entry : values)
            max = Math.max(max, entry.x);
        return max;
    }

    public float getXMin() {
        float min = Float.MAX_VALUE;
        for (Entry entry : values)
            min = Math.min(min, entry.x);
        return min;
    }
}
