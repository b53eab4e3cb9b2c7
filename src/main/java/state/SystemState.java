package state;

/** The head unit's identity, capabilities, views and current source (also reached as systemState, deviceInfo, info ...). */
public final class SystemState {
    /** the byte the sync request carries and the reply must echo; 0 accepts any reply */
    public byte syncValue;
    /** the protocol version from the sync reply; below 3 the screens send the short command forms */
    public int version;
    /** the product from the sync reply: 0 head unit, 1 box */
    public int type;
    public final byte[] mcuVersion = new byte[16];

    public byte mainView, subView;
    public byte source;
    /** display on */
    public boolean displayOn;

    // sources (SYNC_MODE)
    public boolean supportRadio, supportDisc, supportUsb, supportCard, hasBtMusic, supportAuxIn, supportAvIn, supportSxm,
            supportTv, supportGps, hasSettings, supportExtra1, supportExtra2, supportAnalogIn;
    // sound and display settings (SYNC_SETUP)
    public boolean supportTrebleBass, supportZone, supportEq, supportFaderBalance, supportSubwooferLoudness, supportGain,
            supportTimeAlignment, supportXover, supportRgb, supportRgbAll, supportRgbZone1, supportRgbZone2, supportRgbExtra,
            supportDimmer, supportDisplay, supportReset;

    public boolean isBox() {
        return type == 1;
    }

    public boolean isBoxHome() {
        return isBox();
    }

    public boolean hasPresets() {
        return DeviceState.getInstance().dsp.preset.count > 0;
    }
}
