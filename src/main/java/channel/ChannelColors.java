package channel;

import eq.EqHelper;
import state.DeviceState;

/**
 * The crossover overview's group colours: the same channel colours the crossover chart draws its
 * curves in (EqHelper), used while the channels are shown together (the combined modes).
 */
public class ChannelColors extends EqHelper {
    /** the device model, under the two names the crossover screens use */
    public final DeviceState device = DeviceState.getInstance();
    public final DeviceState deviceState = device;

    public boolean hasCustomColors() {
        return isCombined();
    }

    /** colour of channel group i: 0 front, 1 rear, 2 subwoofer, 3 aux */
    public int getColor(int group) {
        return bandColor(group);
    }
}
