package okhttp3;

import java.lang.ref.Reference;
import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import okhttp3.internal.connection.RealConnection;

/*
 * Stand-in for OkHttp's ConnectionPool, as the cleanup in QueueWorkerRunnable kind 2 (which nothing in the app
 * starts) reads it: the pooled connections, how long an idle one is kept and how many idle ones may stay (OkHttp's
 * defaults); the cleanup loop itself is QueueWorkerRunnable's.
 */
public final class ConnectionPool {
    public final ArrayDeque<RealConnection> connections = new ArrayDeque<>();
    public long keepAliveDurationNs = TimeUnit.MINUTES.toNanos(5);
    public int maxIdleConnections = 5;
    public boolean cleanupRunning;

    /** drops the allocations of a connection that were collected without releasing it; returns how many are left */
    public int pruneAndGetAllocationCount(RealConnection connection, long now) {
        Iterator<Reference<Object>> allocations = connection.allocations.iterator();
        while (allocations.hasNext()) {
            if (allocations.next().get() == null) {
                allocations.remove();
                // a leaked connection has been idle long enough to go at once
                if (connection.allocations.isEmpty()) connection.idleAtNanos = now - keepAliveDurationNs;
            }
        }
        return connection.allocations.size();
    }
}
