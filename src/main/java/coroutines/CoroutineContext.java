package coroutines;

public interface CoroutineContext {

    /**
     * Nested element type.
     */
    interface a_2 extends CoroutineContext {
    }

    a_2 get();
}
