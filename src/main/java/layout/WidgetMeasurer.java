package layout;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;

/**
 * 封装了小部件测量所用的数据
 */

public final class WidgetMeasurer {
    public final r.e_2 layout;
    public final ArrayList<r.d_2> widgets = new ArrayList<>();
    public final MeasureResult measureState = new MeasureResult();

    /**
     * 表示测量结果的内部类。
     */
    public static final class MeasureResult {
        public int measuredWidth;
        public int measuredHeight;
        public boolean measured;
        public int baseline;
        public boolean needsLayout;

        public int widthMode;
        public int heightMode;
        public int width;
        public int height;
        public int flags;
    }

    public WidgetMeasurer(r.e_2 layout) {
        this.layout = layout;
    }
    /**
     * 临时将Y、Z清零后设置布局宽高，再恢复它们（负值取0）并重新布局所属容器。
     * @param layout 约束布局
     * @param w 宽度
     * @param h 高度
     */
    public final void applyLayoutSize(r.e_2 layout, int w, int h) {
        int layoutPaddingRight = layout.Y;
        int layoutPaddingBottom = layout.Z;
        layout.Y = 0;
        layout.Z = 0;
        layout.D(w);
        layout.A(h);
        if (layoutPaddingRight < 0) {
            layout.Y = 0;
        } else {
            layout.Y = layoutPaddingRight;
        }
        if (layoutPaddingBottom < 0) {
            layout.Z = 0;
        } else {
            layout.Z = layoutPaddingBottom;
        }
        // Relays out this measurer's own layout, not the parameter, even when they differ.
        this.layout.G();
    }

    /**
     * 收集任一方向尺寸行为为3的小部件，并标记布局。
     * @param layout 约束布局
     */
    public final void collectMatchWidgets(r.e_2 layout) {
        // Rebuilt on every call so widgets from an earlier pass do not remain.
        widgets.clear();
        int childCount = layout.m0.size();
        for (int i = 0; i < childCount; i++) {
            r.d_2 widget = layout.m0.get(i);
            int[] mListDimensionBehaviors = widget.P;
            if (mListDimensionBehaviors[0] == 3 || mListDimensionBehaviors[1] == 3) {
                widgets.add(widget);
            }
        }
        // Set even when no widget matched.
        layout.o0.b = true;
    }

    /**
     * 测量回调的标记接口，实际测量由ConstraintLayout.b_2完成。
     */
    public interface MeasureCallback {
    }

    /**
     * 将小部件的尺寸行为和当前宽高交给回调测量，再把测得的宽高和基线写回小部件。
     * @param callback 测量过程的回调
     * @param widget 要测量的小部件
     * @param optimizeType 测量期间使用的标志
     * @return 回调设置的测量标记
     */
    public final boolean measure(MeasureCallback callback, r.d_2 widget, int optimizeType) {
        measureState.widthMode = widget.P[0];
        measureState.heightMode = widget.P[1];
        measureState.width = widget.l();
        measureState.height = widget.i();
        // Cleared so true is returned only if the callback sets it.
        measureState.measured = false;
        measureState.flags = optimizeType;
        boolean horizontalMatchParent = measureState.widthMode == 3;
        boolean verticalMatchParent = measureState.heightMode == 3;
        // Both directions test the same T; a mode 3 dimension counts only when T is above 0.
        boolean horizontalMatch = horizontalMatchParent && widget.T > 0;
        boolean verticalMatch = verticalMatchParent && widget.T > 0;
        // Mode 3 is passed as 1 here only; widget.P itself is left unchanged.
        if (horizontalMatch && widget.o[0] == 4) {
            measureState.widthMode = 1;
        }
        if (verticalMatch && widget.o[1] == 4) {
            measureState.heightMode = 1;
        }
        ((ConstraintLayout.b_2) callback).b(widget, measureState);
        widget.D(measureState.measuredWidth);
        widget.A(measureState.measuredHeight);
        widget.z = measureState.needsLayout;
        widget.X = measureState.baseline;
        widget.z = (widget.X > 0);
        // Reset so optimizeType does not carry over into the next measurement.
        measureState.flags = 0;
        return measureState.measured;
    }
}
