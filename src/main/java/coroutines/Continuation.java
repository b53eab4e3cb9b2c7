/*
 * A resumable step's callback, with its context and the call that resumes it with a result.
 */
package coroutines;

public interface Continuation<T> {
    CoroutineContext getContext();

    void resumeWith(Object result);
}
