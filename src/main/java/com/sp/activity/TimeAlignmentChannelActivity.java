/*
 * Edits one channel slot's delay and gain; the slot comes from the "time alignment.extra.channel"
 * intent extra. Seek bar moves are snapped to delayStep and written to viewState. ChannelHandler
 * then sends them, with at most one send message pending at a time, and each send reads the delay
 * at that moment so it carries the latest value. Device callbacks for this slot redraw the bar and
 * labels, and any subwoofer stereo change closes the screen.
 */
package com.sp.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prology.R;
import com.sp.widget.NumberSeekBar;

import java.lang.ref.WeakReference;

import state.DspSettings;
import app.bluetooth.sync.CallbackRegistry;
import app.clicks.ClickDispatcher;
import app.clicks.ConfiguredActivity;

public class TimeAlignmentChannelActivity
   extends ConfiguredActivity
   implements CallbackRegistry.TimeAlignmentListener,
              CallbackRegistry.SubwooferStereoListener
{
   public static final int DEFAULT_INDEX = 0;

   /**
    * Titles for layouts other than carType 8, indexed by the slot number from the extra.
    */
   public final int[] titleResIds = new int[]{
      R.string.time_alignment_front_left,
      R.string.time_alignment_front_right,
      R.string.time_alignment_rear_left,
      R.string.time_alignment_rear_right,
      R.string.time_alignment_subwoofer_left,
      R.string.time_alignment_subwoofer_right};

   /**
    * The same for carType 8, where TimeAlignmentActivity puts the middle pair in slots 2 and 3.
    */
   public final int[] eightChannelTitleResIds = new int[]{
      R.string.time_alignment_front_left,
      R.string.time_alignment_front_right,
      R.string.time_alignment_middle_left,
      R.string.time_alignment_middle_right,
      R.string.time_alignment_rear_left,
      R.string.time_alignment_rear_right,
      R.string.time_alignment_subwoofer_left,
      R.string.time_alignment_subwoofer_right};

   public final ChannelSeekBarListener seekBarListener = new ChannelSeekBarListener();

   public final ClickDispatcher clickListener = new ClickDispatcher(this,10);

   /**
    * The same slot the main screen uses for the left or mono subwoofer, carType - 2.
    */
   public int subwooferIndex;
   public int channel;
   public ChannelHandler handler;

   public TextView titleText;

   public TextView gainText;

   public NumberSeekBar delaySeekBar;

   private final class ChannelSeekBarListener
      implements SeekBar.OnSeekBarChangeListener
   {
      @Override
      public void onProgressChanged(SeekBar seekBar,int progress,boolean fromUser)
      {
         if(fromUser)
         {
            short newDelay;

            // Snaps to the nearest multiple of delayStep: with delayStep 5, progress 12 gives 12 /
            // 5 = 2.4, rounded to 2, so 10. Only a changed delay vibrates, updates viewState and
            // schedules a send, so moves within one step do nothing.
            newDelay = (short)(Math.round((float)progress / viewState.dsp.timeAlignment.delayStep) * viewState.dsp.timeAlignment.delayStep);

            if(viewState.dsp.timeAlignment.delays[channel] != newDelay)
            {
               deviceManager.vibrateOnTouch();

               viewState.dsp.timeAlignment.delays[channel] = newDelay;
               scheduleSend();
            }
         }

         // Runs for programmatic setProgress calls too, so the label follows updateSeekBar as well
         // as drags.
         updateDelayLabel();
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar)
      {
         deviceManager.vibrateOnTouch();
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar)
      {
      }
   }

   /**
    * Runs on the looper it is given, the main looper here, and turns message 1 into a delay
    * command for the current slot.
    */
   public final class ChannelHandler
      extends Handler
   {
      public final WeakReference<Context> contextRef;

      public ChannelHandler(Looper looper,Context context)
      {
         super(looper);

         contextRef = new WeakReference<>(context);
      }

      @Override
      public final void handleMessage(Message msg)
      {
         super.handleMessage(msg);

         Context context;

         context = contextRef.get();

         // Skips the send once the referenced context is gone.
         if(context == null)
         {
            return;
         }

         if(msg.what == 1)
         {
            byte[] command;

            // Three bytes: slot, low byte of the delay, high byte. A delay of 300 (0x012C) becomes
            // channel, 0x2C, 0x01.
            command = new byte[3];
            command[0] = (byte)channel;
            command[1] = (byte)viewState.dsp.timeAlignment.delays[channel];
            command[2] = (byte)((viewState.dsp.timeAlignment.delays[channel] & 0xFF00) >> 8);

            deviceManager.sendBytes(command,138,1);
         }
      }
   }

   @Override
   public final void onCreate(Bundle savedInstanceState)
   {
      LinearLayout mainLayout;
      LinearLayout contentLayout;
      ImageButton delaySubButton;
      ImageButton delayAddButton;
      ImageButton gainSubButton;
      ImageButton gainAddButton;

      super.onCreate(savedInstanceState);

      setContentView(R.layout.activity_time_alignment_channel);

      subwooferIndex = viewState.dsp.timeAlignment.carType - 2;
      // Falls back to slot 0, the front-left slot, when the extra is missing.
      channel = getIntent().getIntExtra("time alignment.extra.channel",0);

      handler = new ChannelHandler(getMainLooper(),this);

      mainLayout = findViewById(R.id.ll_time_alignment_channel);
      mainLayout.setOnClickListener(clickListener);

      contentLayout = findViewById(R.id.ll_time_alignment_channel_content);
      contentLayout.setOnClickListener(clickListener);

      titleText = findViewById(R.id.tv_time_alignment_channel_title);

      delaySubButton = findViewById(R.id.bn_time_alignment_channel_delay_sub);
      delayAddButton = findViewById(R.id.bn_time_alignment_channel_delay_add);
      delaySubButton.setOnClickListener(clickListener);
      delayAddButton.setOnClickListener(clickListener);

      delaySeekBar = findViewById(R.id.sb_time_alignment_delay);
      delaySeekBar.incrementProgressBy(viewState.dsp.timeAlignment.delayStep);
      delaySeekBar.setOnSeekBarChangeListener(seekBarListener);

      delaySeekBar.valueLabel = findViewById(R.id.tv_time_alignment_channel_delay);
      delaySeekBar.setMax(viewState.dsp.timeAlignment.maxDelay);

      gainSubButton = findViewById(R.id.bn_time_alignment_channel_gain_sub);
      gainAddButton = findViewById(R.id.bn_time_alignment_channel_gain_add);
      gainSubButton.setOnClickListener(clickListener);
      gainAddButton.setOnClickListener(clickListener);

      gainText = findViewById(R.id.tv_time_alignment_channel_gain);

      deviceManager.activityRegistry.activities.add(this);
      deviceManager.activityRegistry.listeners.add(this);
   }

   @Override
   public final void onDestroy()
   {
      deviceManager.activityRegistry.activities.remove(this);
      deviceManager.activityRegistry.listeners.remove(this);

      super.onDestroy();
   }

   @Override
   public final void onStart()
   {
      super.onStart();

      // In mono mode the subwoofer slot gets the plain subwoofer title, since the main screen
      // shows it through a single view. Otherwise the title list for the carType is indexed by
      // channel.
      if(viewState.dsp.subwoofer.subwooferCount > 0 && viewState.dsp.subwoofer.stereo == 0 && channel == subwooferIndex)
      {
         titleText.setText(R.string.subwoofer);
      }
      else
      {
         titleText.setText((viewState.dsp.timeAlignment.carType == 8 ? eightChannelTitleResIds : titleResIds)[channel]);
      }

      updateSeekBar();
      updateDelayLabel();
      updateGainLabel();
   }

   @Override
   public final void onSubwooferStereoRangeChanged()
   {
      // A subwoofer mode change rebinds the subwoofer slots on the main screen, so this editor
      // closes rather than stay on a slot that may no longer be shown.
      finish();
   }

   @Override
   public final void onSubwooferStereoChanged()
   {
      finish();
   }

   @Override
   public final void onTimeAlignmentSingleDelayChanged(byte[] command)
   {
      // Only care about the channel's delay update.
      if(channel != command[0])
      {
         return;
      }

      updateSeekBar();
      updateDelayLabel();
   }

   @Override
   public final void onTimeAlignmentSingleGainChanged(byte[] command)
   {
      // Only care about the channel's gain update.
      if(channel != command[0])
      {
         return;
      }

      updateGainLabel();
   }

   @Override
   public final void onTimeAlignmentUnitChanged()
   {

   }

   @Override
   public final void onTimeAlignmentAllDelayChanged()
   {
      updateSeekBar();
      updateDelayLabel();
      updateGainLabel();
   }

   @Override
   public final void onTimeAlignmentPositionChanged()
   {

   }

   /**
    * Throttles sends: while a message 1 is pending, further moves only update viewState. With
    * drags at 0, 30 and 80 ms, one send goes out at 100 ms and carries the delay set at 80 ms.
    */
   public final void scheduleSend()
   {
      if(handler.hasMessages(1))
      {
         return;
      }

      handler.sendEmptyMessageDelayed(1,100);
   }

   public final void updateSeekBar()
   {
      short delay;

      delay = viewState.dsp.timeAlignment.delays[channel];

      // If the progress changes, the listener sees fromUser false, so it only refreshes the label
      // and sends nothing back for a device report.
      delaySeekBar.setProgress(delay);
   }

   public final void updateDelayLabel()
   {
      short delay;

      delay = viewState.dsp.timeAlignment.delays[channel];

      delaySeekBar.setText(DspSettings.TimeAlignment.formatDelay(delay,viewState.dsp.timeAlignment.unit));
   }

   public final void updateGainLabel()
   {
      gainText.setText((int)viewState.dsp.timeAlignment.gains.get(viewState.dsp.timeAlignment.gainValues[channel]).byteValue() + getString(R.string.db));
   }

   /**
    * Sends the slot and its gainValues entry, an index into gains rather than the dB value, as a
    * two-byte command with 138 and 3.
    */
   public final void sendGain()
   {
      byte[] command;

      command = new byte[2];
      command[0] = (byte)channel;
      command[1] = viewState.dsp.timeAlignment.gainValues[channel];

      deviceManager.sendBytes(command,138,3);
   }
}
