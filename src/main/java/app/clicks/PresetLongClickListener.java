/*
 * Long-click handler whose kind selects the target. Kind 0 means preset buttons on a
 * PresetActivity, and any other kind means the previous and next buttons of a
 * MediaPlaybackFragment. Both branches consume the long click by returning true.
 */
package app.clicks;

import android.view.View;

import com.prology.R;
import com.sp.activity.PresetActivity;

import app.player.ui.MediaPlaybackFragment;

public final class PresetLongClickListener implements View.OnLongClickListener {
    public final int kind;
    public final Object target;

    public PresetLongClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onLongClick(View v) {
        switch (kind) {
            case 0: {
                PresetActivity activity = (PresetActivity) this.target;
                int id = v.getId();
                // Scans every preset button; a match vibrates and sends 143 with the view id, and
                // no match still returns true.
                for (int i = 0; i < activity.presetButtons.size(); i++) {
                    if (id == activity.presetButtons.get(i).getId()) {
                        activity.playerService.vibrateOnTouch();
                        activity.playerService.sendCommand(143, id);
                    }
                }
                return true;
            }
            default: {
                MediaPlaybackFragment fragment = (MediaPlaybackFragment) this.target;
                int id = v.getId();
                // Views other than bn_prev and bn_next do nothing but still consume the event.
                if (id == R.id.bn_prev) {
                    fragment.playerService.vibrateOnTouch();
                    // When status is active at level 1 or above, a long press sends 22, otherwise
                    // 209; next mirrors this with 23 and 208.
                    if (fragment.playerState.status.isActive() && fragment.playerState.status.level >= 1) {
                        fragment.playerService.sendCommand(3, 22);
                    } else {
                        fragment.playerService.sendCommand(3, 209);
                    }
                } else if (id == R.id.bn_next) {
                    fragment.playerService.vibrateOnTouch();
                    if (fragment.playerState.status.isActive() && fragment.playerState.status.level >= 1) {
                        fragment.playerService.sendCommand(3, 23);
                    } else {
                        fragment.playerService.sendCommand(3, 208);
                    }
                }
                return true;
            }
        }
    }
}
