/*
 * Stand-in for ConstraintLayout's solver ConstraintWidget (obfuscated): anchors E left, F top, G right, H bottom,
 * I baseline; P the horizontal and vertical dimension behaviours; k, l the horizontal and vertical resolution
 * states; R width, S height; V x, W y; X baseline distance; Y, Z minimum width and height; d0 visibility.
 * l() and i() are getWidth() and getHeight(), 0 when GONE (8).
 */
package widgets;

public class ConstraintWidget {
    public final ConstraintAnchor E = new ConstraintAnchor();
    public final ConstraintAnchor F = new ConstraintAnchor();
    public final ConstraintAnchor G = new ConstraintAnchor();
    public final ConstraintAnchor H = new ConstraintAnchor();
    public final ConstraintAnchor I = new ConstraintAnchor();
    public final int[] P = new int[2];
    public int k;
    public int l;
    public int R;
    public int S;
    public int V;
    public int W;
    public int X;
    public int Y;
    public int Z;
    public int d0;

    public int l() {
        return d0 == 8 ? 0 : R;
    }

    public int i() {
        return d0 == 8 ? 0 : S;
    }
}
