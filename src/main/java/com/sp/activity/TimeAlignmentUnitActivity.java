/*
 * A wheel dialog for the delay unit, with ms at index 0 and cm at index 1. An approved pick stores
 * the index in viewState.dsp.timeAlignment.unit and sends it. Unit callbacks move the wheel back
 * to the stored value, and taps on the surrounding layouts go to backClickListener.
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

public class TimeAlignmentUnitActivity
   extends ConfiguredActivity
   implements CallbackRegistry.TimeAlignmentListener
{
   public static final int DEFAULT_INDEX = 0;

   public final ViewClickListener backClickListener = new ViewClickListener(13,this);
   public final UnitSelectListener unitSelectListener = new UnitSelectListener();

   public WheelView wheelView;

   private final class UnitSelectListener
         implements WheelView.OnSelectedListener
   {
      @Override
      public void onSelected(WheelView view,int selectedIndex,boolean isApproved)
      {
         // Only approved selections count; the index is the unit byte itself, which the main
         // screen passes to formatDelay and unitLabel.
         if(isApproved)
         {
            deviceManager.vibrateOnTouch();

            viewState.dsp.timeAlignment.unit = (byte)selectedIndex;

            // Sent with 138 and 4, where the car-size wheel uses 138 and 0.
            deviceManager.sendCommand(138,4,viewState.dsp.timeAlignment.unit);
         }
      }
   }

   @Override
   public final void onCreate(Bundle savedInstanceState)
   {
      ArrayList<String> units;
      View mainLayout;
      View contentLayout;

      super.onCreate(savedInstanceState);

      setContentView(R.layout.activity_wheel);

      mainLayout = findViewById(R.id.ll_wheel);
      mainLayout.setOnClickListener(backClickListener);

      contentLayout = findViewById(R.id.ll_wheel_content);
      contentLayout.setOnClickListener(backClickListener);

      wheelView = findViewById(R.id.wv_content);
      wheelView.setOnSelectedListener(unitSelectListener);

      // Item order fixes the unit byte: 0 for ms, 1 for cm.
      units = new ArrayList<>();
      units.add(getString(R.string.ms));
      units.add(getString(R.string.cm));

      wheelView.setDataItems(units);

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

      // Re-reads the unit each time the screen is shown.
      wheelView.setSelectedItemPosition(viewState.dsp.timeAlignment.unit);
   }

   /**
    * Only unit changes affect this wheel, so this and the other time-alignment events are left
    * empty.
    */
   @Override
   public final void onTimeAlignmentAllDelayChanged()
   {

   }

   @Override
   public final void onTimeAlignmentSingleDelayChanged(byte[] command)
   {

   }

   @Override
   public final void onTimeAlignmentSingleGainChanged(byte[] command)
   {

   }

   @Override
   public final void onTimeAlignmentUnitChanged()
   {
      // Keeps the wheel on viewState's unit after a unit callback.
      wheelView.setSelectedItemPosition(viewState.dsp.timeAlignment.unit);
   }

   @Override
   public final void onTimeAlignmentPositionChanged()
   {

   }
}
