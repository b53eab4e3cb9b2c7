/*
 * Shows the time-alignment delay and gain of each channel slot around a car image, reading all
 * values from viewState.dsp and redrawing them when the device registry reports a change or a
 * child screen returns. onCreate binds up to eight slots of views. The two subwoofer slots
 * (carType - 2 and carType - 1) are bound separately by updateSubwooferLayout, which a stereo/mono
 * change can rebind later. The update methods share the three view arrays and skip null slots, so
 * loops over all eight slots work for either layout. onStart and onTimeAlignmentAllDelayChanged
 * redraw everything, while narrower callbacks redraw only the slots they name.
 */
package com.sp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.prology.R;
import com.sp.widget.FontButton;

import state.DspSettings;
import app.bluetooth.sync.CallbackRegistry;
import app.clicks.AnimatedImageListener;
import app.clicks.ClickDispatcher;
import app.clicks.BasePresetActivity;

/**
 * Main time alignment screen: shows each channel's delay and gain around a car image and keeps
 * them in step with profile and packet callbacks. Results for request code 9 refresh the car
 * image, results for 10 refresh the selected channel, and results for 11 (the unit wheel) refresh
 * the delays and the unit label.
 */
public class TimeAlignmentActivity
      extends BasePresetActivity
      implements CallbackRegistry.TimeAlignmentListener,
                 CallbackRegistry.SubwooferStereoListener
{
   public static final int DEFAULT_INDEX = 0;

   /**
    * Click handler shared by every button on this screen; the same instance is attached again
    * whenever updateSubwooferLayout swaps in new subwoofer views.
    */
   public final ClickDispatcher timeAlignmentClickListener = new ClickDispatcher(this,9);

   /**
    * Car size last drawn. updateCarImage compares against it and animates only when carSize
    * actually differs.
    */
   public int lastCarSize;

   /**
    * Slot indexes of the subwoofer pair, set from carType in onCreate.
    */
   public int leftChannel;
   public int rightChannel;

   /**
    * Slot whose values case 10 of onActivityResult redraws.
    */
   public int selectedChannel;

   public FontButton carTypeButton;

   /**
    * Indexed by slot and always sized 8; entries with no view in the current layout stay null.
    */
   public ImageButton[] channelButtons;
   public TextView[] delayTexts;
   public TextView[] gainTexts;

   public TextView positionText;

   public TextView unitText;
   public ImageView carImage;

   @Override
   public final void onCreate(Bundle savedInstanceState)
   {
      ImageButton positionSubButton;
      ImageButton positionAddButton;
      ImageButton unitSubButton;
      ImageButton unitAddButton;
      View sixChannelLeftLayout;
      View sixChannelRightLayout;
      View eightChannelLeftLayout;
      View eightChannelRightLayout;

      int[] channelButtonIds;
      int[] delayTextIds;
      int[] gainTextIds;

      super.onCreate(savedInstanceState);

      setContentView(R.layout.activity_time_alignment);

      title = getString(R.string.title_time_alignment);
      requestCode = 91;

      // A value no car size can match, so the first updateCarImage call from onStart never skips
      // the draw.
      lastCarSize = -1;

      // The subwoofer slots follow the speaker slots: carType 8 gives 6 and 7, right after the six
      // ids bound below.
      leftChannel = viewState.dsp.timeAlignment.carType - 2;
      rightChannel = viewState.dsp.timeAlignment.carType - 1;

      channelButtons = new ImageButton[8];
      delayTexts = new TextView[8];
      gainTexts = new TextView[8];

      carImage = findViewById(R.id.iv_time_alignment_car);

      // Each id array is in slot order, so an id's position is the channel index used with delays
      // and gainValues and by the channel editor's title lists.
      if(viewState.dsp.timeAlignment.carType == 8)
      {
         // The eight-channel layout adds the middle pair.
         channelButtonIds = new int[]{
            R.id.bn_time_alignment_channel_front_left,
            R.id.bn_time_alignment_channel_front_right,
            R.id.bn_time_alignment_channel_middle_left,
            R.id.bn_time_alignment_channel_middle_right,
            R.id.bn_time_alignment_channel_rear_left,
            R.id.bn_time_alignment_channel_rear_right};
         delayTextIds = new int[]{
            R.id.tv_time_alignment_delay_front_left,
            R.id.tv_time_alignment_delay_front_right,
            R.id.tv_time_alignment_delay_middle_left,
            R.id.tv_time_alignment_delay_middle_right,
            R.id.tv_time_alignment_delay_rear_left,
            R.id.tv_time_alignment_delay_rear_right};
         gainTextIds = new int[]{
            R.id.tv_time_alignment_gain_front_left,
            R.id.tv_time_alignment_gain_front_right,
            R.id.tv_time_alignment_gain_middle_left,
            R.id.tv_time_alignment_gain_middle_right,
            R.id.tv_time_alignment_gain_rear_left,
            R.id.tv_time_alignment_gain_rear_right};
      }
      else
      {
         channelButtonIds = new int[]{
            R.id.bn_time_alignment_channel_front_left,
            R.id.bn_time_alignment_channel_front_right,
            R.id.bn_time_alignment_channel_rear_left,
            R.id.bn_time_alignment_channel_rear_right};
         delayTextIds = new int[]{
            R.id.tv_time_alignment_delay_front_left,
            R.id.tv_time_alignment_delay_front_right,
            R.id.tv_time_alignment_delay_rear_left,
            R.id.tv_time_alignment_delay_rear_right};
         gainTextIds = new int[]{
            R.id.tv_time_alignment_gain_front_left,
            R.id.tv_time_alignment_gain_front_right,
            R.id.tv_time_alignment_gain_rear_left,
            R.id.tv_time_alignment_gain_rear_right};
      }

      // Fills slots 0 to length-1 only; the subwoofer pair is filled next, and any other slot
      // stays null.
      for(int i = 0;i < channelButtonIds.length;i++)
      {
         channelButtons[i] = findViewById(channelButtonIds[i]);
         channelButtons[i].setOnClickListener(timeAlignmentClickListener);

         delayTexts[i] = findViewById(delayTextIds[i]);
         gainTexts[i] = findViewById(gainTextIds[i]);
      }

      // Must run after the arrays exist and after the speaker loop, because it writes the
      // subwoofer slots into those same arrays.
      updateSubwooferLayout();

      positionText = findViewById(R.id.tv_time_alignment_position);
      positionSubButton = findViewById(R.id.bn_time_alignment_position_sub);
      positionAddButton = findViewById(R.id.bn_time_alignment_position_add);
      positionSubButton.setOnClickListener(timeAlignmentClickListener);
      positionAddButton.setOnClickListener(timeAlignmentClickListener);

      unitText = findViewById(R.id.tv_time_alignment_unit);
      unitText.setOnClickListener(timeAlignmentClickListener);
      unitSubButton = findViewById(R.id.sb_time_alignment_unit_sub);
      unitAddButton = findViewById(R.id.sb_time_alignment_unit_add);
      unitSubButton.setOnClickListener(timeAlignmentClickListener);
      unitAddButton.setOnClickListener(timeAlignmentClickListener);

      carTypeButton = findViewById(R.id.bn_time_alignment_car_type);
      carTypeButton.setOnClickListener(timeAlignmentClickListener);

      sixChannelLeftLayout = findViewById(R.id.ll_time_alignment_channel_six_left);
      sixChannelRightLayout = findViewById(R.id.ll_time_alignment_channel_six_right);

      eightChannelLeftLayout = findViewById(R.id.ll_time_alignment_channel_eight_left);
      eightChannelRightLayout = findViewById(R.id.ll_time_alignment_channel_eight_right);

      // Only one pair of side layouts is shown; INVISIBLE keeps the hidden pair's space in the
      // layout.
      if(viewState.dsp.timeAlignment.carType == 8)
      {
         sixChannelLeftLayout.setVisibility(View.INVISIBLE);
         sixChannelRightLayout.setVisibility(View.INVISIBLE);
         eightChannelLeftLayout.setVisibility(View.VISIBLE);
         eightChannelRightLayout.setVisibility(View.VISIBLE);
      }
      else
      {
         sixChannelLeftLayout.setVisibility(View.VISIBLE);
         sixChannelRightLayout.setVisibility(View.VISIBLE);
         eightChannelLeftLayout.setVisibility(View.INVISIBLE);
         eightChannelRightLayout.setVisibility(View.INVISIBLE);
      }

      // Joins the registry lists that deliver the listener callbacks below; onDestroy removes both
      // entries again.
      deviceManager.activityRegistry.activities.add(this);
      deviceManager.activityRegistry.listeners.add(this);
   }

   @Override
   public final void onDestroy()
   {
      // Closes any child screen still open under request codes 9 and 10, the codes whose results
      // onActivityResult handles for the car image and a channel.
      finishActivity(9);
      finishActivity(10);

      deviceManager.activityRegistry.activities.remove(this);
      deviceManager.activityRegistry.listeners.remove(this);

      super.onDestroy();
   }

   @Override
   public final void onStart()
   {
      super.onStart();

      // Every redraw reads viewState, so values changed while this screen was stopped appear here;
      // updateCarImage animates only if the size differs from lastCarSize.
      updateCarImage();
      refreshDelays();

      for(int i = 0;i < 8;i++)
      {
         updateGainText(i);
      }

      updatePosition();
      updateUnitText();
   }

   @Override
   public final void onSubwooferStereoRangeChanged()
   {
      // A stereo change can swap the subwoofer views, so the layout is rebound first and the two
      // subwoofer slots are then drawn into whichever views are now current.
      updateSubwooferLayout();

      updateDelayText(leftChannel);
      updateDelayText(rightChannel);

      updateGainText(leftChannel);
      updateGainText(rightChannel);
   }

   @Override
   public final void onSubwooferStereoChanged()
   {
      // Same order as the range callback: rebind, then redraw both subwoofer slots.
      updateSubwooferLayout();

      updateDelayText(leftChannel);
      updateDelayText(rightChannel);

      updateGainText(leftChannel);
      updateGainText(rightChannel);
   }

   @Override
   public final void onTimeAlignmentSingleDelayChanged(byte[] command)
   {
      // The first command byte is the slot index; a slot without a view is ignored by
      // updateDelayText.
      updateDelayText(command[0]);
   }

   @Override
   public final void onTimeAlignmentSingleGainChanged(byte[] command)
   {
      updateGainText(command[0]);
   }

   @Override
   public final void onTimeAlignmentUnitChanged()
   {
      // A unit switch changes how every delay is formatted, so all eight slots are redrawn, not
      // just one.
      refreshDelays();
      updateUnitText();
   }

   @Override
   public final void onTimeAlignmentAllDelayChanged()
   {
      // Redraws the car image, every delay and gain, and the unit label from viewState; position
      // is left to its own callback.
      updateCarImage();
      refreshDelays();

      for(int i = 0;i < 8;i++)
      {
         updateGainText(i);
      }

      updateUnitText();
   }

   @Override
   public final void onTimeAlignmentPositionChanged()
   {
      updatePosition();
   }

   @Override
   public final void onActivityResult(int requestCode,int resultCode,Intent data)
   {
      super.onActivityResult(requestCode,resultCode,data);

      switch(requestCode)
      {
         case 9:
         {
            updateCarImage();

            break;
         }
         case 10:
         {
            updateDelayText(selectedChannel);
            updateGainText(selectedChannel);

            break;
         }
         case 11:
         {
            refreshDelays();
            updateUnitText();

            break;
         }
         default:
         {
            break;
         }
      }
   }

   public final void updateUnitText()
   {
      // Shows the label unitLabel returns for the current unit byte.
      unitText.setText(DspSettings.TimeAlignment.unitLabel(this,viewState.dsp.timeAlignment.unit));
   }

   public final void refreshDelays()
   {
      for(int i = 0;i < 8;i++)
      {
         updateDelayText(i);
      }
   }

   public final void updatePosition()
   {
      // Position 1, 2 and 3 map to front left, front right and front all; any other value,
      // including 0, shows the all-seats string.
      positionText.setText(viewState.dsp.timeAlignment.position == 1
         ? getString(R.string.time_alignment_front_left)
         : (viewState.dsp.timeAlignment.position == 2
            ? getString(R.string.time_alignment_front_right)
            : (viewState.dsp.timeAlignment.position == 3
               ? getString(R.string.time_alignment_front_all)
               : getString(R.string.timer_alignment_all))));
   }

   /**
    * Writes one slot's delay as formatDelay's text, a space and the unit label. Both parts use the
    * same unit byte, so the number and the label always agree.
    */
   public final void updateDelayText(int channel)
   {
      TextView text;
      short delay;
      byte delayUnit;

      text = delayTexts[channel];
      if(text == null)
      {
         // Covers slots with no view, such as the right subwoofer slot in mono mode and slots
         // outside the current layout.
         return;
      }

      // channel must be a valid index into delays; the null check above only guards the view
      // array.
      delay = viewState.dsp.timeAlignment.delays[channel];
      delayUnit = viewState.dsp.timeAlignment.unit;

      text.setText(DspSettings.TimeAlignment.formatDelay(delay,delayUnit) + " " + DspSettings.TimeAlignment.unitLabel(this,delayUnit));
   }

   public final void updateGainText(int channel)
   {
      TextView text;

      text = gainTexts[channel];
      if(text == null)
      {
         return;
      }

      // gainValues[channel] selects a gains entry. The int plus String joins as text, so an
      // entry of -3 shows "-3" followed by the dB string.
      text.setText((int)viewState.dsp.timeAlignment.gains.get(viewState.dsp.timeAlignment.gainValues[channel]).byteValue() + getString(R.string.db));
   }

   /**
    * Points the subwoofer slots at either the mono or the stereo views and shows the matching
    * layout. The entries are replaced with freshly looked-up views, so the click listener is
    * attached again each time.
    */
   public final void updateSubwooferLayout()
   {
      View stereoLayout;
      View monoLayout;
      boolean monoSubwoofer;

      stereoLayout = findViewById(R.id.ll_time_alignment_subwoofer);
      monoLayout = findViewById(R.id.ll_time_alignment_subwoofer_mono);

      // Mono means at least one subwoofer with stereo 0. Any other mode with subwoofers,
      // and a count of 0, use the stereo views.
      monoSubwoofer = viewState.dsp.subwoofer.subwooferCount > 0 && viewState.dsp.subwoofer.stereo == 0;

      if(monoSubwoofer)
      {
         stereoLayout.setVisibility(View.INVISIBLE);
         monoLayout.setVisibility(View.VISIBLE);

         channelButtons[leftChannel] = findViewById(R.id.bn_time_alignment_channel_subwoofer_mono);

         delayTexts[leftChannel] = findViewById(R.id.tv_time_alignment_delay_subwoofer_mono);
         gainTexts[leftChannel] = findViewById(R.id.tv_time_alignment_gain_subwoofer_mono);

         // A mono subwoofer is shown through the left channel's views only.
         channelButtons[rightChannel] = null;
         delayTexts[rightChannel] = null;
         gainTexts[rightChannel] = null;

         // Only the left slot gets a listener in mono mode, since the right slot has no button.
         channelButtons[leftChannel].setOnClickListener(timeAlignmentClickListener);
      }
      else
      {
         // Stereo mode, which also covers a subwoofer count of 0, binds both slots to their own
         // views and both buttons to the shared listener.
         stereoLayout.setVisibility(View.VISIBLE);
         monoLayout.setVisibility(View.INVISIBLE);

         channelButtons[leftChannel] = findViewById(R.id.bn_time_alignment_channel_subwoofer_left);

         delayTexts[leftChannel] = findViewById(R.id.tv_time_alignment_delay_subwoofer_left);
         gainTexts[leftChannel] = findViewById(R.id.tv_time_alignment_gain_subwoofer_left);

         channelButtons[rightChannel] = findViewById(R.id.bn_time_alignment_channel_subwoofer_right);

         delayTexts[rightChannel] = findViewById(R.id.tv_time_alignment_delay_subwoofer_right);
         gainTexts[rightChannel] = findViewById(R.id.tv_time_alignment_gain_subwoofer_right);

         channelButtons[leftChannel].setOnClickListener(timeAlignmentClickListener);
         channelButtons[rightChannel].setOnClickListener(timeAlignmentClickListener);
      }
   }

   /**
    * Swaps the car image with a slide-out then slide-in animation and sets the size button's text,
    * both from carSize. An unchanged size returns early, so repeated full refreshes don't replay
    * the animation.
    */
   public final void updateCarImage()
   {
      int[] carImages;
      Bitmap carImageBitmap;
      ImageView view;
      Animation slideOutAnimation;
      Animation slideInAnimation;

      if(lastCarSize == viewState.dsp.timeAlignment.carSize)
      {
         return;
      }

      lastCarSize = viewState.dsp.timeAlignment.carSize;

      // Indexed by carSize, so carSize must be 0, 1 or 2; the order small, medium, large matches
      // the car-size wheel's items.
      carImages = new int[]{
         R.drawable.ic_car_small_time_alignment,
         R.drawable.ic_car_medium_time_alignment,
         R.drawable.ic_car_large_time_alignment};
      carImageBitmap = BitmapFactory.decodeResource(getResources(),carImages[viewState.dsp.timeAlignment.carSize]);

      view = carImage;

      slideOutAnimation = AnimationUtils.loadAnimation(this,R.anim.slide_out_top_to_50p_with_alpha);
      slideInAnimation = AnimationUtils.loadAnimation(this,R.anim.slide_in_bottom_from_50p_with_alpha);

      // The new bitmap and the slide-in animation go to AnimatedImageListener, which receives the
      // slide-out animation's events; the bitmap is not set on the view here.
      slideOutAnimation.setAnimationListener(new AnimatedImageListener(view,carImageBitmap,slideInAnimation));

      view.startAnimation(slideOutAnimation);

      // Size 1 is medium and 2 is large; any other value shows small.
      if(viewState.dsp.timeAlignment.carSize == 1)
      {
         carTypeButton.setText(R.string.medium);
      }
      else if(viewState.dsp.timeAlignment.carSize == 2)
      {
         carTypeButton.setText(R.string.large);
      }
      else
      {
         carTypeButton.setText(R.string.small);
      }
   }
}
