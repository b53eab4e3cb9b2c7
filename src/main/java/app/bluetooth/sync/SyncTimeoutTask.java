package app.bluetooth.sync;

import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * This runs on a Timer thread, not the handler looper, so the fields it changes are shared with
 * SyncHandler.
 */
public final class SyncTimeoutTask extends TimerTask
{
	public final HeadUnitProtocol manager;

	public SyncTimeoutTask(HeadUnitProtocol sync)
	{
		manager = sync;
	}

	public void run()
	{
		HeadUnitProtocol sync = manager;

		if(!sync.synced)
		{
			// Six resends are sent at 3, 8, 13, 18, 23 and 28 s. The run at 33 s gives up.
			if(sync.retryCount < 6)
			{
				sync.retryCount += 1;
				sync.sendPrefixed(1, new byte[]{sync.deviceState.system.syncValue, (byte)0});
			}
			else
			{
				Log.w("d", "bluetooth sync timeout.");
				sync.disconnect();
				sync.commandSink.obtainMessage(1, 0, -1).sendToTarget();
				cancel();
			}
			return;
		}

		// synced: watch the chat link, giving up after three silent periods
		sync.silentPeriods = 0;
		sync.silenceTimer = new Timer();
		sync.silenceTask = new TimerTask()
        {
            public void run()
            {
                HeadUnitProtocol sync = manager;

                // The runs at 0, 5 and 10 s raise the count to 3. The run at 15 s disconnects if
                // it is still 3.
                if(sync.silentPeriods < 3)
                {
                    sync.silentPeriods += 1;
                }
                else
                {
                    Log.w("d", "bluetooth chat timeout.");
                    sync.disconnect();
                    cancel();
                }
            }
        };
		sync.silenceTimer.schedule(sync.silenceTask, 0, 5000);
		sync.commandSink.obtainMessage(1, 0, -1).sendToTarget();
		// This stops only this task. The timer that ran it stays alive.
		cancel();
	}
}
