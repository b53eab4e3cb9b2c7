/*
 * One listener class serves several audio screens, and each callback casts target to a different
 * concrete type, so only the callback that matches the target passed in may be used. The fill
 * position serves EqChartActivity, hold serves MediaPlaybackFragment and release serves
 * RemoteFragment. Wheel changes serve DimmerStatusActivity when index is 0 and
 * SubwooferLoudnessActivity for any other index. With the wrong target type the cast throws
 * ClassCastException. Wheel callbacks store the new value in the screen's view state before
 * sending it through the screen's protocol, so what is sent always matches what is stored.
 */
package app.clicks;

import android.content.ComponentCallbacks;
import android.view.View;

import app.image.ImageResourceCodec;
import app.player.ui.BaseSourceFragment;
import app.player.ui.MediaPlaybackFragment;
import app.player.ui.RemoteFragment;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.prology.R;
import com.sp.activity.DimmerStatusActivity;
import com.sp.activity.EqChartActivity;
import com.sp.activity.SubwooferLoudnessActivity;
import com.sp.music.service.AudioFocusHelper;
import com.sp.widget.PressImageButton;
import com.sp.widget.wheel.WheelView;

public final class EqControlListener implements WheelView.OnWheelChangeListener,
        IFillFormatter,
        PressImageButton.HoldListener,
        PressImageButton.ReleaseListener,
        AudioFocusHelper.FocusRequestCallback {
    /**
     * Picks the wheel branch: 0 for the dimmer screen, any other value for the subwoofer and
     * loudness screen; the other callbacks ignore it.
     */
    public final int index;
    /**
     * The screen or fragment this listener acts on; its concrete type must match the callback
     * being invoked.
     */
    public final ComponentCallbacks target;

    public EqControlListener(ComponentCallbacks target, int index) {
        this.index = index;
        this.target = target;
    }

    @Override
    public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider provider) {
        // Fills the chart down to the negative of the EQ maximum level, so with maxLevel 12 the
        // fill line sits at -12.
        return -((EqChartActivity) target).viewState.audio.eqChart.maxLevel;
    }

    @Override
    public void onHold(PressImageButton view) {
        BaseSourceFragment fragment = (MediaPlaybackFragment) target;
        // Holding the previous button sends command 209 with group 3; any other held button sends
        // 208.
        if (view.getId() == R.id.bn_prev) {
            fragment.playerService.sendCommand(3, 209);
        } else {
            fragment.playerService.sendCommand(3, 208);
        }
    }

    @Override
    public void onWheelChanged(WheelView wheel, int position, boolean inScrolling) {
        switch (index) {
            case 0: {
                // change dimmer mode
                DimmerStatusActivity activity = (DimmerStatusActivity) target;
                // Only changes with inScrolling true store and send a new dimmer value; any other
                // change does nothing here.
                if (inScrolling) {
                    // changed selection
                    activity.protocol.vibrateOnTouch();
                    // The position is narrowed to a byte, so positions above 127 wrap to negative
                    // values, e.g. 130 becomes -126.
                    activity.viewState.dimmer.value = (byte) position;
                    activity.protocol.send(160, 0, activity.viewState.dimmer.value);
                }
                break;
            }
            default: {
                // change subwoofer / loudness
                SubwooferLoudnessActivity activity = (SubwooferLoudnessActivity) target;
                // The wheel's view id picks the setting: 0 subwoofer level, 1 cut-off, 2 loudness
                // level, 3 loudness centre frequency, 4 bass boost; any other id is ignored.
                int id = wheel.getId();
                if (id == 0) {
                    // Store and send only while scrolling; the label below is refreshed in either
                    // case, and it reads the stored value, not the wheel position.
                    if (inScrolling) {
                        // changed selection
                        activity.viewState.audio.subwoofer.level = (byte) position;
                        // Every subwoofer and loudness setting goes out with code 138 and its own
                        // sub code: 7, 10, 11, 12 or 13.
                        activity.protocol.send(138, 7, activity.viewState.audio.subwoofer.level);
                    }
                    // update UI
                    activity.subwooferLevelText.setText(ImageResourceCodec.formatLevel(activity, activity.viewState.audio.subwoofer.level));
                } else if (id == 1) {
                    if (inScrolling) {
                        // changed selection
                        activity.viewState.audio.subwoofer.cutOffIndex = (byte) position;
                        activity.protocol.send(138, 10, activity.viewState.audio.subwoofer.cutOffIndex);
                    }
                    // update UI
                    activity.updateCutOffText();
                } else if (id == 2) {
                    if (inScrolling) {
                        // changed selection
                        activity.viewState.audio.loudness.level = (byte) position;
                        activity.protocol.send(138, 11, activity.viewState.audio.loudness.level);
                    }
                    // update UI
                    activity.loudnessLevelText.setText(ImageResourceCodec.formatLevel(activity, activity.viewState.audio.loudness.level));
                } else if (id == 3) {
                    if (inScrolling) {
                        // changed selection
                        activity.viewState.audio.loudness.centerFrequencyIndex = (byte) position;
                        activity.protocol.send(138, 12, activity.viewState.audio.loudness.centerFrequencyIndex);
                    }
                    // update UI
                    activity.updateLoudnessCenterText();
                } else if (id == 4) {
                    if (inScrolling) {
                        // changed selection
                        activity.viewState.audio.bassBoost.level = (byte) position;
                        activity.protocol.send(138, 13, activity.viewState.audio.bassBoost.level);
                    }
                    // update UI
                    activity.bassBoostLevelText.setText(ImageResourceCodec.formatLevel(activity, activity.viewState.audio.bassBoost.level));
                }
                break;
            }
        }
    }

    @Override
    public void onRelease(View view) {
        BaseSourceFragment fragment = (RemoteFragment) target;
        // The payload is two bytes: 3, then the released view's id narrowed to a byte, so only the
        // id's low 8 bits are sent; it goes out with codes 161 and 0.
        byte[] data = {3, (byte) view.getId()};
        fragment.playerService.sendBytes(data, 161, 0);
    }

}
