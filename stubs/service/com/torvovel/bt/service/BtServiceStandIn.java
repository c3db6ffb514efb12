/*
 * Stand-in (stubs/): the head unit's Bluetooth service (package com.torvovel.bt) together with
 * the remote phones in range. The real service is another program that commands the Bluetooth
 * chip; this plain, in-process object plays its six services (Bluetooth, HFP, A2DP, AVRCP, PBAP,
 * MAP) from its own state: the adapter, the devices in range and the one connected phone. What a
 * phone holds or does (contacts, call logs, messages, tracks, an incoming call ...) is told to it
 * by the test or the example. A command changes that state at once; its callbacks go, in order,
 * to every registered callback on the stand-in's own binder thread, as a remote service's do,
 * with NfDef's codes.
 */
package com.torvovel.bt.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.torvovel.bt.aidl.INfCallbackA2dp;
import com.torvovel.bt.aidl.INfCallbackAvrcp;
import com.torvovel.bt.aidl.INfCallbackBluetooth;
import com.torvovel.bt.aidl.INfCallbackHfp;
import com.torvovel.bt.aidl.INfCallbackMap;
import com.torvovel.bt.aidl.INfCallbackPbap;
import com.torvovel.bt.aidl.INfCommandA2dp;
import com.torvovel.bt.aidl.INfCommandAvrcp;
import com.torvovel.bt.aidl.INfCommandBluetooth;
import com.torvovel.bt.aidl.INfCommandHfp;
import com.torvovel.bt.aidl.INfCommandMap;
import com.torvovel.bt.aidl.INfCommandPbap;
import com.torvovel.bt.aidl.NfHfpClientCall;
import com.torvovel.bt.aidl.NfPbapContact;
import com.torvovel.bt.res.NfDef;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BtServiceStandIn {

    /** A remote phone, as the test or the example describes it. */
    public static class Phone {
        public final String address;
        public final String name;
        public boolean inRange = true;
        public boolean supportsMap = false;
        public boolean inBandRingtone = false;
        public boolean refusesPhonebook = false;
        /** Entries sent per phonebook request before the phone stops answering; -1: all. */
        public int pbapStallAfter = -1;
        public int battery = 3, batteryMax = 5, batteryMin = 0;
        public int signal = 4, signalMax = 5, signalMin = 0;
        public final List<NfPbapContact> contacts = new ArrayList<NfPbapContact>();
        public final List<NfPbapContact> simContacts = new ArrayList<NfPbapContact>();
        public final List<CallLog> callLogs = new ArrayList<CallLog>();
        public final List<Message> messages = new ArrayList<Message>();
        public final List<Track> tracks = new ArrayList<Track>();
        /** AVRCP events the phone can report: 1 play status, 2 track, 5 position. */
        public byte[] avrcpEvents = {1, 2, 5};

        public Phone(String address, String name) {
            this.address = address;
            this.name = name;
        }
    }

    /** A call log entry: type 5 missed, 6 received, 7 dialled; time yyyyMMdd'T'HHmmss. */
    public static class CallLog {
        public final String name, number, time;
        public final int type;

        public CallLog(String name, String number, int type, String time) {
            this.name = name;
            this.number = number;
            this.type = type;
            this.time = time;
        }
    }

    /** A message in a MAP folder (0 inbox, 1 sent ...). */
    public static class Message {
        public final String handle, senderName, senderNumber, recipient, date, text;
        public final int folder;
        public boolean read;

        public Message(String handle, int folder, String senderName, String senderNumber,
                String recipient, String date, boolean read, String text) {
            this.handle = handle;
            this.folder = folder;
            this.senderName = senderName;
            this.senderNumber = senderNumber;
            this.recipient = recipient;
            this.date = date;
            this.read = read;
            this.text = text;
        }
    }

    public static class Track {
        public final String title, artist, album;
        public final long length;

        public Track(String title, String artist, String album, long length) {
            this.title = title;
            this.artist = artist;
            this.album = album;
            this.length = length;
        }
    }

    private final Context mContext;
    private final ExecutorService mBinderThread = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "stand-in binder");
        thread.setDaemon(true);
        return thread;
    });
    private final Random mRandom = new Random();

    // adapter
    private int mAdapterState = NfDef.BT_STATE_OFF;
    private String mLocalName;
    private final String mLocalAddress;
    private boolean mDiscoverable = false;
    private boolean mDiscovering = false;
    private boolean mAutoConnect = false;
    private int mRoleMode = 0;
    private final Map<String, Phone> mPhones = new LinkedHashMap<String, Phone>();
    private final Map<String, Integer> mBond = new LinkedHashMap<String, Integer>();

    // the connected phone
    private Phone mPhone = null;
    private int mHfpState = NfDef.STATE_READY;
    private int mA2dpState = NfDef.STATE_READY;
    private int mAvrcpState = NfDef.STATE_READY;
    private int mAudioState = NfDef.STATE_READY;
    private boolean mMicMute = false;

    // calls
    private final List<NfHfpClientCall> mCalls = new ArrayList<NfHfpClientCall>();
    private final Map<Integer, StringBuilder> mDtmf = new LinkedHashMap<Integer, StringBuilder>();
    private int mNextCallId = 1;
    private String mLastDialled = null;

    // phonebook
    private boolean mPbapDownloading = false;

    // music
    private boolean mRendering = false;
    private int mTrack = 0;
    private int mPlayStatus = 0;
    private long mPosition = 0;
    private final List<Byte> mWatchedEvents = new CopyOnWriteArrayList<Byte>();

    private int mNextHandle = 1;

    private final List<INfCallbackBluetooth> mBtCallbacks = new CopyOnWriteArrayList<INfCallbackBluetooth>();
    private final List<INfCallbackHfp> mHfpCallbacks = new CopyOnWriteArrayList<INfCallbackHfp>();
    private final List<INfCallbackA2dp> mA2dpCallbacks = new CopyOnWriteArrayList<INfCallbackA2dp>();
    private final List<INfCallbackAvrcp> mAvrcpCallbacks = new CopyOnWriteArrayList<INfCallbackAvrcp>();
    private final List<INfCallbackPbap> mPbapCallbacks = new CopyOnWriteArrayList<INfCallbackPbap>();
    private final List<INfCallbackMap> mMapCallbacks = new CopyOnWriteArrayList<INfCallbackMap>();

    public BtServiceStandIn(Context context, String localName, String localAddress) {
        mContext = context;
        mLocalName = localName;
        mLocalAddress = localAddress;
    }

    private static <T> boolean register(List<T> list, T cb) {
        if (cb != null && !list.contains(cb)) {
            list.add(cb);
        }
        return cb != null;
    }

    private interface Call<T> {
        void on(T cb) throws RemoteException;
    }

    private <T> void each(final List<T> list, final Call<T> call) {
        mBinderThread.execute(() -> {
            for (T cb : list) {
                try {
                    call.on(cb);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** Waits until every callback sent so far has been delivered. */
    public void drain() {
        try {
            mBinderThread.submit(() -> { }).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String connected() {
        return mPhone == null ? NfDef.DEFAULT_ADDRESS : mPhone.address;
    }

    private boolean isConnected(String address) {
        return mPhone != null && mPhone.address.equals(address);
    }

    // ---------------------------------------------------------------- the remote side

    /** The client's process ended: the service drops its callbacks. */
    public synchronized void clientsGone() {
        for (List<?> list : new List<?>[] {mBtCallbacks, mHfpCallbacks, mA2dpCallbacks, mAvrcpCallbacks,
                mPbapCallbacks, mMapCallbacks}) {
            list.clear();
        }
    }

    /** Puts a phone in range of the head unit. */
    public synchronized Phone addPhone(String address, String name) {
        Phone phone = new Phone(address, name);
        mPhones.put(address, phone);
        return phone;
    }

    public synchronized Phone phone(String address) {
        return mPhones.get(address);
    }

    public synchronized void moveOutOfRange(final String address) {
        mPhones.get(address).inRange = false;
        if (isConnected(address)) {
            dropProfiles();
            each(mBtCallbacks, cb -> cb.onDeviceOutOfRange(address));
        }
    }

    public boolean isBonded(String address) {
        Integer bond = mBond.get(address);
        return bond != null && bond == NfDef.BOND_BONDED;
    }

    public boolean isDiscoverable() {
        return mDiscoverable;
    }

    public boolean isAutoConnectMode() {
        return mAutoConnect;
    }

    public boolean isRendering() {
        return mRendering;
    }

    public synchronized List<NfHfpClientCall> calls() {
        return new ArrayList<NfHfpClientCall>(mCalls);
    }

    public synchronized String dtmf(int callId) {
        StringBuilder digits = mDtmf.get(callId);
        return digits == null ? "" : digits.toString();
    }

    /** The connected phone changes its battery level. */
    public synchronized void setBattery(int level) {
        mPhone.battery = level;
        reportBattery();
    }

    /** The connected phone changes its signal strength. */
    public synchronized void setSignal(int level) {
        mPhone.signal = level;
        reportSignal();
    }

    private void reportBattery() {
        final Phone p = mPhone;
        each(mHfpCallbacks, cb -> cb.onHfpRemoteBatteryIndicator(p.address, p.battery, p.batteryMax, p.batteryMin));
    }

    private void reportSignal() {
        final Phone p = mPhone;
        each(mHfpCallbacks, cb -> cb.onHfpRemoteSignalStrength(p.address, p.signal, p.signalMax, p.signalMin));
    }

    /** A call comes in on the connected phone: incoming, or waiting while another call is on. */
    public synchronized int incomingCall(String number) {
        return addCall(number, mCalls.isEmpty() ? 4 : 5).getId();
    }

    /** The far end answers the dialled call. */
    public synchronized void remoteAnswer() {
        for (NfHfpClientCall call : calls()) {
            if (call.getState() == 2 || call.getState() == 3) {
                setCallState(call, 0);
            }
        }
    }

    /** The far end of a call hangs up. */
    public synchronized void remoteHangUp(int callId) {
        for (NfHfpClientCall call : calls()) {
            if (call.getId() == callId) {
                setCallState(call, 7);
            }
        }
    }

    /** A new message arrives in the connected phone's inbox. */
    public synchronized void newMessage(final String senderName, final String senderNumber, final String text) {
        final Message m = new Message("H" + mNextHandle++, NfDef.MAP_FOLDER_STRUCTURE_INBOX, senderName,
                senderNumber, mLocalName, "20260101T120000", false, text);
        mPhone.messages.add(m);
        final String address = mPhone.address;
        each(mMapCallbacks, cb -> cb.onMapNewMessageReceivedEvent(address, m.handle, senderNumber, text));
    }

    /** The connected phone's player is played, paused (2) or stopped (0) on the phone itself. */
    public void remotePlayStatus(int status) {
        setPlayStatus(status);
    }

    /** The connected phone's player reaches a position of the current track. */
    public synchronized void setPosition(final long position) {
        mPosition = position;
        if (mWatchedEvents.contains(NfDef.AVRCP_EVENT_ID_PLAYBACK_POS_CHANGED)) {
            each(mAvrcpCallbacks, cb -> cb.onAvrcp13EventPlaybackPosChanged(position));
        }
    }

    // ---------------------------------------------------------------- adapter and connection

    private synchronized void setAdapterState(final int state) {
        final int prev = mAdapterState;
        mAdapterState = state;
        each(mBtCallbacks, cb -> cb.onAdapterStateChanged(prev, state));
    }

    private synchronized void setBtEnable(boolean enable) {
        if (enable && mAdapterState == NfDef.BT_STATE_OFF) {
            setAdapterState(NfDef.BT_STATE_TURNING_ON);
            setAdapterState(NfDef.BT_STATE_ON);
        } else if (!enable && mAdapterState == NfDef.BT_STATE_ON) {
            setAdapterState(NfDef.BT_STATE_TURNING_OFF);
            dropProfiles();
            setAdapterState(NfDef.BT_STATE_OFF);
        }
    }

    private boolean isOn() {
        return mAdapterState == NfDef.BT_STATE_ON;
    }

    private synchronized void setBond(final String address, final int state) {
        Integer prevBond = mBond.get(address);
        final int prev = prevBond == null ? NfDef.BOND_NONE : prevBond;
        mBond.put(address, state);
        final String name = mPhones.get(address).name;
        each(mBtCallbacks, cb -> cb.onDeviceBondStateChanged(address, name, prev, state));
    }

    private synchronized void pair(String address) {
        Phone phone = mPhones.get(address);
        if (!isOn() || phone == null || !phone.inRange || isBonded(address)) {
            return;
        }
        setBond(address, NfDef.BOND_BONDING);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        Intent request = new Intent(BluetoothDevice.ACTION_PAIRING_REQUEST);
        request.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        request.putExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, BluetoothDevice.PAIRING_VARIANT_PASSKEY_CONFIRMATION);
        request.putExtra(BluetoothDevice.EXTRA_PAIRING_KEY, mRandom.nextInt(1000000));
        mContext.sendBroadcast(request);
        // The bond is made at once, whatever the receiver of the pairing request does with it; in
        // Android's passkey-confirmation pairing the bond forms only after the passkey is
        // confirmed, and a rejection leaves the device unbonded.
        setBond(address, NfDef.BOND_BONDED);
    }

    private synchronized void unpair(String address) {
        if (!isBonded(address)) {
            return;
        }
        if (isConnected(address)) {
            disconnectAll();
        }
        setBond(address, NfDef.BOND_NONE);
    }

    private synchronized void pairedDevices() {
        final List<String> addresses = new ArrayList<String>();
        for (String address : mBond.keySet()) {
            if (isBonded(address)) {
                addresses.add(address);
            }
        }
        final int n = addresses.size();
        final String[] names = new String[n];
        final int[] profiles = new int[n];
        // Every paired device is reported with an RSSI of 0, a fixed value here rather than a
        // measured one.
        final byte[] rssi = new byte[n];
        for (int i = 0; i < n; i++) {
            Phone phone = mPhones.get(addresses.get(i));
            names[i] = phone.name;
            profiles[i] = profiles(phone);
        }
        each(mBtCallbacks, cb -> cb.retPairedDevices(n, addresses.toArray(new String[n]), names, profiles, rssi));
    }

    private static int profiles(Phone phone) {
        int profiles = NfDef.PROFILE_HFP | NfDef.PROFILE_A2DP | NfDef.PROFILE_AVRCP | NfDef.PROFILE_PBAP;
        return phone.supportsMap ? profiles | NfDef.PROFILE_MAP : profiles;
    }

    private synchronized void setHfpState(final int state) {
        final int prev = mHfpState;
        final String address = connected();
        mHfpState = state;
        if (prev != state) {
            each(mHfpCallbacks, cb -> cb.onHfpStateChanged(address, prev, state));
        }
    }

    private synchronized void setA2dpState(final int state) {
        final int prev = mA2dpState;
        final String address = connected();
        mA2dpState = state;
        if (prev != state) {
            each(mA2dpCallbacks, cb -> cb.onA2dpStateChanged(address, prev, state));
        }
    }

    private synchronized void setAvrcpState(final int state) {
        final int prev = mAvrcpState;
        final String address = connected();
        mAvrcpState = state;
        if (prev != state) {
            each(mAvrcpCallbacks, cb -> cb.onAvrcpStateChanged(address, prev, state));
        }
    }

    private synchronized void connect(String address) {
        Phone phone = mPhones.get(address);
        if (!isOn() || phone == null || !phone.inRange) {
            return;
        }
        if (mPhone != null && mPhone != phone) {
            disconnectAll();
        }
        if (!isBonded(address)) {
            pair(address);
        }
        mPhone = phone;
        if (mHfpState < NfDef.STATE_CONNECTED) {
            setHfpState(NfDef.STATE_CONNECTING);
            setHfpState(NfDef.STATE_CONNECTED);
            reportBattery();
            reportSignal();
        }
        if (mA2dpState < NfDef.STATE_CONNECTED) {
            setA2dpState(NfDef.STATE_CONNECTING);
            setA2dpState(NfDef.STATE_CONNECTED);
        }
        if (mAvrcpState < NfDef.STATE_CONNECTED) {
            setAvrcpState(NfDef.STATE_CONNECTING);
            setAvrcpState(NfDef.STATE_CONNECTED);
        }
    }

    /** Every profile of the connected phone back to ready, its calls and its player gone. */
    private synchronized void dropProfiles() {
        if (mPhone == null) {
            return;
        }
        mCalls.clear();
        mWatchedEvents.clear();
        mPlayStatus = 0;
        mPbapDownloading = false;
        setHfpState(NfDef.STATE_READY);
        setA2dpState(NfDef.STATE_READY);
        setAvrcpState(NfDef.STATE_READY);
        mPhone = null;
    }

    private synchronized void disconnectAll() {
        if (mPhone == null) {
            return;
        }
        final String address = mPhone.address;
        dropProfiles();
        each(mBtCallbacks, cb -> cb.onDeviceAclDisconnected(address));
    }

    private synchronized void discover() {
        if (!isOn()) {
            return;
        }
        mDiscovering = true;
        each(mBtCallbacks, cb -> cb.onAdapterDiscoveryStarted());
        for (final Phone phone : new ArrayList<Phone>(mPhones.values())) {
            if (phone.inRange && mDiscovering) {
                // Every phone in range is found with the same RSSI of -60, where a real inquiry
                // reports each device's measured signal strength.
                each(mBtCallbacks, cb -> cb.onDeviceFound(phone.address, phone.name, (byte) -60));
            }
        }
        finishDiscovery();
    }

    private synchronized void finishDiscovery() {
        if (mDiscovering) {
            mDiscovering = false;
            each(mBtCallbacks, cb -> cb.onAdapterDiscoveryFinished());
        }
    }

    private synchronized void setDiscoverable(int timeout) {
        // Only the sign of the timeout counts here: a timeout of 0 or more makes the adapter
        // discoverable until it is set again, whereas a real adapter leaves discoverable mode by
        // itself once a positive timeout runs out.
        final boolean discoverable = timeout >= 0;
        if (discoverable != mDiscoverable) {
            mDiscoverable = discoverable;
            final int prev = discoverable ? NfDef.BT_MODE_CONNECTABLE : NfDef.BT_MODE_CONNECTABLE_DISCOVERABLE;
            final int now = discoverable ? NfDef.BT_MODE_CONNECTABLE_DISCOVERABLE : NfDef.BT_MODE_CONNECTABLE;
            each(mBtCallbacks, cb -> cb.onAdapterDiscoverableModeChanged(prev, now));
        }
    }

    // ---------------------------------------------------------------- calls

    private synchronized NfHfpClientCall addCall(String number, int state) {
        NfHfpClientCall call = new NfHfpClientCall(mNextCallId++, number, state);
        mCalls.add(call);
        report(call);
        return call;
    }

    private void report(final NfHfpClientCall call) {
        final String address = connected();
        each(mHfpCallbacks, cb -> cb.onHfpCallChanged(address, call));
    }

    private synchronized void setCallState(NfHfpClientCall call, int state) {
        int index = mCalls.indexOf(call);
        NfHfpClientCall changed = new NfHfpClientCall(call.getId(), call.getNumber(), state);
        if (state == 7) {
            mCalls.remove(index);
        } else {
            mCalls.set(index, changed);
        }
        report(changed);
    }

    private NfHfpClientCall callIn(int... states) {
        for (int state : states) {
            for (NfHfpClientCall call : mCalls) {
                if (call.getState() == state) {
                    return call;
                }
            }
        }
        return null;
    }

    private synchronized void dial(String number) {
        if (mHfpState < NfDef.STATE_CONNECTED || number == null || number.isEmpty()) {
            return;
        }
        mLastDialled = number;
        setCallState(addCall(number, 2), 3);
    }

    private synchronized void answer(int flag) {
        NfHfpClientCall active = callIn(0);
        NfHfpClientCall other = callIn(4, 5, 1);
        if (other == null || (flag == NfDef.CALL_ACCEPT_NONE && other.getState() == 1)) {
            return;
        }
        if (active != null && flag == NfDef.CALL_ACCEPT_HOLD) {
            setCallState(active, 1);
        } else if (active != null && flag == NfDef.CALL_ACCEPT_TERMINATE) {
            setCallState(active, 7);
        }
        setCallState(other, 0);
    }

    private synchronized void setAudio(final int state) {
        final int prev = mAudioState;
        final String address = connected();
        if (mHfpState < NfDef.STATE_CONNECTED || prev == state) {
            return;
        }
        mAudioState = state;
        each(mHfpCallbacks, cb -> cb.onHfpAudioStateChanged(address, prev, state));
    }

    // ---------------------------------------------------------------- phonebook

    private synchronized boolean pbapDownload(final String address, final int storage, int start, int count) {
        if (!isConnected(address) || mHfpState < NfDef.STATE_CONNECTED) {
            return false;
        }
        final Phone phone = mPhone;
        if (phone.refusesPhonebook) {
            each(mPbapCallbacks, cb -> cb.onPbapStateChanged(address, NfDef.STATE_CONNECTED, NfDef.STATE_READY,
                    NfDef.REASON_DOWNLOAD_USER_REJECT, 0));
            return true;
        }
        List<?> entries = storage == NfDef.PBAP_STORAGE_PHONE_MEMORY ? phone.contacts
                : storage == NfDef.PBAP_STORAGE_SIM ? phone.simContacts : phone.callLogs;
        final int total = entries.size();
        mPbapDownloading = true;
        each(mPbapCallbacks, cb -> cb.onPbapDownloadNotify(address, storage, total, 0));
        int sent = 0;
        for (int i = start; i < total && sent < count && mPbapDownloading; i++, sent++) {
            if (sent == phone.pbapStallAfter) {
                return true;    // the phone stops answering: the download stays open
            }
            final Object entry = entries.get(i);
            if (entry instanceof CallLog) {
                final CallLog log = (CallLog) entry;
                each(mPbapCallbacks, cb -> cb.retPbapDownloadedCallLog(address, log.name, "", "", log.number, log.type, log.time));
            } else {
                each(mPbapCallbacks, cb -> cb.retPbapDownloadedContact((NfPbapContact) entry));
            }
        }
        if (mPbapDownloading) {
            mPbapDownloading = false;
            final int got = sent;
            each(mPbapCallbacks, cb -> cb.onPbapStateChanged(address, NfDef.STATE_DOWNLOADING, NfDef.STATE_READY,
                    NfDef.REASON_DOWNLOAD_FULL_CONTENT_COMPLETED, got));
        }
        return true;
    }

    private synchronized void pbapInterrupt(final String address) {
        if (mPbapDownloading && isConnected(address)) {
            mPbapDownloading = false;
            each(mPbapCallbacks, cb -> cb.onPbapStateChanged(address, NfDef.STATE_DOWNLOADING, NfDef.STATE_READY,
                    NfDef.REASON_DOWNLOAD_FAILED, 0));
        }
    }

    // ---------------------------------------------------------------- music

    private Track track() {
        return mPhone == null || mPhone.tracks.isEmpty() ? null : mPhone.tracks.get(mTrack);
    }

    private synchronized void setPlayStatus(final int status) {
        if (mAvrcpState < NfDef.STATE_CONNECTED || track() == null) {
            return;
        }
        mPlayStatus = status;
        if (mWatchedEvents.contains(NfDef.AVRCP_EVENT_ID_PLAYBACK_STATUS_CHANGED)) {
            each(mAvrcpCallbacks, cb -> cb.onAvrcp13EventPlaybackStatusChanged((byte) status));
        }
        setA2dpState(status == NfDef.AVRCP_PLAYING_STATUS_ID_PLAYING ? NfDef.STATE_STREAMING : NfDef.STATE_CONNECTED);
    }

    private synchronized void changeTrack(int step) {
        if (track() == null) {
            return;
        }
        int n = mPhone.tracks.size();
        mTrack = (mTrack + step + n) % n;
        mPosition = 0;
        if (mWatchedEvents.contains(NfDef.AVRCP_EVENT_ID_TRACK_CHANGED)) {
            final long element = mTrack;
            each(mAvrcpCallbacks, cb -> cb.onAvrcp13EventTrackChanged(element));
        }
    }

    // ---------------------------------------------------------------- messages

    private Message message(int folder, String handle) {
        for (Message m : mPhone.messages) {
            if (m.folder == folder && m.handle.equals(handle)) {
                return m;
            }
        }
        return null;
    }

    private boolean mapReady(String address) {
        return isConnected(address) && mPhone.supportsMap;
    }

    // ---------------------------------------------------------------- the six binders

    public final INfCommandBluetooth.Stub bluetooth = new INfCommandBluetooth.Stub() {
        public boolean isBluetoothServiceReady() { return true; }
        public boolean registerBtCallback(INfCallbackBluetooth cb) { return register(mBtCallbacks, cb); }
        public String getNfServiceVersionName() { return "stand-in 1.0"; }
        public void setBtEnable(boolean enable) { BtServiceStandIn.this.setBtEnable(enable); }
        public void setBtDiscoverableTimeout(int timeout) { setDiscoverable(timeout); }
        public void startBtDiscovery() { discover(); }
        public void cancelBtDiscovery() { finishDiscovery(); }
        public void reqBtPair(String address) { pair(address); }
        public void reqBtUnpair(String address) { unpair(address); }
        public void reqBtPairedDevices() { pairedDevices(); }
        public String getBtLocalName() { return mLocalName; }
        public String getBtLocalAddress() { return mLocalAddress; }
        public void setBtLocalName(final String name) {
            mLocalName = name;
            each(mBtCallbacks, cb -> cb.onLocalAdapterNameChanged(name));
        }
        public String getBtRemoteDeviceName(String address) {
            Phone phone = mPhones.get(address);
            return phone == null ? null : phone.name;
        }
        public boolean isBtEnabled() { return isOn(); }
        public int getBtState() { return mAdapterState; }
        public boolean isBtDiscovering() { return mDiscovering; }
        public boolean isBtDiscoverable() { return mDiscoverable; }
        public void setBtAutoConnectMode(boolean enable) { mAutoConnect = enable; }
        public boolean isBtAutoConnectEnable() { return mAutoConnect; }
        public void reqBtConnectHfpA2dp(String address) { connect(address); }
        public void reqBtDisconnectAll() { disconnectAll(); }
        public int getBtRemoteUuids(String address) {
            Phone phone = mPhones.get(address);
            return phone == null ? -1 : profiles(phone);
        }
        public boolean switchBtRoleMode(int mode) {
            mRoleMode = mode;
            return true;
        }
        public int getBtRoleMode() { return mRoleMode; }
    };

    public final INfCommandHfp.Stub hfp = new INfCommandHfp.Stub() {
        public boolean isHfpServiceReady() { return true; }
        public boolean registerHfpCallback(INfCallbackHfp cb) { return register(mHfpCallbacks, cb); }
        public int getHfpConnectionState() { return mHfpState; }
        public boolean isHfpConnected() { return mHfpState >= NfDef.STATE_CONNECTED; }
        public String getHfpConnectedAddress() { return mHfpState >= NfDef.STATE_CONNECTED ? connected() : NfDef.DEFAULT_ADDRESS; }
        public int getHfpAudioConnectionState() { return mAudioState; }
        public boolean reqHfpConnect(String address) {
            if (!isConnected(address) || mHfpState >= NfDef.STATE_CONNECTED) {
                return false;
            }
            setHfpState(NfDef.STATE_CONNECTING);
            setHfpState(NfDef.STATE_CONNECTED);
            return true;
        }
        public boolean reqHfpDisconnect(String address) {
            if (!isConnected(address) || mHfpState < NfDef.STATE_CONNECTED) {
                return false;
            }
            mCalls.clear();
            setHfpState(NfDef.STATE_READY);
            return true;
        }
        public int getHfpRemoteSignalStrength() { return mPhone == null ? 0 : mPhone.signal; }
        public List<NfHfpClientCall> getHfpCallList() { return calls(); }
        public boolean isHfpRemoteOnRoaming() { return false; }
        public int getHfpRemoteBatteryIndicator() { return mPhone == null ? -1 : mPhone.battery; }
        public boolean isHfpRemoteTelecomServiceOn() { return mPhone != null; }
        public boolean isHfpRemoteVoiceDialOn() { return false; }
        public void reqHfpDialCall(String number) { dial(number); }
        public void reqHfpReDial() { dial(mLastDialled); }
        public boolean reqHfpMemoryDial(String index) { return false; }
        public void reqHfpAnswerCall(int flag) { answer(flag); }
        public void reqHfpRejectIncomingCall() {
            NfHfpClientCall call = callIn(4, 5);
            if (call != null) {
                setCallState(call, 7);
            }
        }
        public void reqHfpTerminateCurrentCall() {
            NfHfpClientCall call = callIn(0, 2, 3, 4);
            if (call != null) {
                setCallState(call, 7);
            }
        }
        public void reqHfpSendDtmf(String number) {
            NfHfpClientCall call = callIn(0);
            if (call != null) {
                if (!mDtmf.containsKey(call.getId())) {
                    mDtmf.put(call.getId(), new StringBuilder());
                }
                mDtmf.get(call.getId()).append(number);
            }
        }
        public void reqHfpAudioTransferToCarkit() { setAudio(NfDef.STATE_CONNECTED); }
        public void reqHfpAudioTransferToPhone() { setAudio(NfDef.STATE_READY); }
        public String getHfpRemoteNetworkOperator() { return null; }
        public String getHfpRemoteSubscriberNumber() { return null; }
        public void reqHfpVoiceDial(boolean enable) { }
        public void pauseHfpRender() { }
        public void startHfpRender() { }
        public boolean isHfpMicMute() { return mMicMute; }
        public void muteHfpMic(boolean mute) { mMicMute = mute; }
        public boolean isHfpInBandRingtoneSupport() { return mPhone != null && mPhone.inBandRingtone; }
    };

    public final INfCommandA2dp.Stub a2dp = new INfCommandA2dp.Stub() {
        public boolean isA2dpServiceReady() { return true; }
        public boolean registerA2dpCallback(INfCallbackA2dp cb) { return register(mA2dpCallbacks, cb); }
        public int getA2dpConnectionState() { return mA2dpState; }
        public boolean isA2dpConnected() { return mA2dpState >= NfDef.STATE_CONNECTED; }
        public String getA2dpConnectedAddress() { return mA2dpState >= NfDef.STATE_CONNECTED ? connected() : NfDef.DEFAULT_ADDRESS; }
        public boolean reqA2dpConnect(String address) { return false; }
        public boolean reqA2dpDisconnect(String address) { return false; }
        public void pauseA2dpRender() { mRendering = false; }
        public void startA2dpRender() { mRendering = true; }
        public boolean setA2dpLocalVolume(float vol) { return false; }
    };

    public final INfCommandAvrcp.Stub avrcp = new INfCommandAvrcp.Stub() {
        public boolean isAvrcpServiceReady() { return true; }
        public boolean registerAvrcpCallback(INfCallbackAvrcp cb) { return register(mAvrcpCallbacks, cb); }
        public int getAvrcpConnectionState() { return mAvrcpState; }
        public boolean isAvrcpConnected() { return mAvrcpState >= NfDef.STATE_CONNECTED; }
        public String getAvrcpConnectedAddress() { return mAvrcpState >= NfDef.STATE_CONNECTED ? connected() : NfDef.DEFAULT_ADDRESS; }
        public boolean reqAvrcpConnect(String address) { return false; }
        public boolean reqAvrcpDisconnect(String address) { return false; }
        public boolean isAvrcp13Supported(String address) { return isConnected(address); }
        public boolean isAvrcp14Supported(String address) { return false; }
        public void reqAvrcpPlay() { setPlayStatus(NfDef.AVRCP_PLAYING_STATUS_ID_PLAYING); }
        public void reqAvrcpStop() { setPlayStatus(NfDef.AVRCP_PLAYING_STATUS_ID_STOPPED); }
        public void reqAvrcpPause() { setPlayStatus(NfDef.AVRCP_PLAYING_STATUS_ID_PAUSED); }
        public void reqAvrcpForward() { changeTrack(1); }
        public void reqAvrcpBackward() { changeTrack(-1); }
        public boolean reqAvrcpVolumeUp() { return false; }
        public boolean reqAvrcpVolumeDown() { return false; }
        public boolean reqAvrcpStartFastForward() { return false; }
        public boolean reqAvrcpStopFastForward() { return false; }
        public boolean reqAvrcpStartRewind() { return false; }
        public boolean reqAvrcpStopRewind() { return false; }
        public boolean reqAvrcp13GetCapabilitiesSupportEvent() {
            if (!isAvrcpConnected()) {
                return false;
            }
            final byte[] events = mPhone.avrcpEvents.clone();
            each(mAvrcpCallbacks, cb -> cb.retAvrcp13CapabilitiesSupportEvent(events));
            return true;
        }
        public boolean reqAvrcp13GetPlayerSettingAttributesList() { return false; }
        public boolean reqAvrcp13GetPlayerSettingValuesList(byte attributeId) { return false; }
        public boolean reqAvrcp13GetPlayerSettingCurrentValues() { return false; }
        public boolean reqAvrcp13SetPlayerSettingValue(byte attributeId, byte valueId) { return false; }
        public boolean reqAvrcp13GetElementAttributesPlaying() {
            final Track t = track();
            if (!isAvrcpConnected() || t == null) {
                return false;
            }
            each(mAvrcpCallbacks, cb -> cb.retAvrcp13ElementAttributesPlaying(new int[] {NfDef.AVRCP_META_ATTRIBUTE_ID_TITLE,
                    NfDef.AVRCP_META_ATTRIBUTE_ID_ARTIST, NfDef.AVRCP_META_ATTRIBUTE_ID_ALBUM},
                    new String[] {t.title, t.artist, t.album}));
            return true;
        }
        public boolean reqAvrcp13GetPlayStatus() {
            final Track t = track();
            if (!isAvrcpConnected() || t == null) {
                return false;
            }
            final long position = mPosition;
            final byte status = (byte) mPlayStatus;
            each(mAvrcpCallbacks, cb -> cb.retAvrcp13PlayStatus(t.length, position, status));
            return true;
        }
        // The interval is ignored here: a watched position event is reported only when setPosition
        // is called, while AVRCP's playback-position notification is sent by the phone as the
        // given playback interval passes.
        public boolean reqAvrcpRegisterEventWatcher(byte eventId, long interval) {
            for (byte event : mPhone == null ? new byte[0] : mPhone.avrcpEvents) {
                if (event == eventId) {
                    if (!mWatchedEvents.contains(eventId)) {
                        mWatchedEvents.add(eventId);
                    }
                    return true;
                }
            }
            return false;
        }
        public boolean reqAvrcpUnregisterEventWatcher(byte eventId) { return mWatchedEvents.remove((Byte) eventId); }
        public boolean reqAvrcp13NextGroup() { return false; }
        public boolean reqAvrcp13PreviousGroup() { return false; }
        public boolean isAvrcp14BrowsingChannelEstablished() { return false; }
        public boolean reqAvrcp14SetAddressedPlayer(int playerId) { return false; }
        public boolean reqAvrcp14SetBrowsedPlayer(int playerId) { return false; }
        public boolean reqAvrcp14GetFolderItems(byte scopeId) { return false; }
        public boolean reqAvrcp14ChangePath(int uidCounter, long uid, byte direction) { return false; }
        public boolean reqAvrcp14GetItemAttributes(byte scopeId, int uidCounter, long uid) { return false; }
        public boolean reqAvrcp14PlaySelectedItem(byte scopeId, int uidCounter, long uid) { return false; }
        public boolean reqAvrcp14Search(String text) { return false; }
        public boolean reqAvrcp14AddToNowPlaying(byte scopeId, int uidCounter, long uid) { return false; }
        public boolean reqAvrcp14SetAbsoluteVolume(byte volume) { return false; }
    };

    public final INfCommandPbap.Stub pbap = new INfCommandPbap.Stub() {
        public boolean isPbapServiceReady() { return true; }
        public boolean registerPbapCallback(INfCallbackPbap cb) { return register(mPbapCallbacks, cb); }
        public int getPbapConnectionState() { return mPbapDownloading ? NfDef.STATE_DOWNLOADING : NfDef.STATE_READY; }
        public boolean isPbapDownloading() { return mPbapDownloading; }
        public String getPbapDownloadingAddress() { return mPbapDownloading ? connected() : NfDef.DEFAULT_ADDRESS; }
        public void reqPbapDownload(String address, int storage, int property) {
            pbapDownload(address, storage, 0, Integer.MAX_VALUE);
        }
        public boolean reqPbapDownloadRange(String address, int storage, int property, int startPos, int offset) {
            return pbapDownload(address, storage, startPos, offset);
        }
        public void reqPbapDownloadToDatabase(String address, int storage, int property) { }
        public boolean reqPbapDownloadRangeToDatabase(String address, int storage, int property, int startPos, int offset) { return false; }
        public void reqPbapDownloadToContactsProvider(String address, int storage, int property) { }
        public boolean reqPbapDownloadRangeToContactsProvider(String address, int storage, int property, int startPos, int offset) { return false; }
        public void reqPbapDatabaseQueryNameByNumber(String address, String target) { }
        public void reqPbapDatabaseQueryNameByPartialNumber(String address, String target, int findPosition) { }
        public void reqPbapDatabaseAvailable(final String address) {
            each(mPbapCallbacks, cb -> cb.retPbapDatabaseAvailable(address));
        }
        public void reqPbapDeleteDatabaseByAddress(String address) { }
        public void reqPbapCleanDatabase() { }
        public void reqPbapDownloadInterrupt(String address) { pbapInterrupt(address); }
        public boolean setPbapDownloadNotify(int frequency) { return true; }
    };

    public final INfCommandMap.Stub map = new INfCommandMap.Stub() {
        public boolean isMapServiceReady() { return true; }
        public boolean registerMapCallback(INfCallbackMap cb) { return register(mMapCallbacks, cb); }
        public boolean reqMapDownloadMessage(final String address, int folder, boolean descending, int count,
                int offset, int storage, String fromDateTime, String toDateTime, String sndCriteria,
                String pattern, int maxSubjectLength, int patternProperty) {
            if (!mapReady(address)) {
                return false;
            }
            List<Message> inFolder = new ArrayList<Message>();
            for (Message m : mPhone.messages) {
                if (m.folder == folder) {
                    inFolder.add(m);
                }
            }
            // Storage, fromDateTime, toDateTime, sndCriteria, pattern, patternProperty and
            // maxSubjectLength are ignored here, so every message of the folder in the offset and
            // count window is sent in full, whereas a MAP message listing request filters by
            // period and originator and trims subjects to the given length.
            Collections.sort(inFolder, (a, b) -> descending ? b.date.compareTo(a.date) : a.date.compareTo(b.date));
            for (int i = offset; i < inFolder.size() && i < offset + count; i++) {
                final Message m = inFolder.get(i);
                each(mMapCallbacks, cb -> cb.retMapDownloadedMessage(address, m.handle, m.senderName, m.senderNumber,
                        m.recipient, m.date, NfDef.MAP_TYPE_SMS_GSM, m.folder, m.read, "", m.text));
            }
            each(mMapCallbacks, cb -> cb.onMapStateChanged(address, NfDef.STATE_DOWNLOADING, NfDef.STATE_CONNECTED,
                    NfDef.MAP_REASON_DOWNLOAD_FINISH));
            return true;
        }
        public boolean reqMapRegisterNotification(String address, boolean downloadNewMessage) { return mapReady(address); }
        public void reqMapUnregisterNotification(String address) { }
        public boolean isMapNotificationRegistered(String address) { return mapReady(address); }
        public boolean reqMapDownloadInterrupt(String address) { return false; }
        public void reqMapDatabaseAvailable() { }
        public void reqMapDeleteDatabaseByAddress(String address) { }
        public void reqMapCleanDatabase() { }
        public int getMapCurrentState(String address) { return mapReady(address) ? NfDef.STATE_CONNECTED : NfDef.STATE_READY; }
        public int getMapRegisterState(String address) { return getMapCurrentState(address); }
        public boolean reqMapSendMessage(final String address, String message, final String target) {
            if (!mapReady(address)) {
                return false;
            }
            mPhone.messages.add(new Message("H" + mNextHandle++, NfDef.MAP_FOLDER_STRUCTURE_SENT, mPhone.name,
                    mPhone.address, target, "20260101T120000", true, message));
            each(mMapCallbacks, cb -> cb.retMapSendMessageCompleted(address, target, NfDef.MAP_SEND_STATUS_SUCCESS));
            return true;
        }
        public boolean reqMapDeleteMessage(final String address, int folder, final String handle) {
            Message m = mapReady(address) ? message(folder, handle) : null;
            if (m == null) {
                return false;
            }
            mPhone.messages.remove(m);
            each(mMapCallbacks, cb -> cb.retMapDeleteMessageCompleted(address, handle, NfDef.MAP_REASON_DELETE_NONE));
            return true;
        }
        public boolean reqMapChangeReadStatus(final String address, int folder, final String handle, boolean isReadStatus) {
            Message m = mapReady(address) ? message(folder, handle) : null;
            if (m == null) {
                return false;
            }
            m.read = isReadStatus;
            each(mMapCallbacks, cb -> cb.retMapChangeReadStatusCompleted(address, handle, 0));
            return true;
        }
    };

    /** The binder of each service class, as the system hands it to a client that binds. */
    public Map<String, IBinder> binders() {
        Map<String, IBinder> binders = new LinkedHashMap<String, IBinder>();
        binders.put(NfDef.CLASS_SERVICE_HFP, hfp);
        binders.put(NfDef.CLASS_SERVICE_A2DP, a2dp);
        binders.put(NfDef.CLASS_SERVICE_AVRCP, avrcp);
        binders.put(NfDef.CLASS_SERVICE_PBAP, pbap);
        binders.put(NfDef.CLASS_SERVICE_BLUETOOTH, bluetooth);
        binders.put(NfDef.CLASS_SERVICE_MAP, map);
        return binders;
    }
}
