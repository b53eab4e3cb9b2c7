/*
 * Stand-in for ConstraintLayout's solver ConstraintWidgetContainer: the widget that holds the others.
 */
package androidx.constraintlayout.solver.widgets;

public class ConstraintWidgetContainer extends ConstraintWidget {
}
