/*
 * Stand-in for androidx.appcompat.widget.WithHint: a view that gives a hint to the input field inside it.
 */
package androidx.appcompat.widget;

public interface WithHint {
    CharSequence getHint();
}
