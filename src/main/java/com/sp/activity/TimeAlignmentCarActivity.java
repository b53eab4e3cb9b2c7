/*
 * A wheel dialog for choosing the car size: an approved pick of small, medium or large stores the
 * index in viewState.dsp.timeAlignment.carSize and sends it to the device. Full time-alignment
 * reports move the wheel back to the stored size. Taps on the surrounding layouts go to
 * backClickListener.
 */
package com.sp.activity;

import android.os.Bundle;
import android.view.View;

import com.prology.R;
import com.sp.widget.wheel.WheelView;

import java.util.ArrayList;

import app.bluetooth.sync.CallbackRegistry;
import app.clicks.ConfiguredActivity;
import app.clicks.ViewClickListener;

public class TimeAlignmentCarActivity
      extends ConfiguredActivity
      implements CallbackRegistry.TimeAlignmentListener
{
   public static final int DEFAULT_INDEX = 0;

   public final ViewClickListener backClickListener = new ViewClickListener(12,this);

   public final CarSizeListener sizeSelectListener = new CarSizeListener();

   public WheelView wheelView;

   private final class CarSizeListener
         implements WheelView.OnSelectedListener
   {
      @Override
      public void onSelected(WheelView view,int selectedIndex,boolean isApproved)
      {
         // Acts only on approved selections; the wheel index becomes the size byte directly, so 0,
         // 1 and 2 mean small, medium and large.
         if(isApproved)
         {
            deviceManager.vibrateOnTouch();

            viewState.dsp.timeAlignment.carSize = (byte)selectedIndex;

            // viewState is updated before the send, so the value sent is the one now stored.
            deviceManager.sendCommand(138,0,viewState.dsp.timeAlignment.carSize);
         }
      }
   }

   @Override
   public final void onCreate(Bundle savedInstanceState)
   {
      ArrayList<String> carSizes;
      View mainLayout;
      View contentLayout;

      super.onCreate(savedInstanceState);

      setContentView(R.layout.activity_wheel);

      mainLayout = findViewById(R.id.ll_wheel);
      mainLayout.setOnClickListener(backClickListener);

      contentLayout = findViewById(R.id.ll_wheel_content);
      contentLayout.setOnClickListener(backClickListener);

      wheelView = findViewById(R.id.wv_content);
      wheelView.setOnSelectedListener(sizeSelectListener);

      // Item order fixes the meaning of each index and must match the car image order on the main
      // time-alignment screen.
      carSizes = new ArrayList<>();
      carSizes.add(getString(R.string.small));
      carSizes.add(getString(R.string.medium));
      carSizes.add(getString(R.string.large));
      wheelView.setDataItems(carSizes);

      deviceManager.activityRegistry.activities.add(this);
      // heard as a packet listener too, so the wheel follows the head unit's reports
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

      // Positions the wheel on the stored size each time the screen is shown.
      wheelView.setSelectedItemPosition(viewState.dsp.timeAlignment.carSize);
   }

   @Override
   public final void onTimeAlignmentAllDelayChanged()
   {
      // A full time-alignment report can carry a new size, so the wheel follows viewState.
      wheelView.setSelectedItemPosition(viewState.dsp.timeAlignment.carSize);
   }

   /**
    * The remaining time-alignment events carry nothing this wheel shows, so they are left empty.
    */
   @Override
   public final void onTimeAlignmentSingleDelayChanged(byte[] bytes)
   {

   }

   @Override
   public final void onTimeAlignmentSingleGainChanged(byte[] bytes)
   {

   }

   @Override
   public final void onTimeAlignmentUnitChanged()
   {

   }

   @Override
   public final void onTimeAlignmentPositionChanged()
   {

   }
}
