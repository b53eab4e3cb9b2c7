/*
 * Stand-in for ConstraintLayout's solver SolverVariable: a variable of the linear system and its value.
 */
package androidx.constraintlayout.solver;

public final class SolverVariable {
    public final Object owner;
    public float computedValue;

    public SolverVariable(Object owner) {
        this.owner = owner;
    }
}
