/*
 * Shows the fader and balance values held in viewState.dspSettings.faderBalance on two seek bars
 * and a two-axis cross bar, and lets the user change them. When a seek bar moves, the new value is
 * written into that shared state and a delayed message is posted to CommandHandler. The handler
 * reads the state when the message runs and sends it to the device, using short or extended
 * commands according to the device protocol version. The device callbacks onFaderChanged,
 * onBalanceChanged, onFaderBalanceRangeChanged and onXoverTypeChanged redraw the controls from the
 * same state. The activity registers for those callbacks in onCreate and removes itself in
 * onDestroy.
 */
package com.sp.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import app.bluetooth.sync.CallbackRegistry;
import app.clicks.ExtendMenuActivity;
import app.clicks.ViewClickListener;
import app.image.ImageResourceCodec;

import com.prology.R;
import com.sp.widget.CrossSeekBar;
import com.sp.widget.FontButton;

import java.lang.ref.WeakReference;

public class FaderBalanceActivity extends ExtendMenuActivity implements
		CallbackRegistry.FaderBalanceListener,
		CallbackRegistry.XoverTypeListener {
    public FontButton allButton;
	public FontButton adjunctButton;
	public FontButton driverButton;
	public FontButton backSeatLeftButton;
	public FontButton backSeatRightButton;
	public SeekBar faderSeekBar;
	public SeekBar balanceSeekBar;
	public ImageResourceCodec formatter;
	public TextView rangeMidText;
	public TextView rangeMinText;
	public TextView rangeMaxText;
	public TextView balanceValueText;
	public FaderBalanceActivity.CommandHandler commandHandler;
	public CrossSeekBar crossSeekBar;
	public TextView faderValueText;

    /**
     * One listener instance serves all five position buttons that onCreate sets up.
     */
    public final ViewClickListener positionClickListener = new ViewClickListener(6, this);
	/**
	 * One instance is shared by the fader and balance bars, and onBarMoved tells them apart by
	 * view id.
	 */
	public final SeekBarListener seekListener = new SeekBarListener();
	public final CrossSeekBarListener crossListener = new CrossSeekBarListener();

    @Override
	public final void onXoverTypeChanged() {
		updateControlsEnabled();
	}

    @Override
	public final void onFaderChanged() {
		updateCrossBar();
		updateFaderBar();
	}

	/**
	 * Sends position as command 8, or as extended 138/23 when the device protocol version is 3 or
	 * higher.
	 */
	public final void sendListeningPosition(int position) {
		if(viewState.systemState.version < 3) {
			deviceManager.send(8, position);
		} else {
			deviceManager.sendExtended(138, 23, position);
		}
	}

	/**
	 * Speaker setup mode 1 or 2 disables only the fader side: the fader bar, the cross bar's Y
	 * axis and the five position buttons. This method never touches the balance bar or the cross
	 * bar's X axis. Any other mode enables everything listed here.
	 */
	public final void updateControlsEnabled() {
		boolean enabled = true;
		byte mode = viewState.dspSettings.speakerSetup.mode;
		if(mode == 1 || mode == 2) {
			enabled = false;
		}

		crossSeekBar.setEnableProgressY(enabled);
		faderSeekBar.setEnabled(enabled);
		driverButton.setEnabled(enabled);
		adjunctButton.setEnabled(enabled);
		allButton.setEnabled(enabled);
		backSeatLeftButton.setEnabled(enabled);
		backSeatRightButton.setEnabled(enabled);
	}

	public final void updateBalanceBar() {
		ProgressBar bar = this.balanceSeekBar;
        int range;
        byte balance;
		balance = this.viewState.dspSettings.faderBalance.balance;
		range = -this.viewState.dspSettings.faderBalance.range;
        ImageResourceCodec codec = this.formatter;
        codec.getClass();
        // Progress is the value shifted up by the range, because the bar starts at zero. With
        // range 7, balance -3 gives progress 4 and balance 7 gives 14, the bar's maximum. If
        // progress changes, the bar's listener rewrites the value label.
        bar.setProgress(Math.abs(range) + balance);
	}

	public final void updateFaderBar() {
		ProgressBar bar = this.faderSeekBar;
        int range;
        byte fader;
		fader = this.viewState.dspSettings.faderBalance.fader;
		range = -this.viewState.dspSettings.faderBalance.range;
        ImageResourceCodec codec = this.formatter;
        codec.getClass();
        // The fader gets the same shift as the balance in updateBalanceBar: range 7 and fader 2
        // give progress 9.
        bar.setProgress(Math.abs(range) + fader);
	}

	public final void updateCrossBar() {
        ImageResourceCodec codec = this.formatter;
        int range;
        byte balance;
        balance = this.viewState.dspSettings.faderBalance.balance;
        range = -this.viewState.dspSettings.faderBalance.range;

        codec.getClass();
        // X follows balance and Y follows fader, each shifted by the range exactly as on the
        // single bars.
        int progressX = Math.abs(range) + balance;
        codec = this.formatter;

        byte fader;
        fader = this.viewState.dspSettings.faderBalance.fader;
        range = -this.viewState.dspSettings.faderBalance.range;

		codec.getClass();
        int progressY = Math.abs(range) + fader;
		CrossSeekBar bar = this.crossSeekBar;
		// The fields are written directly, and then message 1 with arg1 0 is posted to the bar's
		// own handler. The bar therefore reacts on a later pass of its looper, not inside this
		// call.
		bar.progressX = progressX;
		bar.progressY = progressY;
        Message message = bar.handler.obtainMessage(1);
        message.arg1 = 0;
		bar.handler.sendMessage(message);
	}

	public final void updateRangeLabels() {
        TextView label = this.rangeMinText;
        ImageResourceCodec codec = this.formatter;
        // The three labels show -range, 0 and +range, each formatted by formatGain; range 7 gives
        // -7, 0 and 7.
        byte range = this.viewState.dspSettings.faderBalance.range;
        int value = -range;
        codec.getClass();
        label.setText(ImageResourceCodec.formatGain(this, value));
		label = this.rangeMidText;
		codec = this.formatter;
		value = 0;
		codec.getClass();
		label.setText(ImageResourceCodec.formatGain(this, value));
		label = this.rangeMaxText;
		codec = this.formatter;
		range = this.viewState.dspSettings.faderBalance.range;
		codec.getClass();
		label.setText(ImageResourceCodec.formatGain(this, range));
	}

    @Override
	public final void onBalanceChanged() {
		updateCrossBar();
		updateBalanceBar();
	}

    @Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fader_balance);
		title = getString(R.string.title_fader_balance);
        this.requestCode = 91;
		formatter = new ImageResourceCodec(8);
		// The handler runs on the main looper, the same thread as the seek bar callbacks. So the
		// hasMessages checks in onBarMoved and the sends in handleMessage never interleave.
		commandHandler = new FaderBalanceActivity.CommandHandler(getMainLooper(), this);
		rangeMinText = findViewById(R.id.tv_fader_balance_range_min);
		rangeMidText = findViewById(R.id.tv_fader_balance_range_mid);
		rangeMaxText = findViewById(R.id.tv_fader_balance_range_max);
		faderValueText = findViewById(R.id.tv_fader);
		faderSeekBar = findViewById(R.id.sb_fader);
		faderSeekBar.setOnSeekBarChangeListener(seekListener);

        ProgressBar bar = this.faderSeekBar;
        ImageResourceCodec codec = this.formatter;
        byte range = this.viewState.dspSettings.faderBalance.range;
        codec.getClass();
        // Max is twice the range, so the bar covers -range..+range. Range 7 gives max 14. The
        // maxima are set here and again when the range is reported (onFaderBalanceRangeChanged).
        bar.setMax(range - -range);

		balanceValueText = findViewById(R.id.tv_balance);
		balanceSeekBar = findViewById(R.id.sb_balance);
		balanceSeekBar.setOnSeekBarChangeListener(seekListener);
		bar = balanceSeekBar;
		codec = this.formatter;
		range = this.viewState.dspSettings.faderBalance.range;
		codec.getClass();

		bar.setMax(range - -range);
		crossSeekBar = findViewById(R.id.sb_fader_balance);
		crossSeekBar.setOnCrossSeekBarChangeListener(crossListener);
		codec = formatter;
		range = this.viewState.dspSettings.faderBalance.range;

		codec.getClass();
		crossSeekBar.setMax(range - -range);

		driverButton = findViewById(R.id.bn_driver);
		driverButton.setOnClickListener(this.positionClickListener);
		adjunctButton = findViewById(R.id.bn_adjunct);
		adjunctButton.setOnClickListener(this.positionClickListener);
		allButton = findViewById(R.id.bn_all);
		allButton.setOnClickListener(this.positionClickListener);
		backSeatLeftButton = findViewById(R.id.bn_back_seat_left);
		backSeatLeftButton.setOnClickListener(this.positionClickListener);
		backSeatRightButton = findViewById(R.id.bn_back_seat_right);
		backSeatRightButton.setOnClickListener(this.positionClickListener);
		// Sets the enabled state from the speaker mode already in the view state, before any
		// callback can arrive.
		updateControlsEnabled();
		// These registrations keep the activity in the callback lists until onDestroy removes
		// them.
		this.deviceManager.callbacks.faderBalanceListeners.add(this);
		this.deviceManager.callbacks.xoverTypeListeners.add(this);
	}

    @Override
	public final void onDestroy() {
		// The listeners are removed before super.onDestroy, so no device callback reaches the
		// activity after this point.
		this.deviceManager.callbacks.faderBalanceListeners.remove(this);
		this.deviceManager.callbacks.xoverTypeListeners.remove(this);
		super.onDestroy();
	}

    @Override
	public final void onStart() {
		super.onStart();
		updateCrossBar();
		updateRangeLabels();
		updateFaderBar();
		// onBarMoved also sets the value labels, but a setProgress that leaves progress unchanged
		// does not call the listener. So onStart writes both labels itself.
		TextView label = this.faderValueText;
		ImageResourceCodec codec = this.formatter;
		byte value = this.viewState.dspSettings.faderBalance.fader;
		codec.getClass();
		label.setText(ImageResourceCodec.formatSigned(this, value));
		updateBalanceBar();
		label = this.balanceValueText;
		codec = this.formatter;
		value = this.viewState.dspSettings.faderBalance.balance;
		codec.getClass();
		label.setText(ImageResourceCodec.formatSigned(this, value));
	}

    @Override
	public final void onFaderBalanceRangeChanged() {
		// range * 2 equals the range - -range used in onCreate. Only the two single bars and the
		// labels are rescaled here.
		faderSeekBar.setMax(viewState.dspSettings.faderBalance.range * 2);
		balanceSeekBar.setMax(viewState.dspSettings.faderBalance.range * 2);
		updateRangeLabels();
	}

    public final class CommandHandler extends Handler {
		/**
		 * The context is held weakly, and handleMessage drops any message once it has been
		 * collected.
		 */
		public final WeakReference<Context> contextRef;

        public CommandHandler(Looper looper, Context context) {
			super(looper);
			this.contextRef = new WeakReference<>(context);
		}

        @Override
		public final void handleMessage(Message message) {
			super.handleMessage(message);
            if (this.contextRef.get() == null) {
                return;
            }

			// Devices below protocol version 3 take the short command form.
			switch(message.what) {
			// Each case reads the view state when the message runs, not when it was posted. A
			// burst of moves inside the 100 ms delay therefore sends only the latest value.
			case 1:
                if(viewState.systemState.version < 3) {
                    deviceManager.send(12, viewState.dspSettings.faderBalance.fader);
                } else {
                    deviceManager.sendExtended(138, 20, viewState.dspSettings.faderBalance.fader);
                }
				break;
			case 2:
                if(viewState.systemState.version < 3) {
                    deviceManager.send(13, viewState.dspSettings.faderBalance.balance);
                } else {
                    deviceManager.sendExtended(138, 21, viewState.dspSettings.faderBalance.balance);
                }
				break;
			case 3:
                // Fader goes in byte 0 and balance in byte 1, in both the short and the extended
                // form.
                byte[] data = new byte[2];
				data[0] = FaderBalanceActivity.this.viewState.dspSettings.faderBalance.fader;
				data[1] = FaderBalanceActivity.this.viewState.dspSettings.faderBalance.balance;
                if(viewState.systemState.version < 3) {
                    deviceManager.sendBytes(14, data);
                } else {
                    deviceManager.sendExtendedBytes(data, 138, 22);
                }
			}

		}
	}

    /**
     * onCreate hands this object to the cross bar as its change listener.
     */
    public class CrossSeekBarListener implements CrossSeekBar.OnCrossSeekBarChangeListener {
        /** the screen the cross bar sends through (CrossSeekBar reads it) */
        public final FaderBalanceActivity activity = FaderBalanceActivity.this;
    }

    private class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
            onBarMoved(seekbar, progress, fromUser);
        }

        @Override
        public final void onStartTrackingTouch(SeekBar seekbar) {
            // This vibration marks the start of a drag; onBarMoved vibrates again on each change
            // of value.
            deviceManager.vibrateOnTouch();
        }

        @Override
        public final void onStopTrackingTouch(SeekBar seekbar) {
        }

        /**
         * fromUser is true only when the user moved the bar.
         */
        private void onBarMoved(SeekBar seekbar, int progress, boolean fromUser) {
            // Seek bar progress starts at zero, so shift it back by the range.
            if (seekbar.getId() == R.id.sb_fader) {
                if(fromUser) {
                    ImageResourceCodec codec = formatter;
                    int range = -viewState.dspSettings.faderBalance.range;
                    codec.getClass();
                    // Undoes the shift from updateFaderBar: with range 7, progress 10 gives fader
                    // 3 and progress 0 gives -7.
                    byte newFader = (byte) (progress - Math.abs(range));
                    // Nothing is stored or sent unless the value actually changed.
                    if(viewState.dspSettings.faderBalance.fader != newFader) {
                        deviceManager.vibrateOnTouch();
                        viewState.dspSettings.faderBalance.fader = newFader;
                        // At most one message 1 waits at a time. The first change posts it for 100
                        // ms later, and later changes in that window only update the state, which
                        // the handler reads when it runs.
                        if(!commandHandler.hasMessages(1)) {
                            commandHandler.sendEmptyMessageDelayed(1, 100L);
                        }
                    }
                }

                // The label is refreshed even when fromUser is false, so values that arrive from
                // device callbacks through updateFaderBar are shown too.
                TextView textView = faderValueText;
                byte fader = viewState.dspSettings.faderBalance.fader;
                textView.setText(ImageResourceCodec.formatSigned(FaderBalanceActivity.this, fader));
            } else if (seekbar.getId() == R.id.sb_balance) {
                if (fromUser) {
                    ImageResourceCodec codec = formatter;
                    int range = -viewState.dspSettings.faderBalance.range;
                    codec.getClass();
                    // The balance branch uses the same shift and throttling as the fader branch,
                    // with message 2.
                    byte newBalance = (byte) (progress - Math.abs(range));
                    if (viewState.dspSettings.faderBalance.balance != newBalance) {
                        deviceManager.vibrateOnTouch();
                        viewState.dspSettings.faderBalance.balance = newBalance;
                        if (!commandHandler.hasMessages(2)) {
                            commandHandler.sendEmptyMessageDelayed(2, 100L);
                        }
                    }
                }

                TextView textView = balanceValueText;
                byte balance = viewState.dspSettings.faderBalance.balance;
                textView.setText(ImageResourceCodec.formatSigned(FaderBalanceActivity.this, balance));
            }

            // Device-driven changes already redraw the cross bar in onFaderChanged and
            // onBalanceChanged, so only user moves sync it here.
            if(fromUser) {
                updateCrossBar();
            }
        }
    }
}
