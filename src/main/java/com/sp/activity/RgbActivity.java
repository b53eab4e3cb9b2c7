/*
 * Lets the user set the RGB colour of one lighting zone through a colour knob, three channel seek
 * bars and an auto switch, and keeps those controls in step with the device. A user edit writes
 * the new byte into viewState.colors at the current zone index and schedules a delayed
 * CommandHandler message for that channel. When the message runs, it sends that channel's current
 * value and the zone through deviceManager. Device notifications arrive through the SkinListener
 * callbacks, which redraw only when their zone matches this.zone. The listener is registered in
 * onCreate and removed in onDestroy, and onStart reloads every control from viewState.
 */
package com.sp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import app.bluetooth.sync.CallbackRegistry;
import app.clicks.RegisteredActivity;
import app.clicks.ViewClickListener;
import app.image.ImageResourceCodec;

import com.prology.R;
import com.sp.widget.knob.RgbCircleView;

import java.lang.ref.WeakReference;

import knob.KnobView;

public class RgbActivity extends RegisteredActivity implements CallbackRegistry.SkinListener {
    /**
     * Zone used when the launching intent carries no zone, or one outside 0 to 3; 0 also selects
     * the all-zones title in onCreate.
     */
    public static final int DEFAULT_ZONE = 0;

    public SeekBar autoBar;
    public RgbCircleView knob;

    public TextView redText;
    public SeekBar redBar;
    public TextView greenText;
    public SeekBar greenBar;
    public TextView blueText;
    public SeekBar blueBar;

    /**
     * Index into the per-zone arrays of viewState.colors, fixed once in onCreate to a value from 0
     * to 3, and sent as the last byte of every command.
     */
    public int zone;
    /**
     * Coalesces channel sends: what values 1, 2 and 3 are red, green and blue, and at most one of
     * each is pending at a time.
     */
    public CommandHandler commandHandler;
    public ImageResourceCodec formatter;

    /**
     * Shared by all nine preset colour buttons wired in onCreate.
     */
    public final ViewClickListener colourClickListener = new ViewClickListener(9, this);

    /**
     * Reacts to the circular colour picker, which reports all three channels in a single value.
     */
    public final KnobView.KnobListener knobListener = new KnobView.KnobListener() {

        @Override
        public final void onTrackingStarted() {
            // Vibrates once when a knob drag begins, in addition to the vibration on each change
            // below.
            RgbActivity.this.deviceManager.vibrateOnTouch();
        }

        @Override
        public final void onTrackingStopped() {
        }

        @Override
        public final void onProgressChanged(KnobView sb, int value, boolean fromuser) {
            // Only user drags write to viewState and schedule sends; programmatic knob changes
            // fall through to the bar refresh at the end.
            if (fromuser) {
                // The knob reports the color packed as 0xRRGGBB
                byte r = (byte) (value >> 16);
                // Each cast keeps the low 8 bits of its shift, so 0x12AB34 gives r 0x12, g 0xAB
                // and b 0x34; g is stored as the signed byte -85 and shown again as 171 by
                // Byte.toUnsignedInt in updateGreenBar.
                byte g = (byte) (value >> 8);
                byte b = (byte) (value);

                // One vibration per knob event when any channel differs, not one per changed
                // channel.
                if (
                    (RgbActivity.this.viewState.colors.red[RgbActivity.this.zone] != r)
                        || (RgbActivity.this.viewState.colors.green[RgbActivity.this.zone] != g)
                        || (RgbActivity.this.viewState.colors.blue[RgbActivity.this.zone] != b)
                ) {
                    RgbActivity.this.deviceManager.vibrateOnTouch();
                }

                if (RgbActivity.this.viewState.colors.red[RgbActivity.this.zone] != r) {
                    RgbActivity.this.viewState.colors.red[RgbActivity.this.zone] = r;
                    // A red send that is already queued is left as it is. Because handleMessage
                    // reads the array when it runs, that single send carries the latest red value,
                    // so a drag yields at most one red command per 100 ms.
                    if (!RgbActivity.this.commandHandler.hasMessages(1))
                        RgbActivity.this.commandHandler.sendEmptyMessageDelayed(1, 100);
                }

                if (RgbActivity.this.viewState.colors.green[RgbActivity.this.zone] != g) {
                    RgbActivity.this.viewState.colors.green[RgbActivity.this.zone] = g;
                    if (!RgbActivity.this.commandHandler.hasMessages(2))
                        RgbActivity.this.commandHandler.sendEmptyMessageDelayed(2, 100);
                }

                if (RgbActivity.this.viewState.colors.blue[RgbActivity.this.zone] != b) {
                    RgbActivity.this.viewState.colors.blue[RgbActivity.this.zone] = b;
                    if (!RgbActivity.this.commandHandler.hasMessages(3))
                        RgbActivity.this.commandHandler.sendEmptyMessageDelayed(3, 100);
                }

                // Any user edit on the knob turns auto off locally, even when no channel changed.
                RgbActivity.this.viewState.colors.auto[RgbActivity.this.zone] = false;
            }

            // setProgress on the bars calls seekListener with fromuser false, so these refreshes
            // only update the number labels and the auto bar position and schedule nothing.
            RgbActivity.this.updateRedBar();
            RgbActivity.this.updateGreenBar();
            RgbActivity.this.updateBlueBar();
            RgbActivity.this.updateAutoSwitch();
        }
    };

    /**
     * Shared by the red, green, blue and auto seek bars, which are told apart by view id.
     */
    public final SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public final void onProgressChanged(SeekBar sb, int value, boolean fromuser) {
            if (sb.getId() == R.id.sb_rgb_red) {
                if (fromuser) {
                    // The bar range is 0 to 255 from setMax in onCreate, so the cast maps 200 to
                    // the signed byte -56, and the unsigned read-back restores 200.
                    byte r = (byte) (value);

                    if (RgbActivity.this.viewState.colors.red[RgbActivity.this.zone] != r) {
                        RgbActivity.this.deviceManager.vibrateOnTouch();
                        // Vibration, storing and scheduling happen only on a real change, so
                        // repeated events at the same value do nothing here.
                        RgbActivity.this.viewState.colors.red[RgbActivity.this.zone] = r;
                        if (!RgbActivity.this.commandHandler.hasMessages(1))
                            RgbActivity.this.commandHandler.sendEmptyMessageDelayed(1, 100);
                    }

                    RgbActivity.this.viewState.colors.auto[RgbActivity.this.zone] = false;
                    RgbActivity.this.updateAutoSwitch();
                }

                // Runs for user and programmatic changes alike, so the label follows every
                // update*Bar call, including the 0 shown while auto is on.
                RgbActivity.this.redText.setText(Integer.toString(value));
            }
            else if (sb.getId() == R.id.sb_rgb_green) {
                if (fromuser) {
                    byte g = (byte) (value);

                    if (RgbActivity.this.viewState.colors.green[RgbActivity.this.zone] != g) {
                        RgbActivity.this.deviceManager.vibrateOnTouch();
                        RgbActivity.this.viewState.colors.green[RgbActivity.this.zone] = g;
                        if (!RgbActivity.this.commandHandler.hasMessages(2))
                            RgbActivity.this.commandHandler.sendEmptyMessageDelayed(2, 100);
                    }

                    RgbActivity.this.viewState.colors.auto[RgbActivity.this.zone] = false;
                    RgbActivity.this.updateAutoSwitch();
                }

                RgbActivity.this.greenText.setText(Integer.toString(value));
            }
            else if (sb.getId() == R.id.sb_rgb_blue) {
                if (fromuser) {
                    byte b = (byte) (value);

                    if (RgbActivity.this.viewState.colors.blue[RgbActivity.this.zone] != b) {
                        RgbActivity.this.deviceManager.vibrateOnTouch();
                        RgbActivity.this.viewState.colors.blue[RgbActivity.this.zone] = b;
                        if (!RgbActivity.this.commandHandler.hasMessages(3))
                            RgbActivity.this.commandHandler.sendEmptyMessageDelayed(3, 100);
                    }

                    RgbActivity.this.viewState.colors.auto[RgbActivity.this.zone] = false;
                    RgbActivity.this.updateAutoSwitch();
                }

                RgbActivity.this.blueText.setText(Integer.toString(value));
            }
            else if (sb.getId() == R.id.sb_rgb_auto) {
                if (fromuser) {
                    // The auto bar acts as a switch: any non-zero progress means auto is on.
                    RgbActivity.this.viewState.colors.auto[RgbActivity.this.zone] = value != 0;

                    // Payload is the flag, 1 or 0, followed by the zone byte.
                    byte[] buffer = { (byte) (value != 0 ? 0x00000001 : 0), (byte) RgbActivity.this.zone };

                    // Protocol versions below 3 use the legacy command codes
                    if (RgbActivity.this.viewState.info.version < 3)
                        RgbActivity.this.deviceManager.sendCommand(25, buffer);
                    else
                        RgbActivity.this.deviceManager.sendGroupCommand(buffer, 160, 8);

                    // Redrawing with auto on drives the three bars to 0; with auto off they return
                    // to the stored channel values.
                    RgbActivity.this.updateRedBar();
                    RgbActivity.this.updateGreenBar();
                    RgbActivity.this.updateBlueBar();
                }
            }
        }

        @Override
        public final void onStartTrackingTouch(SeekBar sb) {
            // Vibrates at the start of every drag on any of the four bars.
            RgbActivity.this.deviceManager.vibrateOnTouch();
        }

        @Override
        public final void onStopTrackingTouch(SeekBar sb) {
        }
    };

    @Override
    public final void onSkinBlueChanged(byte[] msg) {
        // The zone is the second byte when present; a message of one byte or less is treated as
        // zone 0.
        byte zone = (msg.length > 1) ? msg[1] : 0;

        // Updates for other zones are ignored because the bars show only this.zone.
        if (this.zone != zone) return;

        // Each of these messages refreshes only its own channel: this one blue, onSkinRedChanged red
        // and onSkinGreenChanged green.
        updateBlueBar();
    }

    @Override
    public final void onSkinAutoChanged(byte[] msg) {
        // An auto change alters what all three bars show, so every bar and the switch are redrawn.
        byte zone = (msg.length > 1) ? msg[1] : 0;

        if (this.zone != zone) return;

        updateRedBar();
        updateGreenBar();
        updateBlueBar();
        updateAutoSwitch();
    }

    @Override
    public final void onSkinRedChanged(byte[] msg) {
        byte zone = (msg.length > 1) ? msg[1] : 0;

        if (this.zone != zone) return;

        updateRedBar();
    }

    @Override
    public final void onSkinGreenChanged(byte[] msg) {
        byte zone = (msg.length > 1) ? msg[1] : 0;

        if (this.zone != zone) return;

        updateGreenBar();
    }

    @Override
    public final void onSkinRgbChanged(byte[] msg) {
        // In an RGB message the zone follows the three colour bytes at index 3, and defaults to 0
        // for shorter messages.
        byte zone = (msg.length > 3) ? msg[3] : 0;

        if (this.zone != zone) return;

        updateRedBar();
        updateGreenBar();
        updateBlueBar();
    }

    @Override
    public final void onSkinNumChanged() {
    }

    /** Sends the changed color channels to the device, throttled by delayed messages. */
    public final class CommandHandler extends Handler {

        /**
         * Held weakly so that a queued message does not keep the context alive; once the context
         * is collected, handleMessage does nothing.
         */
        public final WeakReference<Context> contextRef;

        public CommandHandler(Looper looper, Context context) {
            super(looper);
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (this.contextRef.get() == null) return;

            if (msg.what == 1) {
                // Zone and channel are read when the message is delivered, not when it was queued,
                // so the latest stored value is sent.
                int zoneId = RgbActivity.this.zone;
                byte[] command = { RgbActivity.this.viewState.colors.red[zoneId], (byte) zoneId };

                // Below protocol version 3 this sends command 21; otherwise it sends a group
                // command with 160 and 4. Green and blue follow the same pattern with 22 and 5,
                // and 23 and 6.
                if (RgbActivity.this.viewState.info.version < 3)
                    RgbActivity.this.deviceManager.sendCommand(21, command);
                else
                    RgbActivity.this.deviceManager.sendGroupCommand(command, 160, 4);
            } else if (msg.what == 2) {
                int zoneId = RgbActivity.this.zone;
                byte[] command = { RgbActivity.this.viewState.colors.green[zoneId], (byte) zoneId };

                if (RgbActivity.this.viewState.info.version < 3)
                    RgbActivity.this.deviceManager.sendCommand(22, command);
                else
                    RgbActivity.this.deviceManager.sendGroupCommand(command, 160, 5);
            } else if (msg.what == 3) {
                int zoneId = RgbActivity.this.zone;
                byte[] command = { RgbActivity.this.viewState.colors.blue[zoneId], (byte) zoneId };

                if (RgbActivity.this.viewState.info.version < 3)
                    RgbActivity.this.deviceManager.sendCommand(23, command);
                else
                    RgbActivity.this.deviceManager.sendGroupCommand(command, 160, 6);
            } else if (msg.what == 4) {
                // Message 4 sends all three channels and the zone in one command: code 24, or
                // group value 7, depending on version.
                int zoneId = RgbActivity.this.zone;
                byte[] command = {
                    RgbActivity.this.viewState.colors.red[zoneId],
                    RgbActivity.this.viewState.colors.green[zoneId],
                    RgbActivity.this.viewState.colors.blue[zoneId],
                    (byte) zoneId,
                };

                if (RgbActivity.this.viewState.info.version < 3)
                    RgbActivity.this.deviceManager.sendCommand(24, command);
                else
                    RgbActivity.this.deviceManager.sendGroupCommand(command, 160, 7);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_rgb);

        final Intent intent = this.getIntent();
        // A missing extra yields -1, which the else branch below replaces with DEFAULT_ZONE, as it
        // does any value outside 0 to 3. This keeps zone within 0 to 3 before it is used as an
        // array index.
        this.zone = intent.getIntExtra("rgb.extra.zone", -1);

        if (this.zone == 1) {
            this.title = this.getString(R.string.title_rgb_zone_1);
        } else if (this.zone == 2) {
            this.title = this.getString(R.string.title_rgb_zone_2);
        } else if (this.zone == 3) {
            this.title = this.getString(R.string.title_rgb_zone_3);
        } else if (this.zone == 0) {
            this.title = this.getString(R.string.title_rgb_zone_all);
        } else {
            this.title = this.getString(R.string.title_rgb);
            this.zone = DEFAULT_ZONE;
        }

        this.requestCode = 91;

        this.formatter = new ImageResourceCodec(10);
        // Bound to the main looper, so channel sends run on the UI thread after their delay.
        this.commandHandler = new CommandHandler(this.getMainLooper(), this);
        this.redText = this.findViewById(R.id.tv_rgb_red);
        this.redBar = this.findViewById(R.id.sb_rgb_red);
        this.redBar.setOnSeekBarChangeListener(this.seekListener);
        // 255 is the largest unsigned byte, which matches how the update*Bar methods read channel
        // bytes back.
        this.redBar.setMax(255);
        this.greenText = this.findViewById(R.id.tv_rgb_green);
        this.greenBar = this.findViewById(R.id.sb_rgb_green);
        this.greenBar.setOnSeekBarChangeListener(this.seekListener);
        this.greenBar.setMax(255);
        this.blueText = this.findViewById(R.id.tv_rgb_blue);
        this.blueBar = this.findViewById(R.id.sb_rgb_blue);
        this.blueBar.setOnSeekBarChangeListener(this.seekListener);
        this.blueBar.setMax(255);
        this.knob = this.findViewById(R.id.sb_rgb);
        this.knob.setOnKnobListener(this.knobListener);

        final ImageButton red = this.findViewById(R.id.bn_rgb_color_red);
        final ImageButton pink = this.findViewById(R.id.bn_rgb_color_pink);
        final ImageButton purple = this.findViewById(R.id.bn_rgb_color_purple);
        final ImageButton blue = this.findViewById(R.id.bn_rgb_color_blue);
        final ImageButton cyan = this.findViewById(R.id.bn_rgb_color_cyan);
        final ImageButton green = this.findViewById(R.id.bn_rgb_color_green);
        final ImageButton yellow = this.findViewById(R.id.bn_rgb_color_yellow);
        final ImageButton orange = this.findViewById(R.id.bn_rgb_color_orange);
        final ImageButton white = this.findViewById(R.id.bn_rgb_color_white);
        final ImageButton[] buttons = { red, pink, purple, blue, cyan, green, yellow, orange, white };
        final int buttonCount = buttons.length;

        for (int i = 0; i < buttonCount; i++)
            buttons[i].setOnClickListener(this.colourClickListener);

        this.autoBar = (SeekBar) this.findViewById(R.id.sb_rgb_auto);
        this.autoBar.setOnSeekBarChangeListener(this.seekListener);
        // Registered only after every view is looked up, because each callback runs update methods
        // that use those views; onDestroy removes it.
        this.deviceManager.callbacks.skinListeners.add(this);
    }

    @Override
    public final void onDestroy() {
        this.deviceManager.callbacks.skinListeners.remove(this);
        super.onDestroy();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Reloads all controls from viewState so that they match it whenever the activity becomes
        // visible.
        this.updateRedBar();
        this.updateGreenBar();
        this.updateBlueBar();
        this.updateAutoSwitch();
    }

    public final void updateRedBar() {
        // While auto is on, the bar is forced to 0 whatever the stored red byte is; otherwise the
        // byte is read unsigned, so -1 shows as 255.
        this.redBar.setProgress(this.viewState.colors.auto[this.zone] ? 0 : Byte.toUnsignedInt(this.viewState.colors.red[this.zone]));
    }

    public final void updateGreenBar() {
        this.greenBar.setProgress(this.viewState.colors.auto[this.zone] ? 0 : Byte.toUnsignedInt(this.viewState.colors.green[this.zone]));
    }

    public final void updateBlueBar() {
        this.blueBar.setProgress(this.viewState.colors.auto[this.zone] ? 0 : Byte.toUnsignedInt(this.viewState.colors.blue[this.zone]));
    }

    public final void updateAutoSwitch() {
        // Progress 1 marks auto on and 0 marks it off, the same reading that seekListener applies
        // to user changes.
        if (this.viewState.colors.auto[this.zone])
            this.autoBar.setProgress(1);
        else this.autoBar.setProgress(0);
    }

    /**
     * Sends the low byte of value and then the zone, so 300 goes out as 44. It uses command 28
     * below protocol version 3 and a group command with 160 and 9 otherwise.
     */
    public final void sendBrightness(int value) {
        byte[] buffer = { (byte) value, (byte) this.zone };

        if (this.viewState.info.version < 3)
            this.deviceManager.sendCommand(28, buffer);
        else
            this.deviceManager.sendGroupCommand(buffer, 160, 9);
    }
}
