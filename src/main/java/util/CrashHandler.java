package util;

import android.content.Context;
import android.util.Log;

/**
 * The process-wide handler for uncaught exceptions that MainActivity installs: it logs the crash and hands on to
 * the handler that was installed before it (the system's, which ends the process).
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    public final Context context;
    public final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    public CrashHandler(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e("CrashHandler", AppInfo.getName(context) + " crashed in " + thread.getName(), throwable);
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
