/*
 * Runs one of three background jobs chosen by type. The first hides the device-scan progress
 * indicator and must run on the UI thread because it touches views. The second drains a GATT
 * connection's output queue into the characteristic until the I/O thread is stopped. Any other
 * type runs an OkHttp ConnectionPool cleanup loop that evicts idle connections and sleeps until
 * the next one would expire. The two loops block the calling thread until they end.
 */
package app.clicks;

import android.view.View;

import codec.MessageBuffer;
import okhttp3.internal.Util;
import okhttp3.internal.connection.RealConnection;
import okhttp3.ConnectionPool;
import bluetooth.GattConnection;
import com.sp.activity.DeviceListActivity;

import java.nio.BufferOverflowException;

public final class QueueWorkerRunnable implements Runnable {
    /**
     * The type is compared only with 0 and 1, so any value other than those two, not just 2,
     * selects the pool cleanup.
     */
    public static final int DISMISS_PROGRESS = 0, SEND_QUEUED_MESSAGE = 1, THREAD_POOL_EXECUTOR = 2;

    public final int type;
    public final Object payload;

    public QueueWorkerRunnable(int type, Object payload) {
        this.type = type;
        this.payload = payload;
    }

    @Override
    public void run() {
        switch (type) {
            case DISMISS_PROGRESS: {
                DeviceListActivity activity = ((DeviceListActivity.ScanCallback) payload).activity;
                activity.progressView.setVisibility(View.INVISIBLE);
                // Clears the rotating flag as well as hiding the view, undoing both steps of
                // QueuedRunnable's show job.
                activity.progressView.rotating = false;
                break;
            }
            case SEND_QUEUED_MESSAGE:
                GattConnection.IoThread ioThread = (GattConnection.IoThread) payload;
                // Each pass holds the I/O thread object's monitor, which wait requires.
                while (!ioThread.stopped) {
                    synchronized (ioThread) {
                        Exception exception;
                        try {
                            // With an empty queue the pass goes straight to continue with no
                            // pause, so the loop keeps re-checking until a message arrives or
                            // stopped is set.
                            if (!ioThread.connection.outputQueue.isEmpty()) {
                                // pop message
                                byte[] message = ioThread.connection.outputQueue.poll();
                                if (message != null) {
                                    // Each message is encoded before the write; a
                                    // BufferOverflowException here ends the worker.
                                    byte[] encoded = MessageBuffer.encode(message);

                                    // BLE configure
                                    ioThread.connection.characteristic.setValue(encoded);
                                    ioThread.connection.gatt.writeCharacteristic(ioThread.connection.characteristic);

                                    // After issuing the write, the encoded bytes are reported to
                                    // the handler as message code 3.
                                    ioThread.connection.handler.obtainMessage(
                                            3, -1, -1, encoded).sendToTarget();
                                }
                                // short pause between writes
                                ioThread.wait(10L);
                            }
                            // Only normal passes reach this; both catch paths print the exception
                            // and return, which ends the worker for good.
                            continue;
                        } catch (BufferOverflowException e) {
                            exception = e;
                        } catch (InterruptedException e) {
                            exception = e;
                        }

                        exception.printStackTrace();
                        return;
                    }
                }
                break;
            default: {
                ConnectionPool scheduler = (ConnectionPool) payload;
                while (true) {
                    long now = System.nanoTime();
                    long waitNanos;
                    RealConnection longestIdle = null;
                    boolean evict = false;
                    synchronized (scheduler) {
                        // Starting at Long.MIN_VALUE makes the first idle connection seen always
                        // become longestIdle.
                        long longestIdleNanos = Long.MIN_VALUE;
                        int idleCount = 0;
                        int activeCount = 0;
                        for (RealConnection task : scheduler.connections) {
                            // A connection that still has allocations counts as active and is
                            // never a candidate for eviction.
                            if (scheduler.pruneAndGetAllocationCount(task, now) > 0) {
                                activeCount++;
                                continue;
                            }
                            idleCount++;
                            long idleNanos = now - task.idleAtNanos;
                            if (idleNanos > longestIdleNanos) {
                                longestIdle = task;
                                longestIdleNanos = idleNanos;
                            }
                        }
                        waitNanos = scheduler.keepAliveDurationNs;
                        // Everything is kept while the longest idle time is under the keep-alive
                        // and the idle count stays within maxIdleConnections. Example: keep-alive
                        // 300 s, longest idle 120 s, one idle connection with a maximum of 5, so
                        // the loop waits 180 s before scanning again.
                        if (longestIdleNanos < waitNanos && idleCount <= scheduler.maxIdleConnections) {
                            if (idleCount > 0) {
                                // wake up when the longest idle entry expires
                                waitNanos -= longestIdleNanos;
                            } else if (activeCount == 0) {
                                // nothing left to watch, stop cleaning up
                                scheduler.cleanupRunning = false;
                                // With no idle and no active connections, cleanupRunning is
                                // cleared and -1 makes the loop return.
                                waitNanos = -1L;
                            }
                        } else {
                            // evict the longest idle entry
                            scheduler.connections.remove(longestIdle);
                            evict = true;
                        }
                    }
                    if (evict) {
                        // The socket is closed outside the pool lock; a wait of 0 makes the loop
                        // rescan at once in case more connections need evicting.
                        Util.closeQuietly(longestIdle.socket);
                        waitNanos = 0L;
                    }
                    if (waitNanos == -1L) {
                        return;
                    }
                    if (waitNanos > 0L) {
                        // Splits the wait for Object.wait(millis, nanos): 2,500,000,001 ns gives
                        // 2500 ms plus 1 ns.
                        long millis = waitNanos / 1000000L;
                        long nanos = waitNanos - millis * 1000000L;
                        synchronized (scheduler) {
                            try {
                                // Waiting on the pool's monitor means a notify on the pool wakes
                                // cleanup early; an interrupt is swallowed and the loop just
                                // rescans.
                                scheduler.wait(millis, (int) nanos);
                            } catch (InterruptedException ignored) {
                            }
                        }
                    }
                }
            }
        }
    }

}
