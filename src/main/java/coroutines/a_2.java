package coroutines;

/**
 * Generic in T, although neither method uses T.
 */
public interface a_2<T> {
    CoroutineContext b();

    void c(Object obj);
}
