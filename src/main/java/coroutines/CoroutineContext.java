/*
 * A context whose get() returns an Element, itself a context.
 */
package coroutines;

public interface CoroutineContext {

    /**
     * Nested element type.
     */
    interface Element extends CoroutineContext {
    }

    Element get();
}
