/*
 * Stand-in for ConstraintLayout's solver LinearSystem: createObjectVariable gives one variable per object,
 * addEquality fixes the variable at the value.
 */
package androidx.constraintlayout.solver;

import java.util.IdentityHashMap;
import java.util.Map;

public class LinearSystem {
    public final Map<Object, SolverVariable> variables = new IdentityHashMap<>();

    public SolverVariable createObjectVariable(Object anchor) {
        SolverVariable variable = variables.get(anchor);
        if (variable == null) {
            variable = new SolverVariable(anchor);
            variables.put(anchor, variable);
        }
        return variable;
    }

    public void addEquality(SolverVariable variable, int value) {
        variable.computedValue = value;
    }
}
