package app.worker;

import java.lang.ref.Reference;
import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

/*
 * Stand-in for OkHttp's ConnectionPool (merged into QueueWorkerRunnable kind 2, which nothing in the app starts):
 * the pooled connections, how long an idle one is kept and how many idle ones may stay (OkHttp's defaults); the
 * cleanup loop itself is QueueWorkerRunnable's.
 */
public final class TaskScheduler {
    public final ArrayDeque<ScheduledTask> entries = new ArrayDeque<>();
    public long keepAliveNanos = TimeUnit.MINUTES.toNanos(5);
    public int maxIdleCount = 5;
    public boolean cleanupRunning;

    /** drops the users of a task that were collected without releasing it; returns how many still use it */
    public int pruneAndGetActiveCount(ScheduledTask task, long now) {
        Iterator<Reference<Object>> users = task.users.iterator();
        while (users.hasNext()) {
            if (users.next().get() == null) {
                users.remove();
                // a leaked task has been idle long enough to go at once
                if (task.users.isEmpty()) task.idleAtNanos = now - keepAliveNanos;
            }
        }
        return task.users.size();
    }
}
