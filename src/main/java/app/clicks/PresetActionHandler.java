/*
 * One callback object serving three screens. Each method casts the target to the type it expects,
 * so the handler must be built with a PresetActivity for activity results, a MediaPlaybackFragment
 * for releases and a RemoteFragment for holds; any other target throws ClassCastException. Each
 * method turns its event into a command or a data packet on the target's playerService.
 */
package app.clicks;

import android.app.Activity;
import android.view.View;

import com.sp.activity.PresetActivity;
import com.sp.music.service.AudioFocusHelper;
import com.sp.widget.PressImageButton;

import app.player.ui.MediaPlaybackFragment;
import app.player.ui.RemoteFragment;

public final class PresetActionHandler implements androidx.activity.result.ActivityResultCallback, PressImageButton.ReleaseListener,
        PressImageButton.HoldListener, AudioFocusHelper.FocusChangeCallback {
    public final Object target;

    public PresetActionHandler(Object target) {
        this.target = target;
    }

    @Override
    public final void onActivityResult(Object result) {
        PresetActivity activity = (PresetActivity) this.target;
        androidx.activity.result.ActivityResult activityResult = (androidx.activity.result.ActivityResult) result;
        // Acts only on RESULT_OK with a non-null intent. A selected value of 0 sends 142, 1 sends
        // 143, and any other value sends nothing.
        // The chooser is opened for the current preset (ClickDispatcher kind 6), so that is the one loaded or saved.
        if (activityResult.getResultCode() == Activity.RESULT_OK && activityResult.getData() != null) {
            int selected = activityResult.getData().getIntExtra("load.extra.selected", 0x0);
            if (selected == 0) {
                activity.playerService.sendCommand(142, activity.headUnit.radio.presets.current);
            } else if (selected == 1) {
                activity.playerService.sendCommand(143, activity.headUnit.radio.presets.current);
            }
        }
        // Button colors are refreshed even when the chooser was cancelled or returned no data.
        activity.updateButtonColors();
    }

    @Override
    public final void onRelease(View v) {
        MediaPlaybackFragment fragment = (MediaPlaybackFragment) this.target;
        // A release sends command 3 with 216, whichever view was released.
        fragment.playerService.sendCommand(3, 216);
    }

    @Override
    public final void onHold(PressImageButton selectedView) {
        RemoteFragment fragment = (RemoteFragment) this.target;
        // The packet is a leading 0x02 and the held button's id cast to a byte, so ids above 255
        // keep only their low eight bits; it is sent with 161 and 0.
        byte[] data = new byte[] {0x02, (byte) selectedView.getId()};
        fragment.playerService.sendData(data, 161, 0x0);
    }
}
