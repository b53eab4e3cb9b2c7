/*
 * Stand-in for ConstraintLayout's solver ConstraintAnchor (obfuscated): g = margin, i = its solver variable.
 */
package widgets;

import solver.SolverVariable;

public class ConstraintAnchor {
    public int g;
    public SolverVariable i;
}
