package app.worker;

import java.lang.ref.Reference;
import java.net.Socket;
import java.util.ArrayList;

/*
 * Stand-in for OkHttp's RealConnection as the ConnectionPool cleanup reads it: its socket, who uses it, and since
 * when it is idle.
 */
public final class ScheduledTask {
    public Socket socket;
    public final ArrayList<Reference<Object>> users = new ArrayList<>();
    public long idleAtNanos = Long.MAX_VALUE;
}
