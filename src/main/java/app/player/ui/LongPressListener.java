/*
 * Handles long presses for two screens, chosen by mode. In mode 0 the target is treated as a
 * RadioFragment: the pressed view's id picks a command code, which is sent as sendCommand(3, code)
 * after a touch vibration. Any other mode treats the target as a RemoteFragment and sends a
 * two-byte packet built from the view id. Every path returns true, so the long press is consumed
 * and Android does not also deliver a normal click.
 */
package app.player.ui;

import android.view.View;

import com.prology.R;

public final class LongPressListener implements View.OnLongClickListener {

    /**
     * 0 selects the radio handling; every other value selects the remote handling. It is fixed at
     * construction.
     */
    public final int mode;
    /**
     * Cast to a concrete fragment type according to mode, so a target that does not match its mode
     * throws ClassCastException on the first long press.
     */
    public final BaseSourceFragment target;

    public LongPressListener(BaseSourceFragment fragment, int mode) {
        this.mode = mode;
        this.target = fragment;
    }

    @Override
    public final boolean onLongClick(View v) {
        switch (this.mode) {
            case 0: {
                RadioFragment radioFragment = (RadioFragment) this.target;
                int id = v.getId();
                // Channel down sends 43 and channel up sends 42. Preset n sends 10 + n, so preset
                // 1 sends 11 and preset 6 sends 16. An id not listed sends nothing but is still
                // consumed.
                if (id == R.id.bn_channel_down) {
                    radioFragment.playerService.vibrateOnTouch();
                    radioFragment.playerService.sendCommand(3, 43);
                } else if (id == R.id.bn_channel_up) {
                    radioFragment.playerService.vibrateOnTouch();
                    radioFragment.playerService.sendCommand(3, 42);
                } else if (id == R.id.bn_radio_channel_1) {
                    radioFragment.playerService.vibrateOnTouch();
                    radioFragment.playerService.sendCommand(3, 11);
                } else if (id == R.id.bn_radio_channel_2) {
                    radioFragment.playerService.vibrateOnTouch();
                    radioFragment.playerService.sendCommand(3, 12);
                } else if (id == R.id.bn_radio_channel_3) {
                    radioFragment.playerService.vibrateOnTouch();
                    radioFragment.playerService.sendCommand(3, 13);
                } else if (id == R.id.bn_radio_channel_4) {
                    radioFragment.playerService.vibrateOnTouch();
                    radioFragment.playerService.sendCommand(3, 14);
                } else if (id == R.id.bn_radio_channel_5) {
                    radioFragment.playerService.vibrateOnTouch();
                    radioFragment.playerService.sendCommand(3, 15);
                } else if (id == R.id.bn_radio_channel_6) {
                    radioFragment.playerService.vibrateOnTouch();
                    radioFragment.playerService.sendCommand(3, 16);
                }
                return true;
            }
            default: {
                RemoteFragment remoteFragment = (RemoteFragment) this.target;
                // The cast to byte keeps only the low 8 bits of the view id, so two ids with the
                // same low byte send the same packet. This branch does not vibrate.
                remoteFragment.playerService.sendPacket(new byte[]{1, (byte) v.getId()}, 161, 0);
                return true;
            }
        }
    }
}
