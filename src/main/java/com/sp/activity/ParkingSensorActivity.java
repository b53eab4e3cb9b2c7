/*
 * For each side, keeps the last shown level and distance in its own arrays and compares them with
 * the shared model on each refresh, redrawing only the views whose value changed. The model is the
 * inherited viewState. Refreshes come from onStart and from the parking-sensor callback, which
 * stays subscribed from onCreate until onDestroy.
 */
package com.sp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.clicks.MuteTitleActivity;

import app.image.ImageResourceCodec;

import app.bluetooth.sync.CallbackRegistry;

import com.prology.R;

import state.DeviceState;

/**
 * shows the left and right sensor level images and distance text; refreshes on start and on every
 * onParkingSensorChanged callback
 */
public class ParkingSensorActivity extends MuteTitleActivity implements CallbackRegistry.ParkingSensorListener {
    
    /**
     * Built with 9 and used only to turn a raw distance into the text shown.
     */
    public ImageResourceCodec distanceFormatter;
    /** the model, as this screen names it */
    public DeviceState headUnit;
    
    /**
     * Index 0 is the left side and 1 the right, matching the model's arrays.
     */
    public byte[] levels;
    public short[] distances;
    
    public ImageView leftLevelImage;
    public ImageView rightLevelImage;
    public TextView leftDistanceText;
    public TextView rightDistanceText;
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        headUnit = viewState;
        setContentView(R.layout.activity_parking_sensor);
        
        title = getString(R.string.title_parking_sensor);
        
        requestCode = 137;
        
        distanceFormatter = new ImageResourceCodec(9);
        
        // out-of-range start values force the first refresh to update the views
        levels = new byte[2];
        levels[0] = 7;
        levels[1] = 7;
        
        // distances start at an impossible value, so a first reported distance of 0 is shown too
        // (the text is empty as laid out)
        distances = new short[2];
        distances[0] = distances[1] = Short.MIN_VALUE;
        
        ImageButton backButton = (ImageButton) findViewById(R.id.bn_title_exit);
        
        // INVISIBLE rather than GONE, so the title layout keeps the button's space.
        backButton.setVisibility(View.INVISIBLE);
        
        leftLevelImage = (ImageView) findViewById(R.id.iv_parking_sensor_level_left);
        rightLevelImage = (ImageView) findViewById(R.id.iv_parking_sensor_level_right);
        leftDistanceText = (TextView) findViewById(R.id.tv_parking_sensor_distance_left);
        rightDistanceText = (TextView) findViewById(R.id.tv_parking_sensor_distance_right);
        
        // Removed again in onDestroy; while the activity is stopped it stays registered, so
        // callbacks still update the cached values and views.
        deviceManager.callbacks.parkingSensorListeners.add(this);
    }

    @Override
    public final void onStart() {
        super.onStart();
        
        // Runs on each start, so the views match the model on first show and after returning to
        // this screen.
        refreshSensors();
    }

    @Override
    public final void onDestroy() {
        
        deviceManager.callbacks.parkingSensorListeners.remove(this);
        
        super.onDestroy();
    }
    
    public final void refreshSensors() {
        
        if (levels[0] != headUnit.parking.levels[0]) {
            
            levels[0] = headUnit.parking.levels[0];
            
            // Level 1 and every value outside 2..6 share image 1. For example, a model level of 0
            // differs from the start value 7, is cached as 0 and shows the left_1 image.
            switch (headUnit.parking.levels[0]) {
                case 1 :
                default :
                    
                    leftLevelImage.setImageResource(R.drawable.ic_parking_sensor_left_1);
                    
                    break;
                    
                case 2 :
                    
                    leftLevelImage.setImageResource(R.drawable.ic_parking_sensor_left_2);
                    
                    break;
                    
                case 3 :
                    
                    leftLevelImage.setImageResource(R.drawable.ic_parking_sensor_left_3);
                    
                    break;
                    
                case 4 :
                    
                    leftLevelImage.setImageResource(R.drawable.ic_parking_sensor_left_4);
                    
                    break;
                    
                case 5 :
                    
                    leftLevelImage.setImageResource(R.drawable.ic_parking_sensor_left_5);
                    
                    break;
                    
                case 6 :
                    
                    leftLevelImage.setImageResource(R.drawable.ic_parking_sensor_left_6);
                    
                    break;
                    
            }
            
        }
        
        if (levels[1] != headUnit.parking.levels[1]) {
            
            levels[1] = headUnit.parking.levels[1];
            
            // The same mapping for the right side: 1 and anything outside 2..6 show right_1.
            switch (headUnit.parking.levels[1]) {
                case 1 :
                default :
                    
                    rightLevelImage.setImageResource(R.drawable.ic_parking_sensor_right_1);
                    
                    break;
                    
                case 2 :
                    
                    rightLevelImage.setImageResource(R.drawable.ic_parking_sensor_right_2);
                    
                    break;
                    
                case 3 :
                    
                    rightLevelImage.setImageResource(R.drawable.ic_parking_sensor_right_3);
                    
                    break;
                    
                case 4 :
                    
                    rightLevelImage.setImageResource(R.drawable.ic_parking_sensor_right_4);
                    
                    break;
                    
                case 5 :
                    
                    rightLevelImage.setImageResource(R.drawable.ic_parking_sensor_right_5);
                    
                    break;
                    
                case 6 :
                    
                    rightLevelImage.setImageResource(R.drawable.ic_parking_sensor_right_6);
                    
                    break;
                    
            }
            
        }
        
        if (distances[0] != headUnit.parking.distances[0]) {
            
            // Cached before the text is set, so later refreshes skip this side until the model
            // distance changes again.
            distances[0] = headUnit.parking.distances[0];
            
            leftDistanceText.setText(distanceFormatter
                    .formatDistance(this, headUnit.parking.distances[0]));
            
        }
        
        // The right distance is checked on its own, so a change on one side never rewrites the
        // other side's text.
        if (distances[1] != headUnit.parking.distances[1]) {
            
            distances[1] = headUnit.parking.distances[1];
            
            rightDistanceText.setText(distanceFormatter
                    .formatDistance(this, headUnit.parking.distances[1]));
            
        }
        
    }
    
    @Override
    public final void onParkingSensorChanged() {
        refreshSensors();
    }
    
}
