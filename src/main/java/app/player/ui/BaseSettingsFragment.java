package app.player.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import app.clicks.ViewClickListener;
import com.prology.R;

/**
 * This class is base class for other settings, that need settings button click handler.
 */
public abstract class BaseSettingsFragment extends InfoFragment {
    public static final int NO_FLAGS = 0;

    public ImageButton settingsButton;

    /**
     * Every subclass layout needs a bn_setting view, or V throws when it sets this listener.
     */
    public final ViewClickListener settingsClickListener = new ViewClickListener(18, this);

    @Override
    public void M(Bundle savedInstanceState) {
        super.M(savedInstanceState);
    }

    @Override
    public void V(View view, Bundle savedInstanceState) {
        super.V(view, savedInstanceState);

        settingsButton = view.findViewById(R.id.bn_setting);

        settingsButton.setOnClickListener(settingsClickListener);
    }

    @Override
    public void P() {
        // Finishes any activity that was started for result with request code 1.
        e0().finishActivity(1);
        E = true;
    }

    @Override
    public void Q() {
        super.Q();
    }

    @Override
    public void H(final int requestCode, final int resultCode, final Intent data) {
        super.H(requestCode, resultCode, data);
    }

    @Override
    public void T() {
        super.T();

        // Only switches to the preset icon. Nothing here switches it back when presets go away.
        if (playerState.system.hasPresets()) {
            settingsButton.setImageResource(R.drawable.selector_button_preset);
        }
    }
}
