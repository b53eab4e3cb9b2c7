/*
 * Stand-in for ConstraintLayout's solver ConstraintWidget, with the fields the code reads and sets:
 * mListDimensionBehaviors holds each dimension's behaviour as its enum ordinal + 1, mVisibility 8 is GONE.
 * getWidth() and getHeight() are 0 when GONE.
 */
package androidx.constraintlayout.solver.widgets;

public class ConstraintWidget {
    public final ConstraintAnchor mLeft = new ConstraintAnchor();
    public final ConstraintAnchor mTop = new ConstraintAnchor();
    public final ConstraintAnchor mRight = new ConstraintAnchor();
    public final ConstraintAnchor mBottom = new ConstraintAnchor();
    public final ConstraintAnchor mBaseline = new ConstraintAnchor();
    public final int[] mListDimensionBehaviors = new int[2];
    public int mHorizontalResolution;
    public int mVerticalResolution;
    public int mWidth;
    public int mHeight;
    public int mX;
    public int mY;
    public int mBaselineDistance;
    public int mMinWidth;
    public int mMinHeight;
    public int mVisibility;

    public int getWidth() {
        return mVisibility == 8 ? 0 : mWidth;
    }

    public int getHeight() {
        return mVisibility == 8 ? 0 : mHeight;
    }
}
