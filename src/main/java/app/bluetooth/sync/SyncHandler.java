/*
 * Runs on the given looper and turns link messages into head-unit sync state. A link-state message
 * updates the shared protocol object's flags and timers and notifies connection listeners. Two
 * codes become broadcasts, and one passes received bytes to parseCommand.
 */
package app.bluetooth.sync;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.Timer;

public final class SyncHandler extends Handler
{
	/**
	 * Held weakly so that queued messages do not keep the context alive; cases 1 and 4 use it, and
	 * the guard below returns before them once it is gone.
	 */
	public final WeakReference<Context> contextRef;
	public final HeadUnitProtocol syncManager;

	public SyncHandler(Looper looper, Context context)
	{
		super(looper);
		contextRef = new WeakReference<>(context);
		// Every SyncTimeoutTask created here gets this same object, so the handler and the task
		// act on the same flags and timers.
		syncManager = HeadUnitProtocol.getInstance();
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		Context context = contextRef.get();

		// Once the context is collected, every message but a link change (what 0) is dropped, so
		// the teardown still cancels the timers.
		if(context == null && msg.what != 0)
		{
			return;
		}

		HeadUnitProtocol sync = syncManager;

		// Codes other than 0, 1, 2 and 4 fall through the switch and are ignored.
		switch(msg.what)
		{
			case 0:
			{
				// arg1 == 0: connection gone, stop all timers; otherwise start the sync polling
				sync.connected = msg.arg1 != 0;
				if(msg.arg1 == 0)
				{
				    if(sync.silenceTask != null)
                    {
                        sync.silenceTask.cancel();
                        sync.silenceTask = null;
                    }

				    if(sync.silenceTimer != null)
                    {
                        sync.silenceTimer.cancel();
                        sync.silenceTimer.purge();
                        sync.silenceTimer = null;
                    }

				    if(sync.connectionWatcher != null)
                    {
                        sync.connectionWatcher.cancel();
                        sync.connectionWatcher = null;
                    }

				    if(sync.pollTimer != null)
                    {
                        sync.pollTimer.cancel();
                        sync.pollTimer.purge();
                        sync.pollTimer = null;
                    }

					sync.commandSink.obtainMessage(1, 0, -1).sendToTarget();
					sync.synced = false;

					for(CallbackRegistry.ConnectionListener l : sync.callbacks.connectionListeners)
                    {
                        l.onConnectionChanged(0);
                    }
				}
				else
				{
					sync.retryCount = 0;
					// A poll timer left from an earlier connect ends with its watcher first.
					if(sync.pollTimer != null)
					{
						sync.pollTimer.cancel();
					}
					sync.pollTimer = new Timer();
					sync.connectionWatcher = new SyncTimeoutTask(sync);
					// The first check runs 3 s after connect and then every 5 s. With retryCount
					// reset to 0, SyncTimeoutTask resends at 3, 8, 13, 18, 23 and 28 s, and at 33
					// s it disconnects if synced is still false.
					sync.pollTimer.schedule(sync.connectionWatcher, 3000, 5000);

					sync.commandSink.obtainMessage(1, 1, -1).sendToTarget();

					for(CallbackRegistry.ConnectionListener l : sync.callbacks.connectionListeners)
                    {
                        l.onConnectionChanged(1);
                    }
				}

				break;
			}
			case 1:
			{
				Intent intent = new Intent("bluetooth_sync_changed");
				intent.putExtra("bluetooth.extra.sync", msg.arg1);
				context.sendBroadcast(intent);
				break;
			}
			case 2:
			{
				// obj must be a byte array; any other type throws ClassCastException here.
				sync.parseCommand((byte[])msg.obj);
				break;
			}
			case 4:
			{
				Intent intent = new Intent("bluetooth_device_name");
				// The extra carries the device name the link reported.
				intent.putExtra("bluetooth.extra.device", msg.getData().getString("device_name"));
				context.sendBroadcast(intent);
				break;
			}
		}
	}
}
