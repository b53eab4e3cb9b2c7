/*
 * Builds a home screen with a main-volume knob, a subwoofer knob and one row per supported
 * feature, each row holding a single button. The feature rows come from the capability flags in
 * viewState.system. Knob drags write the new value into the shared viewState, then post a delayed
 * handler message that sends it through deviceManager, so a burst of changes goes out as one
 * command. Changes reported by the device arrive through the overridden callbacks, which redraw
 * the knobs and button states from viewState. The activity registers for subwoofer-setting
 * callbacks at the end of onCreate and unregisters in onDestroy.
 */
package com.sp.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.clicks.ClickDispatcher;
import app.clicks.BaseHomeActivity;

import com.prology.R;
import com.sp.widget.MarqueeTextView;
import com.sp.widget.ZoomImageButton;
import com.sp.widget.knob.ProgressKnobView;

import state.DeviceState;
import state.DspSettings;
import state.SystemState;

import app.bluetooth.sync.CallbackRegistry;

import app.image.ImageResourceCodec;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import knob.KnobView;

import util.AppUtils;

public class BoxHomeActivity extends BaseHomeActivity implements CallbackRegistry.SubwooferSettingsListener {
	public static final int DEFAULT_INDEX = 0;

	/**
	 * Progress equals the volume level directly, from 0 to volume.max.
	 */
	public ProgressKnobView mainVolumeKnob;
	public TextView mainVolumeText;
	/**
	 * Progress is offset so that 0 stands for subwoofer.min; updateSubwooferKnob and the listener
	 * convert in both directions.
	 */
	public ProgressKnobView subwooferKnob;
	public TextView subwooferVolumeText;

	public MessageHandler messageHandler;
	public ImageResourceCodec volumeHelper;
	public ZoomImageButton btMusicButton;
	public ZoomImageButton usbButton1;
	public ZoomImageButton usbButton2;
	public ZoomImageButton analogInButton;

	public final ClickDispatcher buttonClickListener = new ClickDispatcher(this, 0);

	/**
	 * Both knobs share this listener; the knobView argument tells which one moved.
	 */
	public final KnobView.KnobListener knobListener = new KnobView.KnobListener() {
		@Override
		public final void onTrackingStopped() {
		}

		@Override
		public final void onTrackingStarted() {
			// One vibration when a drag begins; onProgressChanged adds one per value step.
			deviceManager.vibrateOnTouch();
		}

		@Override
		public final void onProgressChanged(final KnobView knobView, final int progress, final boolean fromUser) {
			final BoxHomeActivity activity = BoxHomeActivity.this;
			if (knobView == activity.mainVolumeKnob) {
				// Only user changes write to viewState and schedule a send; calls with fromUser
				// false just refresh the label, so redrawing from device state does not send a
				// command back.
				if (fromUser) {
					byte vol = (byte) progress;
					// Vibration and scheduling happen only when the level actually changes, so
					// repeated callbacks at the same step do nothing.
					if (activity.viewState.dsp.volume.level != vol) {
						activity.deviceManager.vibrateOnTouch();
						activity.viewState.dsp.volume.level = vol;
						// If a send is already pending, it picks up this level, because the
						// handler reads viewState when it runs; a fast drag therefore yields at
						// most one command per 100 ms.
						if (!activity.messageHandler.hasMessages(1)) {
							activity.messageHandler.sendEmptyMessageDelayed(1, 100);
						}
					}
				}
				// A muted volume is shown as 0, while level keeps its stored value.
				activity.mainVolumeText.setText(activity.viewState.dsp.volume.isMuted() ? "0" : String.valueOf(activity.viewState.dsp.volume.level));
			} else if (knobView == activity.subwooferKnob) {
				if (fromUser) {
					// The knob starts at zero, the subwoofer level at its (negative) minimum
					byte subwooferLevel = (byte) (progress - Math.abs(BoxHomeActivity.this.viewState.dsp.subwoofer.min));
					if (activity.viewState.dsp.subwoofer.value != subwooferLevel) {
						activity.deviceManager.vibrateOnTouch();
						activity.viewState.dsp.subwoofer.value = subwooferLevel;
						// Same coalescing as the main volume, using message 2.
						if (!activity.messageHandler.hasMessages(2)) {
							activity.messageHandler.sendEmptyMessageDelayed(2, 100);
						}
					}
				}
				// The subwoofer label also reads 0 while the main volume is muted, matching
				// updateSubwooferKnob.
				activity.subwooferVolumeText.setText(activity.viewState.dsp.volume.isMuted() ? "0" : String.valueOf(activity.viewState.dsp.subwoofer.value));
			}
		}
	};

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_box_home);
		volumeHelper = new ImageResourceCodec(8);
		// Bound to the main looper, so the queued sends run on the main thread.
		messageHandler = new MessageHandler(getMainLooper(), this);
		final RelativeLayout mainVolumeControlLayout, subwooferLayout;
		mainVolumeControlLayout = (RelativeLayout) findViewById(R.id.ll_home_main_volume);
		mainVolumeText = (TextView) mainVolumeControlLayout.findViewById(R.id.tv_knob);
		mainVolumeKnob = (ProgressKnobView) mainVolumeControlLayout.findViewById(R.id.kv_seek);
		mainVolumeKnob.setOnKnobListener(knobListener);
		mainVolumeKnob.setMaxProgress(viewState.dsp.volume.max);

		MarqueeTextView mainLabel = (MarqueeTextView) mainVolumeControlLayout.findViewById(R.id.tv_knob_label);
		mainLabel.setText(getString(R.string.main_volume));

		final ImageButton addButton = (ImageButton) findViewById(R.id.bn_home_main_volume_add);
		addButton.setOnClickListener(buttonClickListener);
		final ImageButton subButton = (ImageButton) findViewById(R.id.bn_home_main_volume_sub);
		subButton.setOnClickListener(buttonClickListener);
		subwooferLayout = (RelativeLayout) findViewById(R.id.ll_home_subwoofer_volume);
		subwooferVolumeText = (TextView) subwooferLayout.findViewById(R.id.tv_knob);
		subwooferKnob = (ProgressKnobView) subwooferLayout.findViewById(R.id.kv_seek);
		subwooferKnob.setOnKnobListener(knobListener);
		// The knob spans the whole subwoofer range, shifted to start at zero.
		subwooferKnob.setMaxProgress(viewState.dsp.subwoofer.max - viewState.dsp.subwoofer.min);
		MarqueeTextView subLabel = (MarqueeTextView) subwooferLayout.findViewById(R.id.tv_knob_label);
		subLabel.setText(getString(R.string.subwoofer_volume));

		final ImageButton addButton2 = (ImageButton) findViewById(R.id.bn_home_subwoofer_volume_add);
		addButton2.setOnClickListener(buttonClickListener);
		final ImageButton subButton2 = (ImageButton) findViewById(R.id.bn_home_subwoofer_volume_sub);
		subButton2.setOnClickListener(buttonClickListener);

		// One button is counted per supported feature; the assignment blocks below must test
		// exactly these flags, or buttons.get(0) would run out or leave buttons with no image.
		int buttonCount = 0;
		final SystemState features = viewState.system;
		if (features.supportAnalogIn) buttonCount++;
		if (features.supportUsb) buttonCount++;
		if (features.supportCard) buttonCount++;
		if (features.hasBtMusic) buttonCount++;
		if (features.supportEq) buttonCount++;
		if (features.supportFaderBalance) buttonCount++;
		if (features.supportSubwooferLoudness) buttonCount++;
		if (features.supportTimeAlignment) buttonCount++;
		if (features.supportXover) buttonCount++;
		if (features.hasSettings) buttonCount++;
		final LinearLayout buttonRows;
		final LinearLayout.LayoutParams params;
		buttonRows = (LinearLayout) findViewById(R.id.ll_home_container);
		// Weight 1.0 gives every row an equal share of the container's free space.
		params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				1.0f
		);
		// 88 dp converted to pixels for this display.
		final int buttonSize = AppUtils.dpToPx(BoxHomeActivity.this, 88.0f);
		final LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				buttonSize,
				buttonSize,
				1.0f);
		final ArrayList<ZoomImageButton> buttons = new ArrayList<>();

		// Each row holds exactly one button, so rows and buttons are created in equal number.
		for (int i = 0; i < buttonCount; i++) {
			final LinearLayout horizontal = new LinearLayout(this);
			horizontal.setOrientation(LinearLayout.HORIZONTAL);
			horizontal.setLayoutParams(params);
			horizontal.setWeightSum(1.0f);

			final ZoomImageButton featureButton = new ZoomImageButton(this, null);
			featureButton.setLayoutParams(buttonParams);
			featureButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
			buttons.add(featureButton);
			horizontal.addView(featureButton);

			buttonRows.addView(horizontal);
		}

		// Buttons are handed out in a fixed order by taking and removing the head of the list. For
		// example, with only USB and EQ supported, the first row becomes USB (id 0) and the second
		// becomes EQ (id 4).
		if (features.supportAnalogIn) {
			// Only the source buttons are kept in fields, because refreshSource and the refresh
			// methods restyle them later.
			this.analogInButton = buttons.get(0);
			// All buttons share buttonClickListener; their distinct ids are what tell them apart.
			this.analogInButton.setId(3);
			this.analogInButton.setImageResource(R.drawable.ic_box_home_analog_in);
			this.analogInButton.setOnClickListener(this.buttonClickListener);
			buttons.remove(0);
		}
		if (features.supportUsb) {
			usbButton1 = buttons.get(0);
			usbButton1.setId(0);
			usbButton1.setImageResource(R.drawable.ic_box_home_usb);
			usbButton1.setOnClickListener(this.buttonClickListener);
			buttons.remove(0);
		}
		if (features.supportCard) {
			usbButton2 = buttons.get(0);
			usbButton2.setId(1);
			// The card button reuses the USB icon.
			usbButton2.setImageResource(R.drawable.ic_box_home_usb);
			usbButton2.setOnClickListener(this.buttonClickListener);
			buttons.remove(0);
		}
		if (features.hasBtMusic) {
			btMusicButton = buttons.get(0);
			btMusicButton.setId(2);
			btMusicButton.setImageResource(R.drawable.ic_box_home_bt_music);
			btMusicButton.setOnClickListener(this.buttonClickListener);
			buttons.remove(0);
		}
		if (features.supportEq) {
			ZoomImageButton featureButton = buttons.get(0);
			featureButton.setId(4);
			featureButton.setImageResource(R.drawable.ic_box_home_eq);
			featureButton.setOnClickListener(this.buttonClickListener);
			buttons.remove(0);
		}
		if (features.supportFaderBalance) {
			ZoomImageButton featureButton = buttons.get(0);
			featureButton.setId(5);
			featureButton.setImageResource(R.drawable.ic_box_home_fader_balance);
			featureButton.setOnClickListener(this.buttonClickListener);
			buttons.remove(0);
		}
		if (features.supportSubwooferLoudness) {
			ZoomImageButton featureButton = buttons.get(0);
			featureButton.setId(6);
			featureButton.setImageResource(R.drawable.ic_box_home_subwoofer_loudness);
			featureButton.setOnClickListener(this.buttonClickListener);
			buttons.remove(0);
		}
		if (features.supportTimeAlignment) {
			ZoomImageButton featureButton = buttons.get(0);
			featureButton.setId(7);
			featureButton.setImageResource(R.drawable.ic_box_home_time_alignment);
			featureButton.setOnClickListener(this.buttonClickListener);
			buttons.remove(0);
		}
		if (features.supportXover) {
			ZoomImageButton featureButton = buttons.get(0);
			featureButton.setId(8);
			featureButton.setImageResource(R.drawable.ic_box_home_xover);
			featureButton.setOnClickListener(this.buttonClickListener);
			buttons.remove(0);
		}
		if (features.hasSettings) {
			ZoomImageButton featureButton = buttons.get(0);
			featureButton.setId(10);
			featureButton.setImageResource(R.drawable.ic_box_home_setting);
			featureButton.setOnClickListener(this.buttonClickListener);
			buttons.remove(0);
		}
		// Registered after the knobs exist, because onSwfVolChanged and onSwfVolRangeChanged touch
		// subwooferKnob.
		deviceManager.callbacks.subwooferSettingsListeners.add(this);
	}

	@Override
	public final void onDestroy() {
		// Unregistering here keeps the callback list from holding the activity after it is
		// destroyed.
		deviceManager.callbacks.subwooferSettingsListeners.remove(this);
		super.onDestroy();
	}

	@Override
	public final void onStart() {
		super.onStart();
		// Resyncs every button and both knobs from viewState. refreshSource runs last, so the
		// current source's button ends up pulsing.
		refreshUsbIn();
		refreshCardIn();
		refreshMusicIn();
		refreshAuxIn();
		updateMainVolumeKnob();
		updateSubwooferKnob();
		refreshSource();
	}

	@Override
	public final void onVolumeRangeChanged() {
		// The max is updated first, so the level is then set against the new range.
		this.mainVolumeKnob.setMaxProgress(this.viewState.dsp.volume.max);
		updateMainVolumeKnob();
	}

	@Override
	public final void onMuteChanged() {
		// Mute affects both knobs, since each shows 0 while the main volume is muted.
		updateMainVolumeKnob();
		updateSubwooferKnob();
	}

	@Override
	public final void onVolumeChanged() {
		updateMainVolumeKnob();
	}

	/**
	 * These subwoofer callbacks need no UI change here; only the Swf volume and its range drive
	 * subwooferKnob.
	 */
	@Override
	public final void onSubwooferLevelChanged() {
	}

	@Override
	public final void onSwfCfRangeChanged() {
	}

	@Override
	public final void onSwfVolChanged() {
		updateSubwooferKnob();
	}

	@Override
	public final void onSwfCfChanged() {
	}

	@Override
	public final void onSubwooferLevelRangeChanged() {
	}

	@Override
	public final void onSwfVolRangeChanged() {
		DspSettings.SubwooferSettings sub = this.viewState.dsp.subwoofer;
		// The offset range depends on both min and max, so progress is recomputed after the new
		// range is applied.
		this.subwooferKnob.setMaxProgress(sub.max - sub.min);
		updateSubwooferKnob();
	}

	@Override
	public final void refreshAuxIn() {
		// The button is null when analog-in is unsupported and no button was created; each refresh
		// method has the same guard.
		if (this.analogInButton == null) {
			return;
		}
		if (this.viewState.analogIn.enabled) {
			this.analogInButton.setAlpha(1.0f);
			this.analogInButton.setEnabled(true);
		} else {
			// An unavailable source stays visible at 20% opacity but cannot be clicked.
			this.analogInButton.setAlpha(0.2f);
			this.analogInButton.setEnabled(false);
		}
	}

	@Override
	public final void refreshSource() {
		// Every source button's pulse is cleared first, so after a source switch at most the
		// current button keeps animating.
		if (this.analogInButton != null) {
			this.analogInButton.clearAnimation();
		}
		if (this.usbButton1 != null) {
			this.usbButton1.clearAnimation();
		}

		if (this.usbButton2 != null) {
			this.usbButton2.clearAnimation();
		}

		if (this.btMusicButton != null) {
			this.btMusicButton.clearAnimation();
		}

		// Alpha pulses from 0.5 to 1 and back, one second each way, until it is cleared.
		final Animation transAnimation = new AlphaAnimation(0.5f, 1.0f);
		transAnimation.setInterpolator(new LinearInterpolator());
		transAnimation.setDuration(1000L);
		transAnimation.setRepeatCount(Animation.INFINITE);
		transAnimation.setRepeatMode(Animation.REVERSE);
		// Source 3 maps to usbButton1, 4 to usbButton2, 5 to btMusicButton and 16 to
		// analogInButton; any other source leaves all four still.
		final int source = this.viewState.system.source;
		if (source != 3) {
			if (source != 4) {
				if (source != 5) {
					if (source == 16) {
						if (this.analogInButton != null) {
							this.analogInButton.startAnimation(transAnimation);
						}
					}
				} else {
					if (this.btMusicButton != null) {
						this.btMusicButton.startAnimation(transAnimation);
					}
				}
			} else {
				if (this.usbButton2 != null) {
					this.usbButton2.startAnimation(transAnimation);
				}
			}
		} else {
			if (this.usbButton1 != null) {
				this.usbButton1.startAnimation(transAnimation);
			}
		}
	}

	@Override
	public final void refreshUsbIn() {
		if (this.usbButton1 == null) {
			return;
		}
		// Index 1 of media.present drives the USB button; refreshCardIn uses index 2 for the card
		// button.
		if (this.viewState.media.present[1]) {
			this.usbButton1.setAlpha(1.0f);
			this.usbButton1.setEnabled(true);
		} else {
			this.usbButton1.setAlpha(0.2f);
			this.usbButton1.setEnabled(false);
		}
	}

	@Override
	public final void refreshCardIn() {
		if (this.usbButton2 == null) {
			return;
		}
		if (this.viewState.media.present[2]) {
			this.usbButton2.setAlpha(1.0f);
			this.usbButton2.setEnabled(true);
		} else {
			this.usbButton2.setAlpha(0.2f);
			this.usbButton2.setEnabled(false);
		}
	}

	@Override
	public final void refreshMusicIn() {
		if (this.btMusicButton == null) {
			return;
		}
		// The Bluetooth music button follows bluetooth.enabled rather than a media slot.
		if (this.viewState.bluetooth.enabled) {
			this.btMusicButton.setAlpha(1.0f);
			this.btMusicButton.setEnabled(true);
		} else {
			this.btMusicButton.setAlpha(0.2f);
			this.btMusicButton.setEnabled(false);
		}
	}

	public final void updateMainVolumeKnob() {
		// When muted, the knob shows empty without changing the stored level.
		mainVolumeKnob.setProgress(viewState.dsp.volume.isMuted() ? 0 : viewState.dsp.volume.level);
	}

	public final void updateSubwooferKnob() {
		// This is the inverse of the listener mapping: with min -12, a value of -3 gives progress
		// 9.
		subwooferKnob.setProgress(viewState.dsp.volume.isMuted() ? 0
				: Math.abs(viewState.dsp.subwoofer.min) + viewState.dsp.subwoofer.value);
	}

	/**
	 * Delivers the delayed sends queued by the knob listener: what 1 sends the main volume and
	 * what 2 sends the subwoofer value.
	 */
	public final class MessageHandler extends Handler {
		public final WeakReference<Context> contextRef;

		public MessageHandler(Looper looper, Context context) {
			super(looper);
			contextRef = new WeakReference<>(context);
		}

		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Once the context has been collected, pending sends are dropped.
			if (contextRef.get() == null) {
				return;
			}
			switch (msg.what) {
				// The level is read at delivery time, so the newest value from a drag burst is the
				// one sent.
				case 1: {
					DeviceState state = viewState;
					// Devices reporting a system.version below 3 receive the volume as command 7;
					// all others receive it as parameter 128 with 1.
					if (state.system.version < 3) {
						deviceManager.sendCommand(7, state.dsp.volume.level);
						break;
					}
					deviceManager.sendParameter(128, 1, state.dsp.volume.level);
					break;
				}
				case 2: {
					// The subwoofer value was already shifted back to the device range by the
					// listener, so it is sent unchanged.
					deviceManager.sendParameter(138, 9, viewState.dsp.subwoofer.value);
					break;
				}
			}

		}
	}
}
