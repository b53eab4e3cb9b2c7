package app.bluetooth.sync;

/**
 * Holds one listener list per event family. Each notify method calls every listener in its family,
 * in order, on the caller's thread.
 */
public final class CallbackRegistry
{
    /**
     * These are plain ArrayLists with no locking. Register and notify on the same thread. A
     * listener that adds or removes a listener of its own family during a notify makes the
     * iterator throw ConcurrentModificationException.
     */
    public final java.util.ArrayList<VolumeListener> volumeListeners;
    public final java.util.ArrayList<DeviceListener> deviceListeners;
    public final java.util.ArrayList<SyncListener> syncListeners;
    public final java.util.ArrayList<ProtocolListener> protocolListeners;
    public final java.util.ArrayList<LinkListener> linkListeners;
    public final java.util.ArrayList<SessionListener> sessionListeners;
    public final java.util.ArrayList<DataListener> dataListeners;
    public final java.util.ArrayList<ConfigListener> configListeners;
    public final java.util.ArrayList<PingListener> pingListeners;
    public final java.util.ArrayList<VersionListener> versionListeners;
    public final java.util.ArrayList<HeartbeatListener> heartbeatListeners;
    public final java.util.ArrayList<BatteryListener> batteryListeners;
    public final java.util.ArrayList<PhoneBookListener> phoneBookListeners;
    public final java.util.ArrayList<TimeListener> timeListeners;
    public final java.util.ArrayList<StatusListener> statusListeners;
    public final java.util.ArrayList<ModemListener> modemListeners;
    public final java.util.ArrayList<RingListener> ringListeners;
    public final java.util.ArrayList<ContactListener> contactListeners;
    public final java.util.ArrayList<SmsListener> smsListeners;
    public final java.util.ArrayList<CallListener> callListeners;
    public final java.util.ArrayList<WriteListener> writeListeners;
    public final java.util.ArrayList<AudioListener> audioListeners;
    public final java.util.ArrayList<MediaListener> mediaListeners;
    public final java.util.ArrayList<PairingListener> pairingListeners;
    public final java.util.ArrayList<ProfileListener> profileListeners;
    public final java.util.ArrayList<GattListener> gattListeners;
    public final java.util.ArrayList<CloseListener> closeListeners;
    public final java.util.ArrayList<PacketListener> packetListeners;
    public final java.util.ArrayList<TransferListener> transferListeners;
    public final java.util.ArrayList<FileListener> fileListeners;
    public final java.util.ArrayList<VoiceListener> voiceListeners;
    public final java.util.ArrayList<ChatListener> chatListeners;
    public final java.util.ArrayList<StartListener> startListeners;
    public final java.util.ArrayList<ResetListener> resetListeners;
    public final java.util.ArrayList<StopListener> stopListeners;

    /** the same lists under the names some screens and HeadUnitProtocol use */
    public final java.util.ArrayList<VoiceListener> wallpaperListeners;
    public final java.util.ArrayList<ChatListener> resumeListeners;
    public final java.util.ArrayList<ResetListener> stateListeners;
    /** the screens that registered themselves as open */
    public final java.util.ArrayList<android.app.Activity> activities = new java.util.ArrayList<>();
    /** screens register through {@link #add} for every event family they implement */
    public final CallbackRegistry listeners = this;

    /**
     * Every list starts empty, so a notify before any registration does nothing. The lists are
     * final, so registration changes their contents, never the list itself.
     */
    public CallbackRegistry()
    {
        volumeListeners = new java.util.ArrayList<>();
        deviceListeners = new java.util.ArrayList<>();
        syncListeners = new java.util.ArrayList<>();
        protocolListeners = new java.util.ArrayList<>();
        linkListeners = new java.util.ArrayList<>();
        sessionListeners = new java.util.ArrayList<>();
        // list allocated but never stored
        new java.util.ArrayList<>();
        dataListeners = new java.util.ArrayList<>();
        configListeners = new java.util.ArrayList<>();
        pingListeners = new java.util.ArrayList<>();
        versionListeners = new java.util.ArrayList<>();
        heartbeatListeners = new java.util.ArrayList<>();
        batteryListeners = new java.util.ArrayList<>();
        phoneBookListeners = new java.util.ArrayList<>();
        timeListeners = new java.util.ArrayList<>();
        statusListeners = new java.util.ArrayList<>();
        modemListeners = new java.util.ArrayList<>();
        ringListeners = new java.util.ArrayList<>();
        contactListeners = new java.util.ArrayList<>();
        smsListeners = new java.util.ArrayList<>();
        callListeners = new java.util.ArrayList<>();
        writeListeners = new java.util.ArrayList<>();
        audioListeners = new java.util.ArrayList<>();
        mediaListeners = new java.util.ArrayList<>();
        pairingListeners = new java.util.ArrayList<>();
        profileListeners = new java.util.ArrayList<>();
        // list allocated but never stored
        new java.util.ArrayList<>();
        gattListeners = new java.util.ArrayList<>();
        closeListeners = new java.util.ArrayList<>();
        packetListeners = new java.util.ArrayList<>();
        transferListeners = new java.util.ArrayList<>();
        // list allocated but never stored
        new java.util.ArrayList<>();
        fileListeners = new java.util.ArrayList<>();
        voiceListeners = new java.util.ArrayList<>();
        chatListeners = new java.util.ArrayList<>();
        startListeners = new java.util.ArrayList<>();
        resetListeners = new java.util.ArrayList<>();
        stopListeners = new java.util.ArrayList<>();
        wallpaperListeners = voiceListeners;
        resumeListeners = chatListeners;
        stateListeners = resetListeners;
    }

    /**
     * The six sync notifications share syncListeners. A SyncListener has to implement all six,
     * even if it only cares about one. The cmd bytes are not passed on.
     */
    public void notifySyncBegin(byte[] cmd)
    {
        for(SyncListener l : syncListeners)
        {
            l.onSyncBegin();
        }
    }

    public void notifySyncEnd(byte[] cmd)
    {
        for(SyncListener l : syncListeners)
        {
            l.onSyncEnd();
        }
    }

    public void notifySyncKick(byte[] cmd)
    {
        for(SyncListener l : syncListeners)
        {
            l.onSyncKick();
        }
    }

    public void notifySyncGo(byte[] cmd)
    {
        for(SyncListener l : syncListeners)
        {
            l.onSyncGo();
        }
    }

    public void notifySyncDone(byte[] cmd)
    {
        for(SyncListener l : syncListeners)
        {
            l.onSyncDone();
        }
    }

    public void notifySyncJump(byte[] cmd)
    {
        for(SyncListener l : syncListeners)
        {
            l.onSyncJump();
        }
    }

    /**
     * startListeners only ever receives onStarted, with no payload.
     */
    public void notifyStarted(byte[] cmd)
    {
        for(StartListener l : startListeners)
        {
            l.onStarted();
        }
    }

    /**
     * Init, version, data and retry all reach protocolListeners. Only the data event forwards the
     * bytes.
     */
    public void notifyProtocolInit(byte[] cmd)
    {
        for(ProtocolListener l : protocolListeners)
        {
            l.onProtocolInit();
        }
    }

    public void notifyProtocolVersion(byte[] cmd)
    {
        for(ProtocolListener l : protocolListeners)
        {
            l.onProtocolVersion();
        }
    }

    /**
     * The same array is handed to every listener in turn. A change one listener makes to it is
     * seen by the listeners after it.
     */
    public void notifyProtocolData(byte[] cmd)
    {
        for(ProtocolListener l : protocolListeners)
        {
            l.onProtocolData(cmd);
        }
    }

    public void notifyProtocolRetry(byte[] cmd)
    {
        for(ProtocolListener l : protocolListeners)
        {
            l.onProtocolRetry();
        }
    }

    /**
     * This is the only event for linkListeners.
     */
    public void notifyLinkDown(byte[] cmd)
    {
        for(LinkListener l : linkListeners)
        {
            l.onLinkDown();
        }
    }

    /**
     * sessionListeners receive opened and lost from here.
     */
    public void notifySessionOpened(byte[] cmd)
    {
        for(SessionListener l : sessionListeners)
        {
            l.onSessionOpened();
        }
    }

    public void notifySessionLost(byte[] cmd)
    {
        for(SessionListener l : sessionListeners)
        {
            l.onSessionLost();
        }
    }

    /**
     * This passes the raw bytes, shared with every DataListener just as with notifyProtocolData.
     */
    public void notifyDataReceived(byte[] cmd)
    {
        for(DataListener l : dataListeners)
        {
            l.onDataReceived(cmd);
        }
    }

    /**
     * The four config events carry no payload, so listeners must read any new state elsewhere.
     */
    public void notifyConfigUpdated(byte[] cmd)
    {
        for(ConfigListener l : configListeners)
        {
            l.onConfigUpdated();
        }
    }

    public void notifyConfigChanged(byte[] cmd)
    {
        for(ConfigListener l : configListeners)
        {
            l.onConfigChanged();
        }
    }

    public void notifyConfigReset(byte[] cmd)
    {
        for(ConfigListener l : configListeners)
        {
            l.onConfigReset();
        }
    }

    public void notifyConfigRead(byte[] cmd)
    {
        for(ConfigListener l : configListeners)
        {
            l.onConfigRead();
        }
    }

    public void notifyVersionRead(byte[] cmd)
    {
        for(VersionListener l : versionListeners)
        {
            l.onVersionRead();
        }
    }

    /**
     * This has no level argument. Listeners learn only that the event happened.
     */
    public void notifyBatteryLow(byte[] cmd)
    {
        for(BatteryListener l : batteryListeners)
        {
            l.onBatteryLow();
        }
    }

    /**
     * Tick and now both go to timeListeners with no time value.
     */
    public void notifyTimeTick(byte[] cmd)
    {
        for(TimeListener l : timeListeners)
        {
            l.onTimeTick();
        }
    }

    public void notifyTimeNow(byte[] cmd)
    {
        for(TimeListener l : timeListeners)
        {
            l.onTimeNow();
        }
    }

    public void notifyStatusInit(byte[] cmd)
    {
        for(StatusListener l : statusListeners)
        {
            l.onStatusInit();
        }
    }

    public void notifyRingStart(byte[] cmd)
    {
        for(RingListener l : ringListeners)
        {
            l.onRingStart();
        }
    }

    /**
     * The contact events are edited, opened, deleted and tick, none with data.
     */
    public void notifyContactEdited(byte[] cmd)
    {
        for(ContactListener l : contactListeners)
        {
            l.onContactEdited();
        }
    }

    public void notifyContactOpened(byte[] cmd)
    {
        for(ContactListener l : contactListeners)
        {
            l.onContactOpened();
        }
    }

    public void notifyContactDeleted(byte[] cmd)
    {
        for(ContactListener l : contactListeners)
        {
            l.onContactDeleted();
        }
    }

    public void notifyContactTick(byte[] cmd)
    {
        for(ContactListener l : contactListeners)
        {
            l.onContactTick();
        }
    }

    public void notifySmsTimeout(byte[] cmd)
    {
        for(SmsListener l : smsListeners)
        {
            l.onSmsTimeout();
        }
    }

    /**
     * The five call notifications share callListeners. onCallAnswered is part of the interface but
     * has no notify method here.
     */
    public void notifyCallTerminated(byte[] cmd)
    {
        for(CallListener l : callListeners)
        {
            l.onCallTerminated();
        }
    }

    public void notifyCallKeyed(byte[] cmd)
    {
        for(CallListener l : callListeners)
        {
            l.onCallKeyed();
        }
    }

    public void notifyCallRinging(byte[] cmd)
    {
        for(CallListener l : callListeners)
        {
            l.onCallRinging();
        }
    }

    public void notifyCallEnded(byte[] cmd)
    {
        for(CallListener l : callListeners)
        {
            l.onCallEnded();
        }
    }

    public void notifyCallCancelled(byte[] cmd)
    {
        for(CallListener l : callListeners)
        {
            l.onCallCancelled();
        }
    }

    public void notifyWriteDone(byte[] cmd)
    {
        for(WriteListener l : writeListeners)
        {
            l.onWriteDone();
        }
    }

    public void notifyAudioChanged(byte[] cmd)
    {
        for(AudioListener l : audioListeners)
        {
            l.onAudioChanged();
        }
    }

    /**
     * There are six media events, all without arguments.
     */
    public void notifyMediaPlay(byte[] cmd)
    {
        for(MediaListener l : mediaListeners)
        {
            l.onMediaPlay();
        }
    }

    public void notifyMediaSeek(byte[] cmd)
    {
        for(MediaListener l : mediaListeners)
        {
            l.onMediaSeek();
        }
    }

    public void notifyMediaMute(byte[] cmd)
    {
        for(MediaListener l : mediaListeners)
        {
            l.onMediaMute();
        }
    }

    public void notifyMediaSkip(byte[] cmd)
    {
        for(MediaListener l : mediaListeners)
        {
            l.onMediaSkip();
        }
    }

    public void notifyMediaRepeat(byte[] cmd)
    {
        for(MediaListener l : mediaListeners)
        {
            l.onMediaRepeat();
        }
    }

    public void notifyMediaIdle(byte[] cmd)
    {
        for(MediaListener l : mediaListeners)
        {
            l.onMediaIdle();
        }
    }

    /**
     * Loaded and updated both go to profileListeners.
     */
    public void notifyProfileLoaded(byte[] cmd)
    {
        for(ProfileListener l : profileListeners)
        {
            l.onProfileLoaded();
        }
    }

    public void notifyProfileUpdated(byte[] cmd)
    {
        for(ProfileListener l : profileListeners)
        {
            l.onProfileUpdated();
        }
    }

    public void notifyGattChanged(byte[] cmd)
    {
        for(GattListener l : gattListeners)
        {
            l.onGattChanged();
        }
    }

    public void notifyClosed(byte[] cmd)
    {
        for(CloseListener l : closeListeners)
        {
            l.onClosed();
        }
    }

    /**
     * Sent and ack forward the bytes, while timeout, missed and retry below do not. Keep this
     * split when changing PacketListener.
     */
    public void notifyPacketSent(byte[] cmd)
    {
        for(PacketListener l : packetListeners)
        {
            l.onPacketSent(cmd);
        }
    }

    public void notifyPacketAck(byte[] cmd)
    {
        for(PacketListener l : packetListeners)
        {
            l.onPacketAck(cmd);
        }
    }

    public void notifyPacketTimeout(byte[] cmd)
    {
        for(PacketListener l : packetListeners)
        {
            l.onPacketTimeout();
        }
    }

    public void notifyPacketMissed(byte[] cmd)
    {
        for(PacketListener l : packetListeners)
        {
            l.onPacketMissed();
        }
    }

    public void notifyPacketRetry(byte[] cmd)
    {
        for(PacketListener l : packetListeners)
        {
            l.onPacketRetry();
        }
    }

    /**
     * The transfer events are idle, pause, resume and fail, none with data.
     */
    public void notifyTransferIdle(byte[] cmd)
    {
        for(TransferListener l : transferListeners)
        {
            l.onTransferIdle();
        }
    }

    public void notifyTransferPause(byte[] cmd)
    {
        for(TransferListener l : transferListeners)
        {
            l.onTransferPause();
        }
    }

    public void notifyTransferResume(byte[] cmd)
    {
        for(TransferListener l : transferListeners)
        {
            l.onTransferResume();
        }
    }

    public void notifyTransferFail(byte[] cmd)
    {
        for(TransferListener l : transferListeners)
        {
            l.onTransferFail();
        }
    }

    public void notifyVoiceFinish(byte[] cmd)
    {
        for(VoiceListener l : voiceListeners)
        {
            l.onVoiceFinish();
        }
    }

    /**
     * The five chat events all go to chatListeners.
     */
    public void notifyChatHangup(byte[] cmd)
    {
        for(ChatListener l : chatListeners)
        {
            l.onChatHangup();
        }
    }

    public void notifyChatWait(byte[] cmd)
    {
        for(ChatListener l : chatListeners)
        {
            l.onChatWait();
        }
    }

    public void notifyChatHold(byte[] cmd)
    {
        for(ChatListener l : chatListeners)
        {
            l.onChatHold();
        }
    }

    public void notifyChatYield(byte[] cmd)
    {
        for(ChatListener l : chatListeners)
        {
            l.onChatYield();
        }
    }

    public void notifyChatEnd(byte[] cmd)
    {
        for(ChatListener l : chatListeners)
        {
            l.onChatEnd();
        }
    }

    /**
     * This calls onReset on each ResetListener.
     */
    public void notifyResetReset(byte[] cmd)
    {
        for(ResetListener l : resetListeners)
        {
            l.onReset();
        }
    }


    /*
     * HeadUnitProtocol's event names, each handed to the family method the screens implement.
     */
    /** the sources the head unit offers: kept in the model; the settings report follows */
    public void notifySyncMode(byte[] cmd) { }
    /** the settings the head unit offers, the last of what home reads: the welcome screen moves on */
    public void notifySyncSetup(byte[] cmd) { notifyGattChanged(cmd); }
    public void notifyKeyCode(byte[] cmd) { notifyDataReceived(cmd); }
    public void notifyMainView(byte[] cmd) { notifyVersionRead(cmd); }
    public void notifySubView(byte[] cmd) { notifyAudioChanged(cmd); }
    public void notifySource(byte[] cmd) { notifyWriteDone(cmd); }
    public void notifyId3Name(byte[] cmd) { notifyCallRinging(cmd); }
    public void notifyId3Title(byte[] cmd) { notifyCallCancelled(cmd); }
    public void notifyId3Artist(byte[] cmd) { notifyCallEnded(cmd); }
    public void notifyId3Album(byte[] cmd) { notifyCallTerminated(cmd); }
    public void notifyId3Picture(byte[] cmd) { notifyCallKeyed(cmd); }
    public void notifyEqType(byte[] cmd) { notifyLinkDown(cmd); }
    public void notifyEqChanged(byte[] cmd) { notifyProtocolRetry(cmd); }
    public void notifyTreble(byte[] cmd) { notifyTransferFail(cmd); }
    public void notifyBass(byte[] cmd) { notifyTransferIdle(cmd); }
    public void notifyFader(byte[] cmd) { notifySessionOpened(cmd); }
    public void notifyBalance(byte[] cmd) { notifySessionLost(cmd); }
    public void notifyWallpaperDynamic(byte[] cmd) { notifyVoiceFinish(cmd); }
    public void notifySkinNum(byte[] cmd) { notifySmsTimeout(cmd); }
    public void notifyRadioChannel(byte[] cmd) { notifyStatusInit(cmd); }
    public void notifyTimeAlignmentUnit(byte[] cmd) { notifyPacketTimeout(cmd); }
    public void notifyTimeAlignmentPosition(byte[] cmd) { notifyPacketMissed(cmd); }
    public void notifyTimeAlignmentSingleDelay(byte[] cmd) { notifyPacketSent(cmd); }
    public void notifyTimeAlignmentAllDelay(byte[] cmd) { notifyPacketRetry(cmd); }
    public void notifyTimeAlignmentSingleGain(byte[] cmd) { notifyPacketAck(cmd); }
    public void notifyXoverType(byte[] cmd) { notifyResetReset(cmd); }
    public void notifyXoverItemRange(byte[] cmd) { notifyChatHangup(cmd); }
    public void notifyXoverItem(byte[] cmd) { notifyChatHold(cmd); }
    public void notifyXoverSingleItem(byte[] cmd) { notifyChatEnd(cmd); }
    public void notifyXoverMute(byte[] cmd) { notifyChatYield(cmd); }
    public void notifyXoverMuteEnable(byte[] cmd) { notifyChatWait(cmd); }
    public void notifySubwooferLevelRange(byte[] cmd) { notifyMediaRepeat(cmd); }
    public void notifySubwooferLevel(byte[] cmd) { notifyMediaPlay(cmd); }
    public void notifySwfVolRange(byte[] cmd) { notifyMediaIdle(cmd); }
    public void notifySwfVol(byte[] cmd) { notifyMediaSkip(cmd); }
    public void notifySwfCfRange(byte[] cmd) { notifyMediaSeek(cmd); }
    public void notifySwfCf(byte[] cmd) { notifyMediaMute(cmd); }
    public void notifyLoudLevelRange(byte[] cmd) { notifyConfigRead(cmd); }
    public void notifyLoudLevel(byte[] cmd) { notifyConfigChanged(cmd); }
    public void notifyLoudCfRange(byte[] cmd) { notifyConfigReset(cmd); }
    public void notifyLoudCf(byte[] cmd) { notifyConfigUpdated(cmd); }
    public void notifyBassBoostRange(byte[] cmd) { notifyTransferResume(cmd); }
    public void notifyBassBoost(byte[] cmd) { notifyTransferPause(cmd); }
    public void notifySubwooferStereoRange(byte[] cmd) { notifyProfileLoaded(cmd); }
    public void notifySubwooferStereo(byte[] cmd) { notifyProfileUpdated(cmd); }
    public void notifyQFactorRange(byte[] cmd) { notifyProtocolInit(cmd); }
    public void notifySingleQFactor(byte[] cmd) { notifyProtocolData(cmd); }
    public void notifyAllQFactor(byte[] cmd) { notifyProtocolVersion(cmd); }
    public void notifyPresetRange(byte[] cmd) { notifyTimeTick(cmd); }
    public void notifyPreset(byte[] cmd) { notifyTimeNow(cmd); }
    public void notifyDimmerType(byte[] cmd) { notifySyncBegin(cmd); }
    public void notifyDimmerStatus(byte[] cmd) { notifySyncKick(cmd); }
    public void notifyDimmerLevelRange(byte[] cmd) { notifySyncEnd(cmd); }
    public void notifyDimmerLevel(byte[] cmd) { notifySyncDone(cmd); }
    public void notifyDimmerTimeBegin(byte[] cmd) { notifySyncGo(cmd); }
    public void notifyDimmerTimeEnd(byte[] cmd) { notifySyncJump(cmd); }
    public void notifyParkingSensor(byte[] cmd) { notifyBatteryLow(cmd); }
    public void notifySyncSequence(byte[] cmd) { notifyContactDeleted(cmd); }
    public void notifyIntro(byte[] cmd) { notifyContactEdited(cmd); }
    public void notifyRandom(byte[] cmd) { notifyContactTick(cmd); }
    public void notifyRepeat(byte[] cmd) { notifyContactOpened(cmd); }

    public void notifyXoverCurve(byte[] cmd) { notifyChatHangup(cmd); }

    /** the remote type is kept in the model; the remote page reads it when it opens */
    public void notifyRemoteType(byte[] cmd) { }

    /** registers a listener on every family whose interface it implements */
    public void add(Object listener) { register(listener, true); }

    public void remove(Object listener) { register(listener, false); }

    private void register(Object listener, boolean add)
    {
        put(volumeListeners, VolumeListener.class, listener, add);
        put(deviceListeners, DeviceListener.class, listener, add);
        put(syncListeners, SyncListener.class, listener, add);
        put(protocolListeners, ProtocolListener.class, listener, add);
        put(linkListeners, LinkListener.class, listener, add);
        put(sessionListeners, SessionListener.class, listener, add);
        put(dataListeners, DataListener.class, listener, add);
        put(configListeners, ConfigListener.class, listener, add);
        put(pingListeners, PingListener.class, listener, add);
        put(versionListeners, VersionListener.class, listener, add);
        put(heartbeatListeners, HeartbeatListener.class, listener, add);
        put(batteryListeners, BatteryListener.class, listener, add);
        put(phoneBookListeners, PhoneBookListener.class, listener, add);
        put(timeListeners, TimeListener.class, listener, add);
        put(statusListeners, StatusListener.class, listener, add);
        put(modemListeners, ModemListener.class, listener, add);
        put(ringListeners, RingListener.class, listener, add);
        put(contactListeners, ContactListener.class, listener, add);
        put(smsListeners, SmsListener.class, listener, add);
        put(callListeners, CallListener.class, listener, add);
        put(writeListeners, WriteListener.class, listener, add);
        put(audioListeners, AudioListener.class, listener, add);
        put(mediaListeners, MediaListener.class, listener, add);
        put(pairingListeners, PairingListener.class, listener, add);
        put(profileListeners, ProfileListener.class, listener, add);
        put(gattListeners, GattListener.class, listener, add);
        put(closeListeners, CloseListener.class, listener, add);
        put(packetListeners, PacketListener.class, listener, add);
        put(transferListeners, TransferListener.class, listener, add);
        put(fileListeners, FileListener.class, listener, add);
        put(voiceListeners, VoiceListener.class, listener, add);
        put(chatListeners, ChatListener.class, listener, add);
        put(startListeners, StartListener.class, listener, add);
        put(resetListeners, ResetListener.class, listener, add);
        put(stopListeners, StopListener.class, listener, add);
    }

    private static <T> void put(java.util.ArrayList<T> list, Class<T> type, Object listener, boolean add)
    {
        if (!type.isInstance(listener)) return;
        if (add) list.add(type.cast(listener));
        else list.remove(listener);
    }

    /**
     * SyncHandler passes 0 when the connection goes down and 1 when sync polling starts.
     */
    public interface VolumeListener
    {
        void onVolumeChanged(int level);
    }

    public interface DeviceListener
    {
        void onDeviceK();
        void onDeviceP();
        void onDeviceU();
        void onDeviceE();
        void onDeviceG();

        // the event names HeadUnitProtocol calls
        default void onDiscInChanged() { onDeviceK(); }
        default void onUsbInChanged() { onDeviceP(); }
        default void onCardInChanged() { onDeviceU(); }
        default void onMusicInChanged() { onDeviceE(); }
        default void onAuxInChanged() { onDeviceG(); }
    }

    public interface SyncListener
    {
        void onSyncBegin();
        void onSyncEnd();
        void onSyncKick();
        void onSyncGo();
        void onSyncDone();
        void onSyncJump();
    }

    /**
     * onProtocolVerify and onProtocolData take the bytes, while the rest have no arguments.
     */
    public interface ProtocolListener
    {
        void onProtocolVerify(byte[] cmd);
        void onProtocolClosed();
        void onProtocolInit();
        void onProtocolVersion();
        void onProtocolData(byte[] cmd);
        void onProtocolRetry();

        // the event names HeadUnitProtocol calls
        default void onEqRangeChanged() { onProtocolClosed(); }
        default void onSingleEqChanged(byte[] cmd) { onProtocolVerify(cmd); }
    }

    public interface LinkListener
    {
        void onLinkDown();
    }

    /**
     * onSessionZeroed is part of the contract too, so implementors must provide it.
     */
    public interface SessionListener
    {
        void onSessionOpened();
        void onSessionZeroed();
        void onSessionLost();

        // the event names HeadUnitProtocol calls
        default void onFaderBalanceRangeChanged() { onSessionZeroed(); }
    }

    public interface DataListener
    {
        void onDataReceived(byte[] cmd);
    }

    public interface ConfigListener
    {
        void onConfigUpdated();
        void onConfigChanged();
        void onConfigReset();
        void onConfigRead();
    }

    public interface PingListener
    {
        void onPing();

        // the event names HeadUnitProtocol calls
        default void onLoudnessChanged() { onPing(); }
    }

    public interface VersionListener
    {
        void onVersionRead();
    }

    public interface HeartbeatListener
    {
        void onHeartbeat();

        // the event names HeadUnitProtocol calls
        default void onDisplayOnChanged() { onHeartbeat(); }
    }

    public interface BatteryListener
    {
        void onBatteryLow();
    }

    public interface PhoneBookListener
    {
        void onPhoneBookGet();
        void onPhoneBookQuery();
        void onPhoneBookView();

        // the event names HeadUnitProtocol calls
        default void onPlayTimeChanged() { onPhoneBookGet(); }
        default void onPlayStatusChanged() { onPhoneBookQuery(); }
        default void onTotalTimeChanged() { onPhoneBookView(); }
    }

    public interface TimeListener
    {
        void onTimeTick();
        void onTimeNow();
    }

    public interface StatusListener
    {
        void onStatusInit();
        void onStatusLost();
        void onStatusHeld();
        void onStatusPoll();
        void onStatusSync();

        // the event names HeadUnitProtocol calls
        default void onRadioMessageChanged() { onStatusLost(); }
        default void onRadioFrequencyChanged() { onStatusHeld(); }
        default void onRadioIconChanged() { onStatusPoll(); }
        default void onRadioTextChanged() { onStatusSync(); }
    }

    public interface ModemListener
    {
        void onModemUpdated();

        // the event names HeadUnitProtocol calls
        default void onRadioRdsIconChanged() { onModemUpdated(); }
    }

    public interface RingListener
    {
        void onRingStart();
    }

    public interface ContactListener
    {
        void onContactEdited();
        void onContactOpened();
        void onContactDeleted();
        void onContactTick();
    }

    /**
     * Most SMS callbacks receive the command bytes. onSmsTimeout takes none.
     */
    public interface SmsListener
    {
        void onSmsZero(byte[] cmd);
        void onSmsBlock(byte[] cmd);
        void onSmsNotify(byte[] cmd);
        void onSmsBegin(byte[] cmd);
        void onSmsTimeout();
        void onSmsWrite(byte[] cmd);

        // the event names HeadUnitProtocol calls
        default void onSkinAutoChanged(byte[] cmd) { onSmsZero(cmd); }
        default void onSkinGreenChanged(byte[] cmd) { onSmsBlock(cmd); }
        default void onSkinRedChanged(byte[] cmd) { onSmsNotify(cmd); }
        default void onSkinBlueChanged(byte[] cmd) { onSmsBegin(cmd); }
        default void onSkinRgbChanged(byte[] cmd) { onSmsWrite(cmd); }
    }

    public interface CallListener
    {
        void onCallAnswered();
        void onCallTerminated();
        void onCallKeyed();
        void onCallRinging();
        void onCallEnded();
        void onCallCancelled();

        // the event names HeadUnitProtocol calls
        default void onId3MetaDataChanged() { onCallAnswered(); }
    }

    public interface WriteListener
    {
        void onWriteDone();
    }

    public interface AudioListener
    {
        void onAudioChanged();
    }

    public interface MediaListener
    {
        void onMediaPlay();
        void onMediaSeek();
        void onMediaMute();
        void onMediaSkip();
        void onMediaRepeat();
        void onMediaIdle();
    }

    public interface PairingListener
    {
        void onPairingRequested();

        // the event names HeadUnitProtocol calls
        default void onSubwooferChanged() { onPairingRequested(); }
    }

    public interface ProfileListener
    {
        void onProfileUpdated();
        void onProfileLoaded();
    }

    public interface GattListener
    {
        void onGattChanged();
    }

    public interface CloseListener
    {
        void onClosed();
    }

    /**
     * Implementations must treat the sent and ack arrays as shared with other listeners.
     */
    public interface PacketListener
    {
        void onPacketSent(byte[] cmd);
        void onPacketAck(byte[] cmd);
        void onPacketTimeout();
        void onPacketMissed();
        void onPacketRetry();
    }

    public interface TransferListener
    {
        void onTransferIdle();
        void onTransferPause();
        void onTransferResume();
        void onTransferFail();
        void onTransferLoop();

        // the event names HeadUnitProtocol calls
        default void onTrebleBassRangeChanged() { onTransferLoop(); }
    }

    public interface FileListener
    {
        void onFileClose();
        void onFileNext();
        void onFileLoad();

        // the event names HeadUnitProtocol calls
        default void onVolumeChanged() { onFileClose(); }
        default void onMuteChanged() { onFileNext(); }
        default void onVolumeRangeChanged() { onFileLoad(); }
    }

    public interface VoiceListener
    {
        void onVoiceCancel();
        void onVoiceFinish();

        // the event names HeadUnitProtocol calls
        default void onWallpaperChanged() { onVoiceCancel(); }
    }

    public interface ChatListener
    {
        void onChatHangup();
        void onChatWait();
        void onChatHold();
        void onChatYield();
        void onChatEnd();
    }

    public interface StartListener
    {
        void onStarted();
    }

    public interface ResetListener
    {
        void onReset();
    }

    public interface StopListener
    {
        void onStopped();

        // the event names HeadUnitProtocol calls
        default void onZoneChanged() { onStopped(); }
    }
}
