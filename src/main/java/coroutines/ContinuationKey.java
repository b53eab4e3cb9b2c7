package coroutines;

import coroutines.CoroutineContext;

/**
 * Extends CoroutineContext.a_2, so it is also a CoroutineContext.
 */
public interface ContinuationKey extends CoroutineContext.a_2 {

    void cancel();

    a5.a_2 getContinuation();
}
