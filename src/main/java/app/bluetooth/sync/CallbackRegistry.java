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

    /**
     * SyncHandler passes 0 when the connection goes down and 1 when sync polling starts.
     */
    public interface VolumeListener
    {
        void onVolumeChanged(int level);
    }

    public interface DeviceListener
    {
        void onDeviceAdded();
        void onDeviceRemoved();
        void onDeviceConnected();
        void onDeviceDisconnected();
        void onDeviceUpdated();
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
    }

    public interface VersionListener
    {
        void onVersionRead();
    }

    public interface HeartbeatListener
    {
        void onHeartbeat();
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
    }

    public interface ModemListener
    {
        void onModemUpdated();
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
    }

    public interface CallListener
    {
        void onCallAnswered();
        void onCallTerminated();
        void onCallKeyed();
        void onCallRinging();
        void onCallEnded();
        void onCallCancelled();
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
    }

    public interface FileListener
    {
        void onFileClose();
        void onFileNext();
        void onFileLoad();
    }

    public interface VoiceListener
    {
        void onVoiceCancel();
        void onVoiceFinish();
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
    }
}
