/*
 * Adds a preset button to extend-menu screens: setContentView wires it to a ClickDispatcher of
 * kind 1 and hides it when the view state counts no presets, and onDestroy closes the request-7
 * child first.
 */
package app.clicks;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prology.R;
import com.sp.widget.FontButton;

public abstract class BasePresetActivity extends ExtendMenuActivity {

    public final ClickDispatcher presetClickListener = new ClickDispatcher(this, 1);

    public FontButton presetButton;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Finishes the child activity started with request code 7 before this one goes.
        finishActivity(7);
        super.onDestroy();
    }

    @Override
    public final void setContentView(int layoutResId) {
        // super runs first so findViewById sees the new layout; a layout without bn_preset makes
        // the listener call throw.
        super.setContentView(layoutResId);

        // Presets
        presetButton = (FontButton) findViewById(R.id.bn_preset);
        presetButton.setOnClickListener(presetClickListener);

        // Presets enable?
        if (viewState.audio.presets.count == 0) {
            // Only ever hidden here, so with presets the button keeps the layout's own visibility.
            presetButton.setVisibility(View.GONE);
        }
    }

}
