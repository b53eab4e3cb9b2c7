/*
 * Lists the radio presets as buttons built in code, one for each preset the model counts, and
 * marks the current preset in yellow. Taps go to one ClickDispatcher; unless the screen is opened
 * with the load-only extra, long presses also go to PresetLongClickListener. Button ids are
 * 1-based preset numbers, which updateButtonColors compares with the model's current preset on
 * start and on each preset callback. The activity stays subscribed to preset callbacks from
 * onCreate until onDestroy.
 */
package com.sp.activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.activity.result.contract.ActivityResultContracts;

import app.clicks.ClickDispatcher;
import app.clicks.ConfiguredActivity;
import app.clicks.PresetActionHandler;
import app.clicks.PresetLongClickListener;

import app.bluetooth.sync.CallbackRegistry;
import app.bluetooth.sync.HeadUnitProtocol;
import state.DeviceState;

import com.prology.R;
import com.sp.widget.FontButton;

import java.util.ArrayList;

public class PresetActivity extends ConfiguredActivity implements CallbackRegistry.PresetListener {
    
    public static final int DEFAULT_PRESET = 0;
    
    public final PresetLongClickListener longClickListener = new PresetLongClickListener(0, this);
    public final ClickDispatcher clickListener = new ClickDispatcher(this, 6);
    
    public ArrayList<Button> presetButtons;
    
    /**
     * Read from the starting intent; when true, the buttons get no long-press handling.
     */
    public boolean loadOnly;

    /** the model and the device manager, as this screen's listeners name them */
    public DeviceState headUnit;
    public HeadUnitProtocol playerService;
    /** opens LoadActivity (load or save the current preset); its choice comes back to PresetActionHandler */
    public androidx.activity.result.ActivityResultLauncher loadLauncher;
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        headUnit = viewState;
        playerService = deviceManager;
        setContentView(R.layout.activity_preset);
        
        presetButtons = new ArrayList<Button>();
        
        // register an activity result callback under a fresh request key
        ActivityResultContracts.StartActivityForResult contract = new ActivityResultContracts.StartActivityForResult();
        PresetActionHandler resultHandler = new PresetActionHandler(this);
        // getAndIncrement gives each registration its own key, so it cannot clash with another
        // launcher registered on this activity.
        String key = "activity_rq#" + mNextLocalRequestCode.getAndIncrement();
        // Registered in onCreate, before the activity starts, with this activity as the lifecycle
        // owner.
        loadLauncher = this.mActivityResultRegistry.register(key, this, contract, resultHandler);
        
        loadOnly = getIntent().getBooleanExtra("preset.extra.load only", false);
        
        ((LinearLayout)findViewById(R.id.ll_preset)).setOnClickListener(clickListener);
        
        LinearLayout presetContainer = (LinearLayout)findViewById(R.id.ll_preset_container);
        presetContainer.setOnClickListener(clickListener);
        
        // Buttons are built only here, so a later change to the model's preset count neither adds
        // nor removes any.
        for (int i = 0; i < headUnit.radio.presets.count; i++) {
            
            FontButton button = new FontButton(this, null);
            
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 
                    ViewGroup.LayoutParams.WRAP_CONTENT, 
                    1);
            
            // Margins are raw pixels: 10 above and 10 below.
            layoutParams.setMargins(0, 10, 0, 10);
            
            // Ids start at 1, so index 2 gets id 3 and the label "Preset 3"; the id is what
            // updateButtonColors matches.
            button.setId(i + 1);
            
            button.setLayoutParams(layoutParams);
            
            // The dimension is already in pixels, so COMPLEX_UNIT_PX keeps it from being scaled a
            // second time.
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
                    getResources().getDimensionPixelOffset(R.dimen.text_large));
            
            button.setText(getString(R.string.preset) + " " + (i + 1));
            
            button.setTextColor(getColor(android.R.color.white));
            
            button.setGravity(Gravity.CENTER);
            
            button.setBackgroundResource(R.drawable.selector_button_background);
            
            presetButtons.add(button);
            
            presetContainer.addView(presetButtons.get(i));
            
            presetButtons.get(i).setOnClickListener(clickListener);
            
            if (!loadOnly) {
                presetButtons.get(i).setOnLongClickListener(longClickListener);
            }
            
        }
        
        deviceManager.callbacks.presetListeners.add(this);
    }
    
    @Override
    public final void onStart() {
        super.onStart();
        
        updateButtonColors();
    }
    
    @Override
    public final void onDestroy() {
        
        deviceManager.callbacks.presetListeners.remove(this);
        
        super.onDestroy();
    }

    @Override
    public final void onPresetRangeChanged() {
        updateButtonColors();
    }

    @Override
    public final void onPresetChanged() {
        updateButtonColors();
    }

    public final void updateButtonColors() {
        
        for (int i = 0; i < presetButtons.size(); i++) {
            
            // With current preset 3, only the button with id 3 turns yellow and the rest turn
            // white; a current value that matches no id leaves every button white.
            if (headUnit.radio.presets.current == presetButtons.get(i).getId()) {
                presetButtons.get(i).setTextColor(getColor(R.color.yellow));
            } else {
                presetButtons.get(i).setTextColor(getColor(android.R.color.white));
            }
            
        }
        
        presetButtons.get(0).setSelected(false);
        
    }
    
}
