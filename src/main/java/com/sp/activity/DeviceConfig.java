package com.sp.activity;

import state.DeviceState;
import state.DspSettings;

/** The head unit's sound settings as the crossover screens reach them: the model's dsp record. */
public final class DeviceConfig {
    public static DspSettings current = DeviceState.getInstance().dsp;

    public static void init() {
        current = DeviceState.getInstance().dsp;
    }
}
