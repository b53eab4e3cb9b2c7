/*
 * Stand-in for ConstraintLayout's solver ConstraintAnchor: its margin and its solver variable.
 */
package androidx.constraintlayout.solver.widgets;

import androidx.constraintlayout.solver.SolverVariable;

public class ConstraintAnchor {
    public int mMargin;
    public SolverVariable mSolverVariable;
}
