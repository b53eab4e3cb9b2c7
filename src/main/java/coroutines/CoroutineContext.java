package coroutines;

public interface CoroutineContext {

    /**
     * Nested element type; ContinuationKey extends it.
     */
    interface a_2 extends CoroutineContext {
    }

    a_2 get();
}
