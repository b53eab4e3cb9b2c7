package okhttp3.internal.connection;

import java.lang.ref.Reference;
import java.net.Socket;
import java.util.ArrayList;

/*
 * Stand-in for OkHttp's RealConnection as the ConnectionPool cleanup reads it: its socket, who uses it, and since
 * when it is idle.
 */
public final class RealConnection {
    public Socket socket;
    public final ArrayList<Reference<Object>> allocations = new ArrayList<>();
    public long idleAtNanos = Long.MAX_VALUE;
}
