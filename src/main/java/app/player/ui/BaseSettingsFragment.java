/*
 * Adds a settings button on top of the info labels. The button is bound after InfoFragment sets up
 * its views, and on resume it switches to a preset icon when the system reports presets. When the
 * fragment is destroyed, it finishes the activity started with request code 1.
 */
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

    public final ViewClickListener settingsClickListener = new ViewClickListener(18, this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Calling super first keeps InfoFragment's label lookup and listener registration in place
        // before the button is bound.
        super.onViewCreated(view, savedInstanceState);

        settingsButton = view.findViewById(R.id.bn_setting);

        settingsButton.setOnClickListener(settingsClickListener);
    }

    @Override
    public void onDestroy() {
        requireActivity().finishActivity(1);
        mCalled = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The icon is only replaced here; without presets, the image from the layout stays.
        if (playerState.system.hasPresets()) {
            settingsButton.setImageResource(R.drawable.selector_button_preset);
        }
    }
}
