/*
 * Stand-in for ConstraintLayout's solver LinearSystem (obfuscated): k(anchor) = createObjectVariable, one variable
 * per object; d(variable, value) = addEquality, which fixes the variable at the value.
 */
package solver;

import java.util.IdentityHashMap;
import java.util.Map;

public class LinearSystem {
    public final Map<Object, SolverVariable> variables = new IdentityHashMap<>();

    public SolverVariable k(Object anchor) {
        SolverVariable variable = variables.get(anchor);
        if (variable == null) {
            variable = new SolverVariable(anchor);
            variables.put(anchor, variable);
        }
        return variable;
    }

    public void d(SolverVariable variable, int value) {
        variable.computedValue = value;
    }
}
