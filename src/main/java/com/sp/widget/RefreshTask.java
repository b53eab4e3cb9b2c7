/*
 * Timer task that, on each tick, sends a message with what = 1 to its owner's handler.
 */
package com.sp.widget;

import android.os.Message;

import java.util.TimerTask;

public final class RefreshTask extends TimerTask {

	public final RotateImageView owner;
	public RefreshTask(RotateImageView owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		Message message = new Message();
		message.what = 1;
		owner.handler.sendMessage(message);
	}
}
