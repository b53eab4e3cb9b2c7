/*
 * Fans head-unit events out to registered listeners, keeping one ArrayList per event family, each
 * typed by a nested interface. An object joins through add, which tests it against every interface
 * and appends it to each matching list, and it leaves through remove the same way. Each notify
 * method takes the command bytes, walks one list in registration order on the calling thread and
 * invokes one callback, passing the bytes on in only a few cases. The lists are public and have no
 * locking, so callers such as SyncHandler also read them directly.
 */
package app.bluetooth.sync;

public final class CallbackRegistry
{
    /**
     * Public so callers can walk it directly: SyncHandler loops over it itself and calls
     * onConnectionChanged with 1 on connect and 0 on disconnect.
     */
    public final java.util.ArrayList<ConnectionListener> connectionListeners;
    public final java.util.ArrayList<DeviceListener> deviceListeners;
    public final java.util.ArrayList<DimmerListener> dimmerListeners;
    public final java.util.ArrayList<EqListener> eqListeners;
    public final java.util.ArrayList<EqTypeListener> eqTypeListeners;
    public final java.util.ArrayList<FaderBalanceListener> faderBalanceListeners;
    /**
     * Entries get the raw command array from notifyKeyCode, unlike most lists here, whose
     * callbacks take nothing.
     */
    public final java.util.ArrayList<KeyCodeListener> keyCodeListeners;
    public final java.util.ArrayList<LoudnessSettingsListener> loudnessSettingsListeners;
    public final java.util.ArrayList<LoudnessListener> loudnessListeners;
    public final java.util.ArrayList<MainViewListener> mainViewListeners;
    public final java.util.ArrayList<DisplayListener> displayListeners;
    public final java.util.ArrayList<ParkingSensorListener> parkingSensorListeners;
    public final java.util.ArrayList<PlayStateListener> playStateListeners;
    public final java.util.ArrayList<PresetListener> presetListeners;
    public final java.util.ArrayList<RadioListener> radioListeners;
    public final java.util.ArrayList<RdsIconListener> rdsIconListeners;
    public final java.util.ArrayList<RingListener> ringListeners;
    public final java.util.ArrayList<SequenceListener> sequenceListeners;
    public final java.util.ArrayList<SkinListener> skinListeners;
    public final java.util.ArrayList<Id3Listener> id3Listeners;
    public final java.util.ArrayList<SourceListener> sourceListeners;
    public final java.util.ArrayList<SubViewListener> subViewListeners;
    public final java.util.ArrayList<SubwooferSettingsListener> subwooferSettingsListeners;
    /**
     * Separate from subwooferSettingsListeners; add files an object here only if it implements
     * SubwooferListener.
     */
    public final java.util.ArrayList<SubwooferListener> subwooferListeners;
    public final java.util.ArrayList<SubwooferStereoListener> subwooferStereoListeners;
    public final java.util.ArrayList<SyncSetupListener> syncSetupListeners;
    public final java.util.ArrayList<CloseListener> closeListeners;
    /**
     * Two of its five callbacks receive the command array; see the notifyTimeAlignment methods.
     */
    public final java.util.ArrayList<TimeAlignmentListener> timeAlignmentListeners;
    public final java.util.ArrayList<ToneListener> toneListeners;
    public final java.util.ArrayList<VolumeListener> volumeListeners;
    public final java.util.ArrayList<WallpaperListener> wallpaperListeners;
    public final java.util.ArrayList<XoverListener> xoverListeners;
    public final java.util.ArrayList<StartListener> startListeners;
    public final java.util.ArrayList<XoverTypeListener> xoverTypeListeners;
    public final java.util.ArrayList<ZoneListener> zoneListeners;

    /** the screens that registered themselves as open */
    public final java.util.ArrayList<android.app.Activity> activities = new java.util.ArrayList<>();
    /** screens register through {@link #add} for every event family they implement */
    public final CallbackRegistry listeners = this;

    /**
     * Every list starts empty and non-null, so each notify loop does nothing until add files a
     * listener, and no notify path needs a null check.
     */
    public CallbackRegistry()
    {
        connectionListeners = new java.util.ArrayList<>();
        deviceListeners = new java.util.ArrayList<>();
        dimmerListeners = new java.util.ArrayList<>();
        eqListeners = new java.util.ArrayList<>();
        eqTypeListeners = new java.util.ArrayList<>();
        faderBalanceListeners = new java.util.ArrayList<>();
        // list allocated but never stored
        new java.util.ArrayList<>();
        keyCodeListeners = new java.util.ArrayList<>();
        loudnessSettingsListeners = new java.util.ArrayList<>();
        loudnessListeners = new java.util.ArrayList<>();
        mainViewListeners = new java.util.ArrayList<>();
        displayListeners = new java.util.ArrayList<>();
        parkingSensorListeners = new java.util.ArrayList<>();
        playStateListeners = new java.util.ArrayList<>();
        presetListeners = new java.util.ArrayList<>();
        radioListeners = new java.util.ArrayList<>();
        rdsIconListeners = new java.util.ArrayList<>();
        ringListeners = new java.util.ArrayList<>();
        sequenceListeners = new java.util.ArrayList<>();
        skinListeners = new java.util.ArrayList<>();
        id3Listeners = new java.util.ArrayList<>();
        sourceListeners = new java.util.ArrayList<>();
        subViewListeners = new java.util.ArrayList<>();
        subwooferSettingsListeners = new java.util.ArrayList<>();
        subwooferListeners = new java.util.ArrayList<>();
        subwooferStereoListeners = new java.util.ArrayList<>();
        // list allocated but never stored
        new java.util.ArrayList<>();
        syncSetupListeners = new java.util.ArrayList<>();
        closeListeners = new java.util.ArrayList<>();
        timeAlignmentListeners = new java.util.ArrayList<>();
        toneListeners = new java.util.ArrayList<>();
        // list allocated but never stored
        new java.util.ArrayList<>();
        volumeListeners = new java.util.ArrayList<>();
        wallpaperListeners = new java.util.ArrayList<>();
        xoverListeners = new java.util.ArrayList<>();
        startListeners = new java.util.ArrayList<>();
        xoverTypeListeners = new java.util.ArrayList<>();
        zoneListeners = new java.util.ArrayList<>();
    }

    /**
     * The six dimmer notifications share dimmerListeners. A DimmerListener has to implement all six,
     * even if it only cares about one. The cmd bytes are not passed on.
     */
    public void notifyDimmerType(byte[] cmd)
    {
        // With no DimmerListener registered the loop does nothing; cmd may even be null, since
        // none of these six methods reads it.
        for(DimmerListener l : dimmerListeners)
        {
            l.onDimmerTypeChanged();
        }
    }

    /**
     * Each registered DimmerListener gets onDimmerLevelRangeChanged once per registration, in the
     * order add appended it.
     */
    public void notifyDimmerLevelRange(byte[] cmd)
    {
        for(DimmerListener l : dimmerListeners)
        {
            l.onDimmerLevelRangeChanged();
        }
    }

    /**
     * A callback that throws ends the loop, so listeners after it in the list miss this status
     * change.
     */
    public void notifyDimmerStatus(byte[] cmd)
    {
        for(DimmerListener l : dimmerListeners)
        {
            l.onDimmerStatusChanged();
        }
    }

    /**
     * Dispatch runs on whichever thread calls this; the list has no locking, so add and remove
     * must not run at the same time as this loop.
     */
    public void notifyDimmerTimeBegin(byte[] cmd)
    {
        for(DimmerListener l : dimmerListeners)
        {
            l.onDimmerTimeBeginChanged();
        }
    }

    /**
     * Callbacks must not add or remove listeners during this loop, because ArrayList's iterator
     * can then throw ConcurrentModificationException.
     */
    public void notifyDimmerLevel(byte[] cmd)
    {
        for(DimmerListener l : dimmerListeners)
        {
            l.onDimmerLevelChanged();
        }
    }

    /**
     * Like the begin-time event, this carries no value; only the call itself tells listeners that
     * the end time changed.
     */
    public void notifyDimmerTimeEnd(byte[] cmd)
    {
        for(DimmerListener l : dimmerListeners)
        {
            l.onDimmerTimeEndChanged();
        }
    }

    /**
     * Each StartListener gets onStarted in registration order; an empty list makes this do
     * nothing, and cmd is ignored.
     */
    public void notifyStarted(byte[] cmd)
    {
        for(StartListener l : startListeners)
        {
            l.onStarted();
        }
    }

    /**
     * Q-factor range, all Q-factors, single Q-factor and EQ all reach eqListeners. Only the single
     * Q-factor forwards the bytes.
     */
    public void notifyQFactorRange(byte[] cmd)
    {
        // cmd is ignored; every EqListener gets onQFactorRangeChanged once per registration.
        for(EqListener l : eqListeners)
        {
            l.onQFactorRangeChanged();
        }
    }

    /**
     * An object added twice gets onAllQFactorChanged twice, since add does not skip duplicates.
     */
    public void notifyAllQFactor(byte[] cmd)
    {
        for(EqListener l : eqListeners)
        {
            l.onAllQFactorChanged();
        }
    }

    public void notifySingleQFactor(byte[] cmd)
    {
        for(EqListener l : eqListeners)
        {
            // Because calls run in registration order, a listener that writes into cmd alters the
            // bytes seen by every listener registered after it.
            l.onSingleQFactorChanged(cmd);
        }
    }

    /**
     * The general EQ change carries no data, so listeners learn only that the EQ changed.
     */
    public void notifyEqChanged(byte[] cmd)
    {
        for(EqListener l : eqListeners)
        {
            l.onEqChanged();
        }
    }

    /**
     * This is the only event for eqTypeListeners.
     */
    public void notifyEqType(byte[] cmd)
    {
        // cmd is dropped; each EqTypeListener, in the order add appended it, gets onEqTypeChanged.
        for(EqTypeListener l : eqTypeListeners)
        {
            l.onEqTypeChanged();
        }
    }

    /**
     * faderBalanceListeners receive fader and balance from here.
     */
    public void notifyFader(byte[] cmd)
    {
        // Fader and balance share one list, so a FaderBalanceListener registered for balance also
        // receives every fader call.
        for(FaderBalanceListener l : faderBalanceListeners)
        {
            l.onFaderChanged();
        }
    }

    /**
     * cmd is ignored; an exception from one listener stops onBalanceChanged from reaching the
     * rest.
     */
    public void notifyBalance(byte[] cmd)
    {
        for(FaderBalanceListener l : faderBalanceListeners)
        {
            l.onBalanceChanged();
        }
    }

    /**
     * This passes the raw bytes, shared with every KeyCodeListener just as with notifySingleQFactor.
     */
    public void notifyKeyCode(byte[] cmd)
    {
        // With no KeyCodeListener registered the key bytes are dropped; otherwise each listener
        // gets cmd exactly as this method received it, null included.
        for(KeyCodeListener l : keyCodeListeners)
        {
            l.onKeyCode(cmd);
        }
    }

    /**
     * The four loudness-setting events carry no payload, so listeners must read any new state
     * elsewhere.
     */
    public void notifyLoudCf(byte[] cmd)
    {
        // Each LoudnessSettingsListener gets onLoudCfChanged; cmd may be null because it is never
        // read.
        for(LoudnessSettingsListener l : loudnessSettingsListeners)
        {
            l.onLoudCfChanged();
        }
    }

    /**
     * This uses the same list as the Cf events, so one registration receives level changes as
     * well, once for each time it was added.
     */
    public void notifyLoudLevel(byte[] cmd)
    {
        for(LoudnessSettingsListener l : loudnessSettingsListeners)
        {
            l.onLoudLevelChanged();
        }
    }

    /**
     * Range changes go to the same listeners as value changes; the loop is empty until add files
     * one.
     */
    public void notifyLoudCfRange(byte[] cmd)
    {
        for(LoudnessSettingsListener l : loudnessSettingsListeners)
        {
            l.onLoudCfRangeChanged();
        }
    }

    /**
     * Listeners are called in the order add appended them, and a throw from one skips the rest.
     */
    public void notifyLoudLevelRange(byte[] cmd)
    {
        for(LoudnessSettingsListener l : loudnessSettingsListeners)
        {
            l.onLoudLevelRangeChanged();
        }
    }

    /**
     * Each MainViewListener gets onMainViewChanged; cmd is not read, so any array or null is
     * accepted.
     */
    public void notifyMainView(byte[] cmd)
    {
        for(MainViewListener l : mainViewListeners)
        {
            l.onMainViewChanged();
        }
    }

    /**
     * Callbacks must not call add or remove while this loop runs over parkingSensorListeners.
     */
    public void notifyParkingSensor(byte[] cmd)
    {
        for(ParkingSensorListener l : parkingSensorListeners)
        {
            l.onParkingSensorChanged();
        }
    }

    /**
     * Preset range and preset both go to presetListeners with no value.
     */
    public void notifyPresetRange(byte[] cmd)
    {
        // cmd is dropped; each PresetListener gets onPresetRangeChanged in registration order.
        for(PresetListener l : presetListeners)
        {
            l.onPresetRangeChanged();
        }
    }

    /**
     * An object added twice hears onPresetChanged twice, and each remove call drops only one of
     * the two entries.
     */
    public void notifyPreset(byte[] cmd)
    {
        for(PresetListener l : presetListeners)
        {
            l.onPresetChanged();
        }
    }

    /**
     * Each RadioListener gets onRadioChannelChanged; cmd is not passed on, so listeners learn only
     * that the channel changed.
     */
    public void notifyRadioChannel(byte[] cmd)
    {
        for(RadioListener l : radioListeners)
        {
            l.onRadioChannelChanged();
        }
    }

    /**
     * Each RingListener gets onRingStart in registration order; an empty list makes this do
     * nothing.
     */
    public void notifyRingStart(byte[] cmd)
    {
        for(RingListener l : ringListeners)
        {
            l.onRingStart();
        }
    }

    /**
     * The sequence events are intro, repeat, sync sequence and random, none with data.
     */
    public void notifyIntro(byte[] cmd)
    {
        // cmd is ignored; each SequenceListener gets onIntroChanged once per registration.
        for(SequenceListener l : sequenceListeners)
        {
            l.onIntroChanged();
        }
    }

    /**
     * A SequenceListener must implement all four sequence callbacks, so it receives repeat changes
     * even if it only needs one of them.
     */
    public void notifyRepeat(byte[] cmd)
    {
        for(SequenceListener l : sequenceListeners)
        {
            l.onRepeatChanged();
        }
    }

    /**
     * Dispatch happens on the caller's thread with no locking, so registration changes must not
     * overlap it.
     */
    public void notifySyncSequence(byte[] cmd)
    {
        for(SequenceListener l : sequenceListeners)
        {
            l.onSyncSequenceChanged();
        }
    }

    /**
     * A callback that throws ends the loop, leaving later listeners without onRandomChanged.
     */
    public void notifyRandom(byte[] cmd)
    {
        for(SequenceListener l : sequenceListeners)
        {
            l.onRandomChanged();
        }
    }

    /**
     * Each SkinListener gets onSkinNumChanged in registration order, with nothing from cmd.
     */
    public void notifySkinNum(byte[] cmd)
    {
        for(SkinListener l : skinListeners)
        {
            l.onSkinNumChanged();
        }
    }

    /**
     * The five ID3 notifications share id3Listeners. onId3MetaDataChanged is part of the interface but
     * has no notify method here.
     */
    public void notifyId3Album(byte[] cmd)
    {
        // cmd is dropped; each Id3Listener hears the album change once per registration.
        for(Id3Listener l : id3Listeners)
        {
            l.onId3AlbumChanged();
        }
    }

    /**
     * The picture change reaches listeners as a bare call, and no part of cmd is forwarded.
     */
    public void notifyId3Picture(byte[] cmd)
    {
        for(Id3Listener l : id3Listeners)
        {
            l.onId3PictureChanged();
        }
    }

    /**
     * Listeners run in registration order, and one that throws stops the rest from hearing the
     * name change.
     */
    public void notifyId3Name(byte[] cmd)
    {
        for(Id3Listener l : id3Listeners)
        {
            l.onId3NameChanged();
        }
    }

    /**
     * Callbacks must not add or remove Id3 listeners while this loop iterates id3Listeners.
     */
    public void notifyId3Artist(byte[] cmd)
    {
        for(Id3Listener l : id3Listeners)
        {
            l.onId3ArtistChanged();
        }
    }

    /**
     * With no Id3Listener registered this does nothing; cmd may be null since it is never read.
     */
    public void notifyId3Title(byte[] cmd)
    {
        for(Id3Listener l : id3Listeners)
        {
            l.onId3TitleChanged();
        }
    }

    /**
     * Each SourceListener gets onSourceChanged; no value from cmd goes with it.
     */
    public void notifySource(byte[] cmd)
    {
        for(SourceListener l : sourceListeners)
        {
            l.onSourceChanged();
        }
    }

    /**
     * Each SubViewListener gets onSubViewChanged in the order add appended it; cmd is ignored.
     */
    public void notifySubView(byte[] cmd)
    {
        for(SubViewListener l : subViewListeners)
        {
            l.onSubViewChanged();
        }
    }

    /**
     * There are six subwoofer-setting events, all without arguments.
     */
    public void notifySubwooferLevel(byte[] cmd)
    {
        // Goes to subwooferSettingsListeners, not subwooferListeners, so only
        // SubwooferSettingsListener implementors hear this level change.
        for(SubwooferSettingsListener l : subwooferSettingsListeners)
        {
            l.onSubwooferLevelChanged();
        }
    }

    /**
     * cmd is not read; each settings listener gets onSwfCfRangeChanged once per registration.
     */
    public void notifySwfCfRange(byte[] cmd)
    {
        for(SubwooferSettingsListener l : subwooferSettingsListeners)
        {
            l.onSwfCfRangeChanged();
        }
    }

    /**
     * Listeners are called in registration order, and a throw from one skips those after it.
     */
    public void notifySwfCf(byte[] cmd)
    {
        for(SubwooferSettingsListener l : subwooferSettingsListeners)
        {
            l.onSwfCfChanged();
        }
    }

    /**
     * Goes to subwooferSettingsListeners, not volumeListeners, despite the Vol in its name.
     */
    public void notifySwfVol(byte[] cmd)
    {
        for(SubwooferSettingsListener l : subwooferSettingsListeners)
        {
            l.onSwfVolChanged();
        }
    }

    /**
     * One registration receives both the level and its range, since both events share this list.
     */
    public void notifySubwooferLevelRange(byte[] cmd)
    {
        for(SubwooferSettingsListener l : subwooferSettingsListeners)
        {
            l.onSubwooferLevelRangeChanged();
        }
    }

    /**
     * cmd may be null or empty; it is passed to no listener.
     */
    public void notifySwfVolRange(byte[] cmd)
    {
        for(SubwooferSettingsListener l : subwooferSettingsListeners)
        {
            l.onSwfVolRangeChanged();
        }
    }

    /**
     * Range and stereo both go to subwooferStereoListeners.
     */
    public void notifySubwooferStereoRange(byte[] cmd)
    {
        // Each SubwooferStereoListener gets onSubwooferStereoRangeChanged; cmd is ignored.
        for(SubwooferStereoListener l : subwooferStereoListeners)
        {
            l.onSubwooferStereoRangeChanged();
        }
    }

    /**
     * Listeners run in registration order, and an exception stops later ones from hearing the
     * stereo change.
     */
    public void notifySubwooferStereo(byte[] cmd)
    {
        for(SubwooferStereoListener l : subwooferStereoListeners)
        {
            l.onSubwooferStereoChanged();
        }
    }

    /** the settings the head unit offers, the last of what home reads: the welcome screen moves on */
    public void notifySyncSetup(byte[] cmd)
    {
        // Each SyncSetupListener gets onSyncSetupChanged in registration order; cmd is not
        // forwarded.
        for(SyncSetupListener l : syncSetupListeners)
        {
            l.onSyncSetupChanged();
        }
    }

    /**
     * Each CloseListener gets onClosed; a listener that removed itself here would change
     * closeListeners during the loop, which callbacks must not do.
     */
    public void notifyClosed(byte[] cmd)
    {
        for(CloseListener l : closeListeners)
        {
            l.onClosed();
        }
    }

    /**
     * Single delay and single gain forward the bytes, while unit, position and all delays below do
     * not. Keep this split when changing TimeAlignmentListener.
     */
    public void notifyTimeAlignmentSingleDelay(byte[] cmd)
    {
        // This method does not check cmd, so a null or short array reaches every listener
        // unchanged.
        for(TimeAlignmentListener l : timeAlignmentListeners)
        {
            l.onTimeAlignmentSingleDelayChanged(cmd);
        }
    }

    /**
     * Works like the single delay: the gain bytes go straight to each listener in registration
     * order.
     */
    public void notifyTimeAlignmentSingleGain(byte[] cmd)
    {
        for(TimeAlignmentListener l : timeAlignmentListeners)
        {
            l.onTimeAlignmentSingleGainChanged(cmd);
        }
    }

    /**
     * The unit change carries no bytes, so listeners learn only that it changed.
     */
    public void notifyTimeAlignmentUnit(byte[] cmd)
    {
        for(TimeAlignmentListener l : timeAlignmentListeners)
        {
            l.onTimeAlignmentUnitChanged();
        }
    }

    /**
     * cmd is ignored; each TimeAlignmentListener gets onTimeAlignmentPositionChanged once per
     * registration.
     */
    public void notifyTimeAlignmentPosition(byte[] cmd)
    {
        for(TimeAlignmentListener l : timeAlignmentListeners)
        {
            l.onTimeAlignmentPositionChanged();
        }
    }

    /**
     * A throw from one listener ends the loop before the rest hear that all delays changed.
     */
    public void notifyTimeAlignmentAllDelay(byte[] cmd)
    {
        for(TimeAlignmentListener l : timeAlignmentListeners)
        {
            l.onTimeAlignmentAllDelayChanged();
        }
    }

    /**
     * The tone events are bass, bass boost, bass boost range and treble, none with data.
     */
    public void notifyBass(byte[] cmd)
    {
        // Each ToneListener gets onBassChanged in registration order; cmd is not read.
        for(ToneListener l : toneListeners)
        {
            l.onBassChanged();
        }
    }

    /**
     * An object added twice hears onBassBoostChanged twice, since add keeps duplicates.
     */
    public void notifyBassBoost(byte[] cmd)
    {
        for(ToneListener l : toneListeners)
        {
            l.onBassBoostChanged();
        }
    }

    /**
     * With no ToneListener registered this does nothing; cmd may be null.
     */
    public void notifyBassBoostRange(byte[] cmd)
    {
        for(ToneListener l : toneListeners)
        {
            l.onBassBoostRangeChanged();
        }
    }

    /**
     * Callbacks must not add or remove tone listeners while this loop runs.
     */
    public void notifyTreble(byte[] cmd)
    {
        for(ToneListener l : toneListeners)
        {
            l.onTrebleChanged();
        }
    }

    /**
     * Only the dynamic-wallpaper change is sent to wallpaperListeners from here; cmd is dropped.
     */
    public void notifyWallpaperDynamic(byte[] cmd)
    {
        for(WallpaperListener l : wallpaperListeners)
        {
            l.onWallpaperDynamicChanged();
        }
    }

    /**
     * The five crossover events all go to xoverListeners.
     */
    public void notifyXoverItemRange(byte[] cmd)
    {
        // This runs for its own report and also for every curve report through notifyXoverCurve,
        // so listeners cannot tell the two apart.
        for(XoverListener l : xoverListeners)
        {
            l.onXoverItemRangeChanged();
        }
    }

    /**
     * cmd is ignored; each XoverListener gets onXoverMuteEnableChanged in registration order.
     */
    public void notifyXoverMuteEnable(byte[] cmd)
    {
        for(XoverListener l : xoverListeners)
        {
            l.onXoverMuteEnableChanged();
        }
    }

    /**
     * A throw from one XoverListener stops the item change from reaching those after it.
     */
    public void notifyXoverItem(byte[] cmd)
    {
        for(XoverListener l : xoverListeners)
        {
            l.onXoverItemChanged();
        }
    }

    /**
     * Each XoverListener gets onXoverMuteChanged once per registration; an empty list makes this
     * do nothing.
     */
    public void notifyXoverMute(byte[] cmd)
    {
        for(XoverListener l : xoverListeners)
        {
            l.onXoverMuteChanged();
        }
    }

    /**
     * The single-item change carries no bytes, unlike the single Q-factor and single
     * time-alignment events.
     */
    public void notifyXoverSingleItem(byte[] cmd)
    {
        for(XoverListener l : xoverListeners)
        {
            l.onXoverSingleItemChanged();
        }
    }

    /**
     * This calls onXoverTypeChanged on each XoverTypeListener.
     */
    public void notifyXoverType(byte[] cmd)
    {
        // xoverTypeListeners is separate from xoverListeners, so an XoverListener hears type
        // changes only if it also implements XoverTypeListener.
        for(XoverTypeListener l : xoverTypeListeners)
        {
            l.onXoverTypeChanged();
        }
    }


    /*
     * HeadUnitProtocol's reports without a list of their own.
     */
    /** the sources the head unit offers: kept in the model; the settings report follows */
    public void notifySyncMode(byte[] cmd) { }

    /**
     * A curve report is delivered as an item-range change: every XoverListener gets
     * onXoverItemRangeChanged, and cmd is still unused.
     */
    public void notifyXoverCurve(byte[] cmd) { notifyXoverItemRange(cmd); }

    /** the remote type is kept in the model; the remote page reads it when it opens */
    public void notifyRemoteType(byte[] cmd) { }

    /** registers a listener on every family whose interface it implements */
    public void add(Object listener) { register(listener, true); }

    /**
     * Undoes one add: each matching list loses its first entry equal to listener, so an object
     * added twice needs two removes.
     */
    public void remove(Object listener) { register(listener, false); }

    /**
     * Tries all 35 families in turn; an object that implements none of the interfaces is ignored
     * without error, and one that implements several is filed under each.
     */
    private void register(Object listener, boolean add)
    {
        put(connectionListeners, ConnectionListener.class, listener, add);
        put(deviceListeners, DeviceListener.class, listener, add);
        put(dimmerListeners, DimmerListener.class, listener, add);
        put(eqListeners, EqListener.class, listener, add);
        put(eqTypeListeners, EqTypeListener.class, listener, add);
        put(faderBalanceListeners, FaderBalanceListener.class, listener, add);
        put(keyCodeListeners, KeyCodeListener.class, listener, add);
        put(loudnessSettingsListeners, LoudnessSettingsListener.class, listener, add);
        put(loudnessListeners, LoudnessListener.class, listener, add);
        put(mainViewListeners, MainViewListener.class, listener, add);
        put(displayListeners, DisplayListener.class, listener, add);
        put(parkingSensorListeners, ParkingSensorListener.class, listener, add);
        put(playStateListeners, PlayStateListener.class, listener, add);
        put(presetListeners, PresetListener.class, listener, add);
        put(radioListeners, RadioListener.class, listener, add);
        put(rdsIconListeners, RdsIconListener.class, listener, add);
        put(ringListeners, RingListener.class, listener, add);
        put(sequenceListeners, SequenceListener.class, listener, add);
        put(skinListeners, SkinListener.class, listener, add);
        put(id3Listeners, Id3Listener.class, listener, add);
        put(sourceListeners, SourceListener.class, listener, add);
        put(subViewListeners, SubViewListener.class, listener, add);
        put(subwooferSettingsListeners, SubwooferSettingsListener.class, listener, add);
        put(subwooferListeners, SubwooferListener.class, listener, add);
        put(subwooferStereoListeners, SubwooferStereoListener.class, listener, add);
        put(syncSetupListeners, SyncSetupListener.class, listener, add);
        put(closeListeners, CloseListener.class, listener, add);
        put(timeAlignmentListeners, TimeAlignmentListener.class, listener, add);
        put(toneListeners, ToneListener.class, listener, add);
        put(volumeListeners, VolumeListener.class, listener, add);
        put(wallpaperListeners, WallpaperListener.class, listener, add);
        put(xoverListeners, XoverListener.class, listener, add);
        put(startListeners, StartListener.class, listener, add);
        put(xoverTypeListeners, XoverTypeListener.class, listener, add);
        put(zoneListeners, ZoneListener.class, listener, add);
    }

    /**
     * T ties each list to its interface, so the cast below cannot fail once isInstance has passed.
     */
    private static <T> void put(java.util.ArrayList<T> list, Class<T> type, Object listener, boolean add)
    {
        // isInstance is false for null, so a null listener is ignored both on add and on remove.
        if (!type.isInstance(listener)) return;
        // Appends even if the listener is already present, so a repeated add makes it run twice
        // per notify.
        if (add) list.add(type.cast(listener));
        else list.remove(listener);
    }

    /**
     * state is the value SyncHandler passes: 1 when the link comes up and 0 when it drops.
     */
    public interface ConnectionListener
    {
        void onConnectionChanged(int state);
    }

    public interface DeviceListener
    {
        void onDiscInChanged();
        void onUsbInChanged();
        void onCardInChanged();
        void onMusicInChanged();
        void onAuxInChanged();
    }

    public interface DimmerListener
    {
        void onDimmerTypeChanged();
        void onDimmerLevelRangeChanged();
        void onDimmerStatusChanged();
        void onDimmerTimeBeginChanged();
        void onDimmerLevelChanged();
        void onDimmerTimeEndChanged();
    }

    /**
     * onSingleEqChanged and onSingleQFactorChanged take the bytes, while the rest have no arguments.
     */
    public interface EqListener
    {
        void onSingleEqChanged(byte[] cmd);
        void onEqRangeChanged();
        void onQFactorRangeChanged();
        void onAllQFactorChanged();
        void onSingleQFactorChanged(byte[] cmd);
        void onEqChanged();
    }

    public interface EqTypeListener
    {
        void onEqTypeChanged();
    }

    /**
     * onFaderBalanceRangeChanged is part of the contract too, so implementors must provide it.
     */
    public interface FaderBalanceListener
    {
        void onFaderChanged();
        void onFaderBalanceRangeChanged();
        void onBalanceChanged();
    }

    /**
     * onKeyCode gets the same array that notifyKeyCode received, not a copy.
     */
    public interface KeyCodeListener
    {
        void onKeyCode(byte[] cmd);
    }

    public interface LoudnessSettingsListener
    {
        void onLoudCfChanged();
        void onLoudLevelChanged();
        void onLoudCfRangeChanged();
        void onLoudLevelRangeChanged();
    }

    public interface LoudnessListener
    {
        void onLoudnessChanged();
    }

    public interface MainViewListener
    {
        void onMainViewChanged();
    }

    public interface DisplayListener
    {
        void onDisplayOnChanged();
    }

    public interface ParkingSensorListener
    {
        void onParkingSensorChanged();
    }

    public interface PlayStateListener
    {
        void onPlayTimeChanged();
        void onPlayStatusChanged();
        void onTotalTimeChanged();
    }

    public interface PresetListener
    {
        void onPresetRangeChanged();
        void onPresetChanged();
    }

    public interface RadioListener
    {
        void onRadioChannelChanged();
        void onRadioMessageChanged();
        void onRadioFrequencyChanged();
        void onRadioIconChanged();
        void onRadioTextChanged();
    }

    public interface RdsIconListener
    {
        void onRadioRdsIconChanged();
    }

    public interface RingListener
    {
        void onRingStart();
    }

    public interface SequenceListener
    {
        void onIntroChanged();
        void onRepeatChanged();
        void onSyncSequenceChanged();
        void onRandomChanged();
    }

    /**
     * Most skin callbacks receive the command bytes. onSkinNumChanged takes none.
     */
    public interface SkinListener
    {
        void onSkinAutoChanged(byte[] cmd);
        void onSkinGreenChanged(byte[] cmd);
        void onSkinRedChanged(byte[] cmd);
        void onSkinBlueChanged(byte[] cmd);
        void onSkinNumChanged();
        void onSkinRgbChanged(byte[] cmd);
    }

    public interface Id3Listener
    {
        void onId3MetaDataChanged();
        void onId3AlbumChanged();
        void onId3PictureChanged();
        void onId3NameChanged();
        void onId3ArtistChanged();
        void onId3TitleChanged();
    }

    public interface SourceListener
    {
        void onSourceChanged();
    }

    public interface SubViewListener
    {
        void onSubViewChanged();
    }

    public interface SubwooferSettingsListener
    {
        void onSubwooferLevelChanged();
        void onSwfCfRangeChanged();
        void onSwfCfChanged();
        void onSwfVolChanged();
        void onSubwooferLevelRangeChanged();
        void onSwfVolRangeChanged();
    }

    public interface SubwooferListener
    {
        void onSubwooferChanged();
    }

    public interface SubwooferStereoListener
    {
        void onSubwooferStereoChanged();
        void onSubwooferStereoRangeChanged();
    }

    public interface SyncSetupListener
    {
        void onSyncSetupChanged();
    }

    public interface CloseListener
    {
        void onClosed();
    }

    /**
     * Implementations must treat the single delay and single gain arrays as shared with other listeners.
     */
    public interface TimeAlignmentListener
    {
        void onTimeAlignmentSingleDelayChanged(byte[] cmd);
        void onTimeAlignmentSingleGainChanged(byte[] cmd);
        void onTimeAlignmentUnitChanged();
        void onTimeAlignmentPositionChanged();
        void onTimeAlignmentAllDelayChanged();
    }

    public interface ToneListener
    {
        void onBassChanged();
        void onBassBoostChanged();
        void onBassBoostRangeChanged();
        void onTrebleChanged();
        void onTrebleBassRangeChanged();
    }

    public interface VolumeListener
    {
        void onVolumeChanged();
        void onMuteChanged();
        void onVolumeRangeChanged();
    }

    public interface WallpaperListener
    {
        void onWallpaperChanged();
        void onWallpaperDynamicChanged();
    }

    public interface XoverListener
    {
        void onXoverItemRangeChanged();
        void onXoverMuteEnableChanged();
        void onXoverItemChanged();
        void onXoverMuteChanged();
        void onXoverSingleItemChanged();
    }

    /**
     * onStarted comes from notifyStarted, which forwards nothing from cmd.
     */
    public interface StartListener
    {
        void onStarted();
    }

    public interface XoverTypeListener
    {
        void onXoverTypeChanged();
    }

    public interface ZoneListener
    {
        void onZoneChanged();
    }
}
