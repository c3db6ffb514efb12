/*
 * Holds the Bluetooth settings state for its parent module and turns user requests into calls on
 * the remote Bluetooth service through the command wrapper. Results come back on two paths: AIDL
 * callbacks, registered in setCommandBluetooth and setCommandHfp, and a pairing broadcast
 * receiver. These update the on/off, search, pair and connection fields and the paired and
 * searched device lists, then report each change to the parent's handler as a message code with
 * the value in arg1. A private Handler orders the delayed work: the power-on config steps,
 * auto-connect, connects deferred after an ACL disconnect, HFP retries and contact downloads.
 * Preferences such as the PIN, last connected address, auto-connect, auto-answer and open state
 * are kept in SimpleSave so they outlive a restart. The parent must already supply its handler,
 * command wrapper and DB helper when this object is built.
 */
package com.tortanix.btjar.nf;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import com.tortanix.btjar.main.BTDbHelper;
import com.tortanix.btjar.main.BTDef;
import com.tortanix.btjar.util.SimpleSave;
import com.torvovel.bt.aidl.INfCallbackBluetooth;
import com.torvovel.bt.aidl.INfCallbackHfp;
import com.torvovel.bt.aidl.INfCommandBluetooth;
import com.torvovel.bt.aidl.INfCommandHfp;
import com.torvovel.bt.aidl.NfHfpClientCall;
import com.torvovel.bt.res.NfDef;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.TimeZone;

/**
 * Three kinds of thread touch this object: the binder threads that deliver the AIDL callbacks, the
 * auto-connect loop thread, and the looper of the constructing thread, which runs mHandler. For
 * this reason the two device lists are guarded by synchronizing on the lists themselves.
 */
public class NForeBTSettings {
    final private String TAG = this.getClass().getSimpleName();

    private Context mContext = null;
    private NForeBTMain mParent = null;
    private Handler mParentHandler = null;
    private NForeBTCommand mNForeBTCommand = null;

    private BTDbHelper mBTDbHelper = null;

    /**
     * BTDef state codes shown to the parent. mConnState is derived from mHfpState and is changed
     * only in checkProfileState. mOnOffState is set in the constructor, initBTConfig and
     * handleBTOnOffChanged.
     */
    private int mHfpState = 0;
    private int mOnOffState = 0;
    private int mSearchState = 0;
    private int mPairState = 0;
    private int mConnState = 0;

    /**
     * The address saved under FIELD_BT_CONN_ADDR. Both null and the empty string mean there is no
     * device. Auto-connect targets this address, and checkProfileState compares the newly
     * connected address against it to decide whether cached contacts can be kept.
     */
    private String mLastDeviceAddr = null;
    /**
     * These fields are written only by handleHfpState. handlePairedDevices reads them to mark each
     * paired entry as CONNECTED or CONNECTING.
     */
    private String mConnectedDeviceAddr = null;
    private String mConnectingDeviceAddr = null;
    /**
     * Set while a bond is in progress, in handleBondState. A device discovered during that time is
     * listed with the PAIRING state.
     */
    private String mPairingDeviceAddr = null;
    /**
     * The key from the last pairing broadcast, zero-padded to six digits.
     */
    private String mPairingKey = "";
    /**
     * Rebuilt in full on every paired-list reply. The newest pairing comes first, except that a
     * connected device is moved to index 0. The index-based methods below rely on this order.
     */
    private ArrayList<BTDef.BTDeviceInfo> mPairedList = new ArrayList<BTDef.BTDeviceInfo>();
    /**
     * Cleared when each discovery starts. It holds at most 15 entries, and an address that is
     * already paired is never added.
     */
    private ArrayList<BTDef.BTDeviceInfo> mSearchedList = new ArrayList<BTDef.BTDeviceInfo>();

    public static final String DEFAULT_BTNAME = "GEELY_BT";

    private SimpleSave mSimpleSave = null;
    private final String DBNAME = "hkBT";
    private final String FIELD_BT_PIN = "bt_pin";
    private final String FIELD_BT_CONN_ADDR = "bt_conn_addr";
    private final String FILED_BT_AUTO_CONNECT = "bt_auto_connect";
    private final String FILED_BT_AUTO_ANSWER = "bt_auto_answer";
    private final String FILED_BT_OPEN_STATE = "bt_open_state";
    private final String DEFAULT_PIN = "0000";

    /**
     * Persisted. handleHfpState turns it on whenever a phone connects. deletePairedDevice turns it
     * off when the connected head entry is removed.
     */
    private boolean mAutoConnect = false;
    private boolean mAutoAnswer = false;
    /**
     * Records the last value passed to setDiscoverable. It is not read back from the adapter.
     */
    private boolean mDiscoverable = false;

    /**
     * Filled from the HFP indicator callbacks. checkProfileState resets only the current levels to
     * 0 when the connection state changes; the max and min values are left as they are.
     */
    private int mBatteryLevel = 0;
    private int mBatteryMax = 0;
    private int mBatteryMin = 0;
    private int mSignalLevel = 0;
    private int mSignalMax = 0;
    private int mSignalMin = 0;

    private Handler mHandler = null;

    /**
     * Caps the number of attempts the auto-connect thread makes. Only onDeviceOutOfRange sets it.
     */
    private int mAutoConnMaxCount = 0;
    /**
     * Volatile because other threads write it while the loop reads it. Setting it false stops the
     * loop at its next check, which comes after the current sleep ends.
     */
    private volatile boolean mIsAutoConnThreadRun = false;
    private Thread mAutoConnThread = null;

    /**
     * These caches are returned by getBTName and getBTAddress while the adapter is off.
     */
    private String mLocalName = DEFAULT_BTNAME;
    private String mLocalMac = "";
    /**
     * The target of connectHfp. disConnectHfp fills it from the connected address, so a later
     * connectHfp reconnects the same phone.
     */
    private String mLastHfpAddr = null;
    /**
     * The uptime in ms of the last ACL disconnect. connectDevice(String) keeps at least 2000 ms
     * between this moment and a new connect request.
     */
    private long mAclDisconTime = 0;
    /**
     * The raw NfDef HFP state. It is compared by order, so STATE_CONNECTED and every state above
     * it count as connected.
     */
    private int mNForeHfpState = NfDef.STATE_NOT_INITIALIZED;

    /**
     * mOpenBT is the persisted wish to have the adapter on. mResetBT is set by resetBT and is
     * cleared nowhere in this class. Either one makes initBTConfig enable the adapter.
     */
    private boolean mOpenBT = true;
    private boolean mResetBT = false;

    public NForeBTSettings(Context context, NForeBTMain parent) {
        mContext = context;
        mParent = parent;
        mParentHandler = mParent.getHandler();
        mNForeBTCommand = mParent.getCmd();
        mBTDbHelper = mParent.getBTDbHelper();
        // The handler is created first so that mHandler exists before any receiver or callback can
        // post to it.
        createHandlerThread();
        registerBtReceiver();
        mSimpleSave = new SimpleSave(mContext, DBNAME);
        mAutoConnect = mSimpleSave.GetBoolean(FILED_BT_AUTO_CONNECT, false);
        mAutoAnswer = mSimpleSave.GetBoolean(FILED_BT_AUTO_ANSWER, false);
        mLastDeviceAddr = mSimpleSave.GetString(FIELD_BT_CONN_ADDR, null);
        mOpenBT = mSimpleSave.GetBoolean(FILED_BT_OPEN_STATE, true);

        // Only ON or OFF is stored here, never OPENING or CLOSING, because this reads a boolean.
        if (isBTEnable()){
            mOnOffState = BTDef.BTOnOffState.ON;
        }else {
            mOnOffState = BTDef.BTOnOffState.OFF;
        }

        Log.i(TAG, "NForeBTSettings init mAutoConnect = " + mAutoConnect +
                ", mAutoAnSwer = " + mAutoAnswer +
                ", mLastDeviceAddr = " + mLastDeviceAddr +
                ", mOnOffState = " + mOnOffState +
                ", mOpenBT = " + mOpenBT
        );
    }

    /**
     * The steps run in this order: stop discovery, drop links, unpair everything, restore the
     * default name, then forget the last address. The flag makes the next initBTConfig enable the
     * adapter even if the user had closed it.
     */
    public void resetBT(){
        mResetBT = true;

        cancelSearchDevices();
        disconnectDevice();
        deleteAllPairedDevice();

        setBTName(DEFAULT_BTNAME);

        // deleteAllPairedDevice stored an empty string just before this. This call replaces it
        // with null.
        clearLastConnAddr();
    }

    /**
     * Acts only when the adapter is OFF: it enables the adapter and persists the open state.
     * During OPENING or CLOSING it asks again after 1 s through MSG_CHECK_BT_STATE, which calls
     * openBT again. A closing adapter is therefore polled once a second until it is OFF, and then
     * enabled. When the adapter is ON, nothing happens. The method always returns true.
     */
    public boolean openBT(){
        Log.d(TAG, "openBT, mOnOffState: " + mOnOffState);
        if(mOnOffState == BTDef.BTOnOffState.OFF){
            mNForeBTCommand.setBtEnable(true);
            mSimpleSave.PutBoolean(FILED_BT_OPEN_STATE, true);
        }else if(mOnOffState != BTDef.BTOnOffState.ON){
            sendMsgCheckBtState("open");
        }

        return true;
    }

    public boolean closeBT(){
        Log.d(TAG, "closeBT, mOnOffState: " + mOnOffState);
        // A queued open retry is cancelled first so it cannot re-enable the adapter after this
        // close.
        mHandler.removeMessages(MSG_CHECK_BT_STATE);

        disconnectDevice();

        mNForeBTCommand.setBtEnable(false);

        // Persisting false keeps initBTConfig from enabling the adapter at the next service bind,
        // unless resetBT has run.
        mSimpleSave.PutBoolean(FILED_BT_OPEN_STATE, false);

        return true;
    }

    /**
     * Only one check is kept pending at a time. The handler reads the "cmd" key and acts only on
     * "open".
     */
    private void sendMsgCheckBtState(String cmd){
        mHandler.removeMessages(MSG_CHECK_BT_STATE);
        Message msg = Message.obtain();
        msg.what = MSG_CHECK_BT_STATE;
        Bundle data = new Bundle();
        data.putString("cmd", cmd);
        msg.setData(data);
        mHandler.sendMessageDelayed(msg, 1000);
    }

    public boolean isBTEnable(){
        return mNForeBTCommand.isBtEnabled();
    }

    /**
     * Starts no new download of its own. When A2DP and AVRCP are both connected, it takes a
     * delayed download already queued by checkProfileState and runs it now. If both kinds are
     * pending, the records-only one wins; if neither is pending, nothing happens.
     */
    public void downloadPBAndRecord(){
        Log.d(TAG, "downloadPBAndRecord");

        if(isMusicConnect()){
            if(mHandler.hasMessages(MSG_DOWNLOAD_RECORD)){
                mHandler.removeMessages(MSG_DOWNLOAD_RECORD);
                mHandler.sendEmptyMessage(MSG_DOWNLOAD_RECORD);
            }else if(mHandler.hasMessages(MSG_DOWNLOAD_RECORD_AND_PB)){
                mHandler.removeMessages(MSG_DOWNLOAD_RECORD_AND_PB);
                mHandler.sendEmptyMessage(MSG_DOWNLOAD_RECORD_AND_PB);
            }
        }
    }

    public int getOnOffState() {
        Log.i(TAG, "getOnOffState mOnOffState = " + mOnOffState);
        return mOnOffState;
    }

    /**
     * Returns DEFAULT_PIN when no PIN has been stored. The receiver's PIN pairing path uses this
     * value.
     */
    public String getPin() {
        String pin = mSimpleSave.GetString(FIELD_BT_PIN, DEFAULT_PIN);
        Log.i(TAG, "getPin pin=" + pin);

        return pin;
    }

    public void setPin(String pin) {
        mSimpleSave.PutString(FIELD_BT_PIN, pin);
    }

    public String getPairingKey() {
        return mPairingKey;
    }

    public boolean getAutoConnect() {
        return mAutoConnect;
    }

    public void setAutoConnect(boolean state) {
        mAutoConnect = state;
        mSimpleSave.PutBoolean(FILED_BT_AUTO_CONNECT, state);
    }

    public boolean getAutoAnswer() {
        return mAutoAnswer;
    }

    public void setAutoAnswer(boolean state) {
        mAutoAnswer = state;
        mSimpleSave.PutBoolean(FILED_BT_AUTO_ANSWER, state);
    }

    public boolean getDiscoverable() {
        return mDiscoverable;
    }

    /**
     * The timeout is passed on only when enabling. Disabling always sends -1. The callers in this
     * class pass a timeout of 0.
     */
    public void setDiscoverable(boolean state, int timeout) {
        mDiscoverable = state;
        if(mDiscoverable){
            mNForeBTCommand.setBtDiscoverableTimeout(timeout);
        }else{
            mNForeBTCommand.setBtDiscoverableTimeout(-1);
        }
    }

    public int getSearchState() {
        return mSearchState;
    }

    public int getPairState() {
        return mPairState;
    }

    public int getConnState() {
        return mConnState;
    }

    public int getHfpState() {
        return mHfpState;
    }

    /**
     * True only when A2DP and AVRCP both report CONNECTED. Contact downloads start at once only in
     * that case.
     */
    private boolean isMusicConnect(){
        int a2dpState = mParent.getBTMusic().getA2dpState();
        int avrcpState = mParent.getBTMusic().getAvrcpState();
        Log.d(TAG, "isMusicConnect a2dpState: " + a2dpState + ", avrcpState: " + avrcpState);
        if(a2dpState != BTDef.BTConnState.CONNECTED || avrcpState != BTDef.BTConnState.CONNECTED){
            return false;
        }

        return true;
    }

    /**
     * With the adapter off, returns the cached name, which starts as DEFAULT_BTNAME. With it on,
     * reads the name from the stack and refreshes the cache. One fixed stack default name is
     * swapped for DEFAULT_BTNAME and written back to the adapter.
     */
    public String getBTName() {
        String name = mLocalName;
        if(isBTEnable()){
            name = mNForeBTCommand.getBtLocalName();
            Log.d(TAG, "getBtLocalName name: " + name);
            if(name.equals("wandboard")){
                name = DEFAULT_BTNAME;
                mNForeBTCommand.setBtLocalName(name);
            }
            mLocalName = name;
        }

        Log.d(TAG, "getBTName name: " + name);

        return name;
    }

    /**
     * A RemoteException keeps the previous cached address, so the last known value, or an empty
     * string, is returned.
     */
    public String getBTAddress() {
        String address = mLocalMac;
        try {
            if (isBTEnable()) {
                address = mNForeBTCommand.getBtLocalAddress();
                mLocalMac = address;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "getBTAddress address =" + address);
        return address;
    }

    /**
     * Returns an empty string while the adapter is off.
     */
    public String getBtVersion(){
        String version = "";
        if(isBTEnable()){
            version = mNForeBTCommand.getBtVersion();
        }

        Log.d(TAG, "getBtVersion version =" + version);
        return version;
    }

    public void setBTName(String name) {
        Log.d(TAG, "setBTName name =" + name);
        mNForeBTCommand.setBtLocalName(name);
    }

    public String getConnectedDeviceAddr(){
        return mConnectedDeviceAddr;
    }


    public int getBattery() {
        return mBatteryLevel;
    }

    public int getBatteryMax() {
        return mBatteryMax;
    }

    public int getBatteryMin() {
        return mBatteryMin;
    }

    public int getSignal() {
        return mSignalLevel;
    }

    public int getSignalMax() {
        return mSignalMax;
    }

    public int getSignalMin() {
        return mSignalMin;
    }

    /**
     * Stops the auto-connect loop so that reconnect attempts do not run during a user scan.
     * Results arrive through onDeviceFound.
     */
    public void searchDevices() {
        Log.d(TAG, "searchDevices");
        mIsAutoConnThreadRun = false;
        mNForeBTCommand.startBtDiscovery();
    }

    public void cancelSearchDevices() {
        Log.d(TAG, "cancelSearchDevices");
        mNForeBTCommand.cancelBtDiscovery();
    }

    public void clearLastConnAddr() {
        mLastDeviceAddr = null;
        mSimpleSave.PutString(FIELD_BT_CONN_ADDR, mLastDeviceAddr);
    }

    /**
     * Not locked, so the list may be rebuilt before getPairedDevice runs. That is why
     * getPairedDevice repeats the bounds check and returns null when out of range.
     */
    public int getPairedListTotal() {
        return mPairedList.size();
    }

    public BTDef.BTDeviceInfo getPairedDevice(int index) {
        if(index < 0){
            return null;
        }

        // The lock keeps handlePairedDevices from clearing and rebuilding the list between the
        // size check and the get.
        synchronized(mPairedList){
            try{
                if(index >= mPairedList.size()){
                    return null;
                }
                return mPairedList.get(index);
            }catch(Exception e){
                Log.e(TAG, "getPairedDevice e=" + e.getMessage());
            }
        }

        return null;
    }

    public int getSearchedListTotal() {
        return mSearchedList.size();
    }

    public BTDef.BTDeviceInfo getSearchedDevice(int index) {
        if(index < 0){
            return null;
        }

        // Locked for the same reason: a discovery start or a paired-list reply can change this
        // list from a binder thread.
        synchronized(mSearchedList){
            try{
                if(index >= mSearchedList.size()){
                    return null;
                }
                return mSearchedList.get(index);
            }catch(Exception e){
                Log.e(TAG, "getSearchedDevice e=" + e.getMessage());
            }
        }

        return null;
    }

    /**
     * No separate bond call is made. The unpaired address gets the same HFP and A2DP connect
     * request as a paired one, and bond state changes then arrive through
     * onDeviceBondStateChanged. Any current link is dropped first.
     */
    public void pairDevice(int index) {
        Log.d(TAG, "pairDevice index: " + index);
        synchronized(mSearchedList){
            if(index < 0 || index >= mSearchedList.size()){
                return;
            }

            if (mConnState == BTDef.BTConnState.CONNECTED) {
                disconnectDevice();
            }

            BTDef.BTDeviceInfo device = mSearchedList.get(index);
            String addr = device.getAddr();
            Log.d(TAG, "pairDevice addr: " + addr);
            if ((addr == null) || addr.equals("")) {
                return;
            }

            connectDevice(addr);
        }
    }

    public void connectDevice(int index) {
        Log.d(TAG, "connectDevice index: " + index);
        // An explicit user choice ends the out-of-range reconnect loop.
        mIsAutoConnThreadRun = false;

        synchronized(mPairedList){
            if(index < 0 || index >= mPairedList.size()){
                return;
            }

            if (mConnState == BTDef.BTConnState.CONNECTED) {
                disconnectDevice();
            }

            BTDef.BTDeviceInfo device = mPairedList.get(index);
            String addr = device.getAddr();
            Log.d(TAG, "connectDevice addr: " + addr);
            if ((addr == null) || addr.equals("")) {
                return;
            }

            connectDevice(addr);
        }
    }

    public void connectLastDevice() {
        Log.d(TAG, "connectLastDevice addr = " + mLastDeviceAddr);
        if (mLastDeviceAddr == null || mLastDeviceAddr.isEmpty()) {
            return;
        }

        connectDevice(mLastDeviceAddr);
    }

    /**
     * Synchronized because the UI, the handler and the auto-connect thread all call it. Example:
     * an ACL disconnect at uptime 10000 and a call at 10500 give an interval of 500, so the
     * request is posted with a delay of 1500 and runs at 12000. Only the latest deferred address
     * is kept.
     */
    private synchronized void connectDevice(String addr) {
        Log.d(TAG, "connectDevice addr = " + addr);
        if (addr == null || addr.isEmpty()) {
            return;
        }

        long aclInterval = SystemClock.uptimeMillis() - mAclDisconTime;

        // wait at least 2s after an ACL disconnect before reconnecting
        if (aclInterval >= 2000) {
            mNForeBTCommand.reqBtConnectHfpA2dp(addr);
        } else {
            mHandler.removeMessages(MSG_CONNECT_DEVICE);
            Message msg = Message.obtain();
            msg.what = MSG_CONNECT_DEVICE;
            Bundle data = new Bundle();
            data.putString("Addr", addr);
            msg.setData(data);
            mHandler.sendMessageDelayed(msg, 2000 - aclInterval);
        }
    }

    /**
     * A single request drops every connected device and profile. Both pairing and manual connects
     * rely on it before linking another phone.
     */
    public synchronized void disconnectDevice() {
        Log.i(TAG, "disconnectDevice");
        mNForeBTCommand.reqBtDisconnectAll();
    }

    /**
     * If the HFP service is not READY, the request is retried every second. The retry message
     * carries the address again, because the handler overwrites mLastHfpAddr from the bundle.
     */
    public void connectHfp(){

        Log.i(TAG, "connectHfp addr: " + mLastHfpAddr + " ,mNForeHfpState = " + mNForeHfpState);
        if (mLastHfpAddr == null || mLastHfpAddr.isEmpty()) {
            return;
        }

        if(mNForeHfpState == NfDef.STATE_READY){
            try {
                mNForeBTCommand.reqHfpConnect(mLastHfpAddr);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }else{
            mHandler.removeMessages(MSG_HANDLE_HFP);
            Message msg = Message.obtain();
            msg.what = MSG_HANDLE_HFP;
            Bundle data = new Bundle();
            data.putString("cmd", "connectHfp");
            data.putString("addr", mLastHfpAddr);
            msg.setData(data);
            mHandler.sendMessageDelayed(msg, 1000);
        }
    }

    /**
     * The address is taken from the current connection, not from the caller. Below STATE_CONNECTED
     * the call is retried every second. Its message carries no "addr", so the handler sets
     * mLastHfpAddr to null, and this method then fills it again from the connected address.
     */
    public void disConnectHfp(){
        mLastHfpAddr = getConnectedDeviceAddr();
        Log.i(TAG, "disConnectHfp addr: " + mLastHfpAddr + " ,mNForeHfpState = " + mNForeHfpState);
        if (mLastHfpAddr == null || mLastHfpAddr.isEmpty()) {
            return;
        }

        if(mNForeHfpState >= NfDef.STATE_CONNECTED){
            try {
                mNForeBTCommand.reqHfpDisconnect(mLastHfpAddr);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }else{
            mHandler.removeMessages(MSG_HANDLE_HFP);
            Message msg = Message.obtain();
            msg.what = MSG_HANDLE_HFP;
            Bundle data = new Bundle();
            data.putString("cmd", "disConnectHfp");
            msg.setData(data);
            mHandler.sendMessageDelayed(msg, 1000);
        }
    }

    public void deletePairedDevice(int index) {
        Log.d(TAG, "deletePairedDevice index = " + index);
        synchronized(mPairedList) {
            if(index < 0 || index >= mPairedList.size()){
                return;
            }

            BTDef.BTDeviceInfo device = mPairedList.get(index);
            String addr = device.getAddr();
            int state = device.getDeviceState();
            // Only index 0 is checked, because setConnectedTop puts the connected device there.
            // Removing it also stops auto-connect, forgets the saved address and drops the link
            // before the unpair request.
            if((state == BTDef.BTDeviceState.CONNECTED) && (index == 0)){
                setAutoConnect(false);
                mLastDeviceAddr = "";
                mSimpleSave.PutString(FIELD_BT_CONN_ADDR, mLastDeviceAddr);
                disconnectDevice();
            }

            if ((addr == null) || addr.isEmpty()) {
                return;
            }

            Log.d(TAG, "deletePairedDevice addr: " + addr);
            // The list is not changed here. The unpair triggers a bond-state callback, which
            // requests a fresh paired list.
            mNForeBTCommand.reqBtUnpair(addr);
        }
    }

    /**
     * Unpairs every entry of the current list and empties the DB table. mPairedList itself is
     * rebuilt later from the service's reply, not cleared here.
     */
    public void deleteAllPairedDevice() {
        Log.d(TAG, "deleteAllPairedDevice");
        synchronized(mPairedList) {
            mLastDeviceAddr = "";
            mSimpleSave.PutString(FIELD_BT_CONN_ADDR, mLastDeviceAddr);

            for (int i = 0; i < mPairedList.size(); i++){
                BTDef.BTDeviceInfo device = mPairedList.get(i);
                String addr = device.getAddr();
                mNForeBTCommand.reqBtUnpair(addr);
            }

            mBTDbHelper.clearPairedList();
        }
    }

    /**
     * A null command means the service is gone, so the pending startup steps and auto-connect are
     * cancelled. Otherwise the callback is registered and the startup chain begins 1 s later. A
     * failed registration is only logged, and the chain still runs.
     */
    public void setCommandBluetooth(INfCommandBluetooth command) {
        if(command == null){
            Log.d(TAG, "setCommandBluetooth is null !!");
            removeAllSteps();
            return;
        }

        try {
            command.registerBtCallback(mCallbackBluetooth);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        mHandler.removeMessages(MSG_POWERON_BT_CONFIG_UPDATE_STEP1);
        mHandler.sendEmptyMessageDelayed(MSG_POWERON_BT_CONFIG_UPDATE_STEP1, 1000);
    }

    /**
     * Registers for HFP state, audio, indicator and call events. A null command is only logged and
     * changes nothing.
     */
    public void setCommandHfp(INfCommandHfp command) {
        if(command == null){
            Log.d(TAG, "setCommandHfp is null!!");
            return;
        }

        try {
            command.registerHfpCallback(mCallbackHfp);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void removeAllSteps(){
        mHandler.removeMessages(MSG_POWERON_BT_CONFIG_UPDATE_STEP1);
        mHandler.removeMessages(MSG_POWERON_BT_CONFIG_UPDATE_STEP2);
        mHandler.removeMessages(MSG_AUTOCONNECT);
    }

    /**
     * Message codes used only by mHandler. sendMsgCheckBtState, connectDevice and the HFP methods
     * put their arguments in the message Bundle.
     */
    public static final int MSG_POWERON_BT_CONFIG_UPDATE_STEP1 = 1;
    public static final int MSG_POWERON_BT_CONFIG_UPDATE_STEP2 = 2;
    public static final int MSG_AUTOCONNECT = 3;
    public static final int MSG_CONNECT_DEVICE = 4;
    public static final int MSG_HANDLE_HFP = 5;
    public static final int MSG_DOWNLOAD_RECORD = 6;
    public static final int MSG_DOWNLOAD_RECORD_AND_PB = 7;
    public static final int MSG_CHECK_BT_STATE = 8;
    /**
     * No new thread is made: the no-argument Handler binds to the constructing thread's looper,
     * and every message runs there. Startup timing: with a bind at t=0, STEP1 runs at 1 s, STEP2
     * at 4 s and AUTOCONNECT at 7 s, and the last happens only when auto-connect is on and an
     * address is saved.
     */
    private void createHandlerThread() {
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_POWERON_BT_CONFIG_UPDATE_STEP1:
                        initBTConfig();
                        mHandler.removeMessages(MSG_POWERON_BT_CONFIG_UPDATE_STEP2);
                        mHandler.sendEmptyMessageDelayed(MSG_POWERON_BT_CONFIG_UPDATE_STEP2, 3000);
                        break;
                    case MSG_POWERON_BT_CONFIG_UPDATE_STEP2:
                        Log.d(TAG, "MSG_POWERON_BT_CONFIG_UPDATE_STEP2, mAutoConnect: " + mAutoConnect + ", mLastAddr: " + mLastDeviceAddr);
                        // Pulls the current profile states, which covers links that came up before
                        // this callback was registered.
                        handleProfile();
                        if (mAutoConnect && mLastDeviceAddr != null) {
                            mHandler.removeMessages(MSG_AUTOCONNECT);
                            mHandler.sendEmptyMessageDelayed(MSG_AUTOCONNECT, 3000);
                        }
                        break;
                    case MSG_AUTOCONNECT:
                        Log.d(TAG, "MSG_AUTOCONNECT, mLastDeviceAddr: " + mLastDeviceAddr);
                        // The saved address can be an empty string after a delete, so it is
                        // checked again here, not only for null.
                        if (mLastDeviceAddr == null || mLastDeviceAddr.isEmpty()) {
                            return;
                        }
                        connectDevice(mLastDeviceAddr);
                        break;
                    case MSG_CONNECT_DEVICE:
                        Bundle data = msg.getData();
                        // Sent straight to the service without another 2 s check, because
                        // connectDevice already computed the remaining delay.
                        String addr = data.getString("Addr");
                        mNForeBTCommand.reqBtConnectHfpA2dp(addr);
                        break;
                    case MSG_HANDLE_HFP:
                        Bundle data2 = msg.getData();
                        String cmd = data2.getString("cmd");
                        // Overwrites the HFP target with the bundle value. For a disconnect retry
                        // this is null, and disConnectHfp resets it.
                        mLastHfpAddr = data2.getString("addr");

                        Log.d(TAG, "MSG_HANDLE_HFP, cmd: " + cmd + ", mLastHfpAddr: " + mLastHfpAddr);
                        if(cmd.equals("connectHfp")){
                            connectHfp();
                        }else if(cmd.equals("disConnectHfp")){
                            disConnectHfp();
                        }
                        break;
                    case MSG_DOWNLOAD_RECORD:
                        Log.d(TAG, "MSG_DOWNLOAD_RECORD");
                        // Downloads go through the parent's contacts module. These messages are
                        // queued by checkProfileState and can be pulled forward by
                        // downloadPBAndRecord.
                        mParent.getBTContacts().startDownload(BTDef.BTDownloadType.RECORDS);
                        break;
                    case MSG_DOWNLOAD_RECORD_AND_PB:
                        Log.d(TAG, "MSG_DOWNLOAD_RECORD_AND_PB");
                        mParent.getBTContacts().startDownloadRecordAndPB();
                        break;
                    case MSG_CHECK_BT_STATE:
                        Bundle data3 = msg.getData();
                        String cmdState = data3.getString("cmd");
                        Log.d(TAG, "MSG_CHECK_BT_STATE, cmd: " + cmdState + ", mOnOffState: " + mOnOffState);

                        if(cmdState.equals("open")) {
                            openBT();
                        }
                        break;
                    default:
                        break;
                }

            }
        };
    }

    /**
     * Runs once per service bind. It enables the adapter when asked to, refreshes the cached
     * on/off state, enables auto-connect mode and discovery visibility, drops every existing link,
     * and asks for the paired list. The answer comes back through retPairedDevices.
     */
    private void initBTConfig() {
        Log.d(TAG, "ZSL0226 initBTConfig mResetBT: " + mResetBT + ", mOpenBT: " + mOpenBT);

        if(mResetBT || mOpenBT){
            mNForeBTCommand.setBtEnable(true);
        }
        // the constructor read the adapter before the service was bound; an adapter that is on
        // already sends no state change
        if (isBTEnable()) {
            mOnOffState = BTDef.BTOnOffState.ON;
        }

        mNForeBTCommand.setBtAutoConnectMode(true);
        setDiscoverable(true, 0);
        // Each bind therefore starts with no link up, and the AUTOCONNECT step queued after STEP2
        // can then reconnect the saved device.
        mNForeBTCommand.reqBtDisconnectAll();
        mNForeBTCommand.reqBtPairedDevices();
    }

    /**
     * Runs on binder threads. Callbacks that only log are kept because the Stub needs every
     * interface method.
     */
    private INfCallbackBluetooth mCallbackBluetooth = new INfCallbackBluetooth.Stub() {

        @Override
        public void onBtAutoConnectStateChanged(String address, int prevState, int newState) throws RemoteException {
        }

        public void onBluetoothServiceReady() throws RemoteException {
            Log.v(TAG, "onBluetoothServiceReady()");
        }

        public void onAdapterStateChanged(int prevState, int newState) throws RemoteException {
            Log.v(TAG, "onAdapterStateChanged() state: " + prevState + "->" + newState);
            handleBTOnOffChanged(newState);
        }

        public void onAdapterDiscoverableModeChanged(int prevState, int newState) throws RemoteException {
            Log.v(TAG, "onAdapterDiscoverableModeChanged() state: " + prevState + "->" + newState);
        }

        // Clearing here means the searched list only ever shows devices from the current scan.
        public void onAdapterDiscoveryStarted() throws RemoteException {

            Log.v(TAG, "onAdapterDiscoveryStarted()");
            mSearchState = BTDef.BTSearchState.SEARCHING;
            synchronized(mSearchedList){
                mSearchedList.clear();
            }
            sendMsgToParent(NForeBTMain.MSG_SETTINGS_SEARCH_STATE, mSearchState);
        }

        public void onAdapterDiscoveryFinished() throws RemoteException {
            Log.v(TAG, "onAdapterDiscoveryFinished()");
            mSearchState = BTDef.BTSearchState.IDLE;
            sendMsgToParent(NForeBTMain.MSG_SETTINGS_SEARCH_STATE, mSearchState);
        }

        // The signal strength array is not used. Addresses, names and profile bit masks are passed
        // on to rebuild mPairedList.
        public void retPairedDevices(int elements, String[] address, String[] name, int[] supportProfile,
                                     byte[] rssi) throws RemoteException {
            handlePairedDevices(elements, address, name, supportProfile);
        }

        public void onDeviceFound(String address, String name, byte rssi) throws RemoteException {
            Log.v(TAG, "onDeviceFound() " + address + " name: " + name);
            // the signal strength tells nothing of the type: a found device is listed as a phone
            handleSearchedDevices(address, name, BTDef.BTDeviceType.PHONE);
        }

        public void onDeviceBondStateChanged(String address, String name, int prevState, int newState)
                throws RemoteException {
            Log.v(TAG, "onDeviceBondStateChanged() " + address + " name: " + name + " state: " + prevState + "->"
                    + newState);
            handleBondState(newState, address);
        }

        public void onDeviceUuidsUpdated(String address, String name, int supportProfile) throws RemoteException {
            Log.v(TAG, "onDeviceUuidsUpdated() " + address + " name: " + name + " supportProfile: " + supportProfile);
        }

        public void onLocalAdapterNameChanged(String name) throws RemoteException {
            Log.v(TAG, "onLocalAdapterNameChanged() " + name);
        }

        // Starts, or keeps running, the reconnect loop with a cap of 5000 attempts.
        public void onDeviceOutOfRange(String address) throws RemoteException {
            Log.v(TAG, "onDeviceOutOfRange() " + address);
            mAutoConnMaxCount = 5000;
            createAutoConnThread();
        }

        @Override
        public void onDeviceAclDisconnected(String address) throws RemoteException {
            Log.v(TAG, "onDeviceAclDisconnected() " + address);
            // Uses uptime, not wall time, so clock changes do not affect the 2 s reconnect gap.
            mAclDisconTime = SystemClock.uptimeMillis();
        }

        @Override
        public void onBtRoleModeChanged(int mode) throws RemoteException {
            Log.v(TAG, "onBtRoleModeChanged() " + mode);
        }
    };

    /**
     * HFP callbacks, also on binder threads. They update indicators and forward call and audio
     * events to the parent's dial module.
     */
    private INfCallbackHfp mCallbackHfp = new INfCallbackHfp.Stub() {

        public void onHfpServiceReady() throws RemoteException {
            Log.v(TAG, "onHfpServiceReady()");
        }

        public void onHfpStateChanged(String address, int prevState, int newState) throws RemoteException {
            Log.v(TAG, "onHfpStateChanged() " + address + " state: " + prevState + "->" + newState);
            handleHfpState(newState, address);
        }

        public void onHfpAudioStateChanged(String address, int prevState, int newState) throws RemoteException {
            Log.v(TAG, "onHfpAudioStateChanged() " + address + " state: " + prevState + "->" + newState);
            // Talk audio routing is left entirely to the dial module.
            mParent.getBTDial().handleTalkAudio(newState, address);
        }

        public void onHfpVoiceDial(String address, boolean isVoiceDialOn) throws RemoteException {
            Log.v(TAG, "onHfpVoiceDial() " + address + " isVoiceDialOn: " + isVoiceDialOn);
        }

        public void onHfpErrorResponse(String address, int code) throws RemoteException {
            Log.v(TAG, "onHfpErrorResponse() " + address + " code: " + code);
        }

        public void onHfpRemoteTelecomService(String address, boolean isTelecomServiceOn) throws RemoteException {
            Log.v(TAG, "onHfpRemoteTelecomService() " + address + " isTelecomServiceOn: " + isTelecomServiceOn);
        }

        public void onHfpRemoteRoamingStatus(String address, boolean isRoamingOn) throws RemoteException {
            Log.v(TAG, "onHfpRemoteRoamingStatus() " + address + " isRoamingOn: " + isRoamingOn);
        }

        public void onHfpRemoteBatteryIndicator(String address, int currentValue, int maxValue, int minValue)
                throws RemoteException {
            Log.v(TAG, "onHfpRemoteBatteryIndicator() " + address + " value: " + currentValue + " (" + minValue + "-"
                    + maxValue + ")");
            // The range is stored with the level so that the UI can scale it. Only the current
            // value goes to the parent.
            mBatteryLevel = currentValue;
            mBatteryMax = maxValue;
            mBatteryMin = minValue;
            sendMsgToParent(NForeBTMain.MSG_SETTINGS_BATTERY, currentValue);
        }

        public void onHfpRemoteSignalStrength(String address, int currentStrength, int maxStrength, int minStrength)
                throws RemoteException {
            Log.v(TAG, "onHfpRemoteSignalStrength() " + address + " strength: " + currentStrength + " (" + minStrength
                    + "-" + maxStrength + ")");
            mSignalLevel = currentStrength;
            mSignalMax = maxStrength;
            mSignalMin = minStrength;
            sendMsgToParent(NForeBTMain.MSG_SETTINGS_SIGNAL, currentStrength);
        }

        public void onHfpCallChanged(String address, NfHfpClientCall call) throws RemoteException {
            Log.v(TAG, "onHfpCallChanged() address: " + address);
            Log.v(TAG, "onHfpCallChanged() call: " + call);

            // A null call is ignored. Otherwise the number is handed over before the state, so the
            // dial module already knows the number when the state arrives.
            if(call != null){
                Log.v(TAG, "onHfpCallChanged() callId: " + call.getId());
                Log.v(TAG, "onHfpCallChanged() call.getNumber() = " + call.getNumber());
                Log.v(TAG, "onHfpCallChanged() call.getState() = " + call.getState());

                mParent.getBTDial().handleCallNumber(call.getNumber());
                mParent.getBTDial().handleCallState(call.getState(), call.getNumber(), call.getId());
            }
        }
    };

    /**
     * ON tells the parent the service is running, refreshes the paired list, makes the adapter
     * visible and schedules auto-connect 4 s later. The transitional states only update
     * mOnOffState. The parent is notified for every newState; an unknown one resends the previous
     * on/off value.
     */
    private void handleBTOnOffChanged(int newState) {
        Log.d(TAG, "handleBTOnOffChanged newState" + newState);

        if (newState == NfDef.BT_STATE_ON) {
            Log.i(TAG, "handleBTOnOffChanged BT_STATE_ON");
            mParent.setServiceState(mContext, true);
            mNForeBTCommand.reqBtPairedDevices();
            setDiscoverable(true, 0);

            if (mAutoConnect && mLastDeviceAddr != null) {
                mHandler.removeMessages(MSG_AUTOCONNECT);
                mHandler.sendEmptyMessageDelayed(MSG_AUTOCONNECT, 4000);
            }
            mOnOffState = BTDef.BTOnOffState.ON;
        } else if (newState == NfDef.BT_STATE_OFF) {
            Log.i(TAG, "handleBTOnOffChanged BT_STATE_OFF");
            mParent.setServiceState(mContext, false);
            mOnOffState = BTDef.BTOnOffState.OFF;
        } else if (newState == NfDef.BT_STATE_TURNING_OFF) {
            Log.i(TAG, "handleBTOnOffChanged BT_STATE_TURNING_OFF");
            mOnOffState = BTDef.BTOnOffState.CLOSING;
        } else if (newState == NfDef.BT_STATE_TURNING_ON) {
            Log.i(TAG, "handleBTOnOffChanged BT_STATE_TURNING_ON");
            mOnOffState = BTDef.BTOnOffState.OPENING;
        }

        // Profile states are read again only at the end states, when the stack's answers are
        // stable.
        if((newState == NfDef.BT_STATE_OFF) || (newState == NfDef.BT_STATE_ON)){
            handleProfile();
        }
        sendMsgToParent(NForeBTMain.MSG_SETTINGS_ONOFF_STATE, mOnOffState);
    }


    /**
     * Reads the HFP, A2DP and AVRCP states straight from the service, so state missed while
     * unbound is caught up. The addresses are only logged, except the HFP one, which goes to
     * handleHfpState and so drives mConnState.
     */
    private void handleProfile(){

        Log.d(TAG, "handleProfile");
        try {
            String hfpConnectedAddress = mNForeBTCommand.getHfpConnectedAddress();
            String a2dpConnectedAddress = mNForeBTCommand.getA2dpConnectedAddress();
            String avrcpConnectedAddress = mNForeBTCommand.getAvrcpConnectedAddress();
            Log.d(TAG, "Piggy HFP address: " + hfpConnectedAddress);
            Log.d(TAG, "Piggy A2DP address: " + a2dpConnectedAddress);
            Log.d(TAG, "Piggy AVRCP address: " + avrcpConnectedAddress);
            handleHfpState(mNForeBTCommand.getHfpConnectionState(), hfpConnectedAddress);
            mParent.getBTMusic().handleA2dpState(mNForeBTCommand.getA2dpConnectionState());
            mParent.getBTMusic().handleAvrcpState(mNForeBTCommand.getAvrcpConnectionState());

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the year followed by two-digit month, day, hour, minute and second in the default
     * time zone; month 3 becomes "03", since Calendar months start at 0. Every field has a fixed
     * width, so comparing the strings gives the same order as comparing the times, which
     * sortPairedList relies on.
     */
    private String parsePairedTime(long time){
        String[] times = new String[6];
        String pairedTime;
        Date data = new Date(time); //long类型转化成Date类型;
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.setTime(data);

        times[0] = calendar.get(Calendar.YEAR) + "";
        times[1] = String.format("%02d",calendar.get(Calendar.MONTH) + 1);
        times[2] = String.format("%02d",calendar.get(Calendar.DAY_OF_MONTH));
        times[3] = String.format("%02d",calendar.get(Calendar.HOUR_OF_DAY));
        times[4] = String.format("%02d",calendar.get(Calendar.MINUTE));
        times[5] = String.format("%02d",calendar.get(Calendar.SECOND));

        pairedTime = times[0] + times[1] + times[2] + times[3] + times[4] + times[5];

        Log.d(TAG, "parsePairedTime, pairedTime: " + pairedTime);
        return pairedTime;
    }

    private void handleBondState(int state, String address) {
        Log.d(TAG, "handleBondState state: " + state + ", address =" + address);
        if (state == NfDef.BOND_BONDED) {
            Log.d(TAG, "HF BOND_BONDED");
            mPairState = BTDef.BTPairState.PAIRED;
            mPairingDeviceAddr = null;
            // The bond time is stored in the DB so that handlePairedDevices can order the paired
            // list.
            mBTDbHelper.addOnePairedDevice(address, parsePairedTime(System.currentTimeMillis()));
        } else if (state == NfDef.BOND_BONDING) {
            Log.d(TAG, "HF BOND_BONDING");
            mPairState = BTDef.BTPairState.PAIRING;
            // Only devices found after this point get the PAIRING state. Entries already in the
            // searched list keep their state.
            mPairingDeviceAddr = address;
        } else if (state == NfDef.BOND_NONE) {
            Log.d(TAG, "HF BOND_NONE");
            mPairState = BTDef.BTPairState.UNPAIR;
            mPairingDeviceAddr = null;
            mBTDbHelper.deleteOnePairedDevice(address);
        }

        // The paired list is refreshed and the parent told for every bond state, including ones
        // not matched above.
        mNForeBTCommand.reqBtPairedDevices();

        Log.d(TAG, "handleBondState mPairState: " + mPairState);
        sendMsgToParent(NForeBTMain.MSG_SETTINGS_PAIR_STATE, mPairState);
    }

    /**
     * Any state at or above STATE_CONNECTED counts as connected. Every state other than CONNECTING
     * counts as disconnected. A connection turns auto-connect on persistently, enables the PBAP
     * download notice and hides the adapter. A disconnection clears the contact search list and
     * makes the adapter visible again.
     */
    private void handleHfpState(int state, String address) {
        Log.d(TAG, "handleHfpState state: " + state + ", address =" + address);

        mNForeHfpState = state;
        if (state >= NfDef.STATE_CONNECTED) {
            Log.d(TAG, "HF STATE_CONNECTED");
            mHfpState = BTDef.BTConnState.CONNECTED;
            mConnectedDeviceAddr = address;
            mConnectingDeviceAddr = null;

            try {
                setAutoConnect(true);
                mNForeBTCommand.setPbapDownloadNotify(1);
            }catch (RemoteException e){
                e.printStackTrace();
            }
            setDiscoverable(false, 0);
        } else if (state == NfDef.STATE_CONNECTING) {
            Log.d(TAG, "HF STATE_CONNECTING");
            mHfpState = BTDef.BTConnState.CONNECTING;
            mConnectedDeviceAddr = null;
            mConnectingDeviceAddr = address;
        } else  {
            Log.d(TAG, "HF STATE_DISCONNECTED");
            mHfpState = BTDef.BTConnState.DISCONNECTED;
            mConnectedDeviceAddr = null;
            mConnectingDeviceAddr = null;
            mParent.getBTContacts().clearSearchList();
            setDiscoverable(true, 0);
        }
        Log.d(TAG, "handleHfpState mHfpState =" + mHfpState);

        checkProfileState();
    }

    /**
     * Returns early when the derived state is unchanged, so repeated HFP callbacks do not restart
     * downloads. On a change, indicators are reset and the paired list is refreshed so entry
     * states follow.
     */
    private void checkProfileState() {
        int connState = 0;
        int hfpState = mHfpState;
        Log.d(TAG, "checkProfileState hfpState:" + hfpState);
        if (hfpState == BTDef.BTConnState.CONNECTED) {
            connState = BTDef.BTConnState.CONNECTED;
        } else if (hfpState == BTDef.BTConnState.CONNECTING) {
            connState = BTDef.BTConnState.CONNECTING;
        } else {
            connState = BTDef.BTConnState.DISCONNECTED;
        }

        Log.d(TAG, "checkProfileState connState:" + connState);
        if (mConnState == connState) {
            return;
        }

        mConnState = connState;
        mBatteryLevel = 0;
        mSignalLevel = 0;
        mNForeBTCommand.reqBtPairedDevices();

        if (mConnState == BTDef.BTConnState.CONNECTED) {
            mHandler.removeMessages(MSG_AUTOCONNECT);
            // A working connection ends the out-of-range reconnect loop.
            mIsAutoConnThreadRun = false;

            String addr = mConnectedDeviceAddr;
            Log.d(TAG, "checkProfileState addr: " + addr + ", mLastAddr: " + mLastDeviceAddr);
            // When the same phone as last time connects, cached contacts load from the DB and only
            // records download. When another phone connects, both lists are cleared and records
            // and the phonebook both download. Either download starts at once if music profiles
            // are up, otherwise after 10 s.
            if (mLastDeviceAddr != null && mLastDeviceAddr.equals(addr)) {
                mParent.getBTContacts().getContactListFromDB();
                if(isMusicConnect()){
                    mHandler.sendEmptyMessage(MSG_DOWNLOAD_RECORD);
                }else{
                    mHandler.sendEmptyMessageDelayed(MSG_DOWNLOAD_RECORD, 10000);
                }
            } else {
                Log.v(TAG, "checkProfileState phone changed, clear all data");
                mParent.getBTContacts().clearContactList();
                mParent.getBTContacts().clearRecordList();
                if(isMusicConnect()){
                    mHandler.sendEmptyMessage(MSG_DOWNLOAD_RECORD_AND_PB);
                }else{
                    mHandler.sendEmptyMessageDelayed(MSG_DOWNLOAD_RECORD_AND_PB, 10000);
                }
            }

            // Saved only after the comparison above, which needs the previous address.
            mLastDeviceAddr = addr;
            mSimpleSave.PutString(FIELD_BT_CONN_ADDR, mLastDeviceAddr);
            mParent.getBTContacts().handleBtConnect();
        } else {
            // A call still shown when the link drops is ended in the UI, and pending downloads are
            // cancelled.
            if(mParent.getBTDial().isTalking()) {
                Log.d(TAG, "checkProfileState isTalking");
                sendMsgToParent(NForeBTMain.MSG_DIAL_CALL_STATE, BTDef.BTCallState.IDLE);
            }
            mParent.getBTDial().clearAllTalkInfo();
            mHandler.removeMessages(MSG_DOWNLOAD_RECORD);
            mHandler.removeMessages(MSG_DOWNLOAD_RECORD_AND_PB);
        }
        sendMsgToParent(NForeBTMain.MSG_SETTINGS_CONNECT_STATE, mConnState);
    }

    /**
     * Rebuilds the list from the service's parallel arrays, which are read up to `elements`
     * entries. Each paired address is also removed from the searched list, so a device appears in
     * only one list. Any exception is logged and leaves the list as far as it was rebuilt.
     */
    private void handlePairedDevices(int elements, String[] address, String[] name, int[] supportProfile) {
        Log.i(TAG, "handlePairedDevices elsements: " + elements);
        try {
            synchronized(mPairedList) {
                mPairedList.clear();
                for (int i = 0; i < elements; i++) {
                    int deviceState = BTDef.BTDeviceState.PAIRED;
                    if (mConnectedDeviceAddr != null && address[i].equals(mConnectedDeviceAddr)) {
                        deviceState = BTDef.BTDeviceState.CONNECTED;
                    } else if (mConnectingDeviceAddr != null && address[i].equals(mConnectingDeviceAddr)) {
                        deviceState = BTDef.BTDeviceState.CONNECTING;
                    }

                    // MAP support is a single bit in the profile mask.
                    boolean isSupportMap = (supportProfile[i] & NfDef.PROFILE_MAP) > 0;
                    Log.i(TAG, "handlePairedDevices name: " + name[i] + ", addr: " + address[i] + ", deviceState: " + deviceState + ", isSupportMap: " + isSupportMap);
                    BTDef.BTDeviceInfo device = new BTDef.BTDeviceInfo();
                    device.setName(name[i]);
                    device.setAddr(address[i]);
                    device.setDeviceState(deviceState);
                    device.setSupportMap(isSupportMap);

                    // The stored bond time is the key used by sortPairedList.
                    device.setDateTime(mBTDbHelper.getPairedDeviceDatetime(address[i]));
                    mPairedList.add(device);

                    synchronized(mSearchedList) {
                        int idx = isExistInSearchlist(address[i]);
                        if(idx >= 0){
                            mSearchedList.remove(idx);
                        }
                    }
                }

                //sort mPairedList by paired date
                sortPairedList();
                // Runs after sorting, so the connected device ends up first and the others stay in
                // date order.
                setConnectedTop();
                sendMsgToParent(NForeBTMain.MSG_SETTINGS_FOUND_DEVICE, 0);
            }
        } catch (Exception e) {
            Log.e(TAG, "handlePairedDevices error!");
            e.printStackTrace();
        }
    }

    /**
     * Sorts by descending time string, newest pairing first. Re-entering the lock already held by
     * handlePairedDevices is allowed, because Java monitors are reentrant.
     */
    private void sortPairedList(){
        synchronized(mPairedList){
            Collections.sort(mPairedList, new Comparator<BTDef.BTDeviceInfo>(){
                @Override
                public int compare(BTDef.BTDeviceInfo lhs, BTDef.BTDeviceInfo rhs) {

                    String rhsTime = rhs.getDateTime();
                    return rhsTime.compareTo(lhs.getDateTime());
                }
            });
        }
    }

    /**
     * Returns the index of the first entry with this address, or -1 for a null, empty or absent
     * address.
     */
    private int isExistInSearchlist(String mac) {
        int ret = -1;

        if(mac == null || mac.isEmpty()){
            return ret;
        }

        synchronized(mSearchedList) {
            for (int i = 0; i < mSearchedList.size(); i++) {
                String addr = mSearchedList.get(i).getAddr();
                if (addr.equals(mac)) {
                    Log.i(TAG, "isExistInSearchlist, " + mac + " is exist in mSearchedList");
                    ret = i;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Paired addresses, duplicates and anything beyond 15 entries are dropped. Each of these
     * returns before the parent notice, so the parent hears only about added devices.
     */
    private void handleSearchedDevices(String address, String name, int type) {
        Log.i(TAG, "handleSearchedDevices address: " + address + ", name: " + name);
        try {
            synchronized(mPairedList) {
                for (int i = 0; i < mPairedList.size(); i++) {
                    String addr = mPairedList.get(i).getAddr();
                    if (addr.equals(address)) {
                        Log.i(TAG, "handleSearchedDevices is paired");
                        return;
                    }
                }
            }

            synchronized(mSearchedList) {
                if(mSearchedList.size() >= 15){
                    Log.i(TAG, "handleSearchedDevices searchList size is 15, return!");
                    return;
                }

                for (int i = 0; i < mSearchedList.size(); i++) {
                    String addr = mSearchedList.get(i).getAddr();
                    if (addr.equals(address)) {
                        Log.i(TAG, "handleSearchedDevices is existed");
                        return;
                    }
                }

                int deviceState = BTDef.BTDeviceState.UNPAIR;
                if (mPairingDeviceAddr != null && address.equals(mPairingDeviceAddr)) {
                    deviceState = BTDef.BTDeviceState.PAIRING;
                }

                BTDef.BTDeviceInfo device = new BTDef.BTDeviceInfo();
                device.setName(name);
                device.setAddr(address);
                device.setDeviceState(deviceState);
                device.setDeviceType(type);
                mSearchedList.add(device);
            }
            sendMsgToParent(NForeBTMain.MSG_SETTINGS_FOUND_DEVICE, 0);
        } catch (Exception e) {
            Log.e(TAG, "handleSearchedDevices error!");
            e.printStackTrace();
        }
    }

    /**
     * Example: in [A, B, C] with C connected, A and B move down one place and C goes to index 0,
     * giving [C, A, B]. The entry is also forced to CONNECTED. Nothing moves when no device is
     * connected or the address is not listed.
     */
    private void setConnectedTop() {
        Log.d(TAG, "setConnectedTop, mConnectedDeviceAddr: " + mConnectedDeviceAddr);
        synchronized(mPairedList){
            if (mConnectedDeviceAddr != null) {
                Log.d(TAG, "setConnectedTop, mPairedList.size(): " + mPairedList.size());
                for (int index = 0; index < mPairedList.size(); index++) {
                    BTDef.BTDeviceInfo device = mPairedList.get(index);
                    String addr = device.getAddr();
                    if (addr.equals(mConnectedDeviceAddr)) {
                        for (int i = index; i > 0; i--) {
                            mPairedList.set(i, mPairedList.get(i - 1));
                        }
                        Log.i(TAG, "setConnectedTop addr: " + addr);

                        device.setDeviceState(BTDef.BTDeviceState.CONNECTED);
                        mPairedList.set(0, device);
                        return;
                    }
                }
            }
        }
    }

    /**
     * The loop tries only while disconnected. It stops when there is no saved address or the
     * address ends with NfDef.DEFAULT_ADDRESS, and also stops after mAutoConnMaxCount tries. The
     * count rises only in disconnected rounds. Between checks it sleeps 10 s while connecting and
     * 3 s otherwise. The flag is cleared by checkProfileState on connect, by searchDevices and by
     * connectDevice(int).
     */
    private synchronized void createAutoConnThread() {
        // One thread at a time: a new out-of-range event keeps the running thread going.
        mIsAutoConnThreadRun = true;
        if (mAutoConnThread != null && mAutoConnThread.isAlive()) {
            return;
        }
        mAutoConnThread = new Thread(new Runnable() {
            public void run() {
                int autoConnectCount = 0;
                int delayTime = 0;

                Log.i(TAG, "createAutoConnThread start, mConnState=" + mConnState);
                while (mIsAutoConnThreadRun) {
                    if (mConnState == BTDef.BTConnState.DISCONNECTED) {
                        // An empty saved address passes this check, and connectDevice then ignores
                        // it, so the loop keeps counting.
                        if (mLastDeviceAddr == null || mLastDeviceAddr.endsWith(NfDef.DEFAULT_ADDRESS)) {
                            Log.i(TAG, "createAutoConnThread mLastAddr = " + mLastDeviceAddr);
                            return;
                        }
                        autoConnectCount++;
                        connectDevice(mLastDeviceAddr);
                        Log.i(TAG, "createAutoConnThread mLastAddr = " + mLastDeviceAddr + ", " + autoConnectCount);
                    }
                    if (autoConnectCount >= mAutoConnMaxCount) {
                        break;
                    }

                    if(mConnState == BTDef.BTConnState.CONNECTING){
                        delayTime = 10000;
                    }else{
                        delayTime = 3000;
                    }
                    mySleep(delayTime);
                }
            }
        });
        mAutoConnThread.start();
    }

    /**
     * An interrupt is only logged, and the loop goes on to its next check.
     */
    private void mySleep(long time) {
        try {
            Thread.sleep(time);
        } catch (Exception e) {
            Log.e(TAG, "mySleep exception!!!");
            e.printStackTrace();
        }
    }

    /**
     * The value travels in arg1 and the kind of change in what. Both binder threads and the
     * handler call this method.
     */
    private synchronized void sendMsgToParent(int what, int data) {
        Message msg = mParentHandler.obtainMessage();
        msg.what = what;
        msg.arg1 = data;
        mParentHandler.sendMessage(msg);
    }

    /**
     * Only pairing requests are received. Bond results come through the service callback instead.
     */
    private void registerBtReceiver() {
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);

        mContext.registerReceiver(mBtReceiver, intentFilter);
    }

    /**
     * No method in this class changes it, so the pairing requests below are always answered
     * automatically.
     */
    private boolean mIsAutoAcceptPairingRequest = true;
    /**
     * Every pairing request first records the key as six zero-padded digits, so 4821 becomes
     * "004821", and sends it to the parent. Passkey confirmation is accepted through the hidden
     * setPairingConfirmation method. A PIN request answers with the stored PIN and then calls
     * createBond. Other variants are only logged.
     */
    private BroadcastReceiver mBtReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(BluetoothDevice.ACTION_PAIRING_REQUEST)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                int type = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, BluetoothDevice.ERROR);
                int key = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_KEY, 0);
                mPairingKey = String.format("%06d", key);
                Log.e(TAG, "Piggy Check type: " + type + ", mPairingKey: " + mPairingKey);
                sendMsgToParent(BTDef.BTFunc.PAIRING_KEY, key);
                if (mIsAutoAcceptPairingRequest) {

                    if(type == BluetoothDevice.PAIRING_VARIANT_PASSKEY_CONFIRMATION){
                        Log.e(TAG, "PAIRING_VARIANT_PASSKEY_CONFIRMATION");
                        try {
                            device.getClass().getMethod("setPairingConfirmation",new Class[] {
                                    boolean.class}).invoke(device, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else if(type == BluetoothDevice.PAIRING_VARIANT_PIN){
                        Log.e(TAG, "PAIRING_VARIANT_PIN");

                        String strPsw = getPin();

                        try {
                            setPin(device.getClass(), device, strPsw);
                            createBond(device.getClass(), device);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        Log.e(TAG, "Unkown paring type" + type);
                    }
                }
            }
        }
    };

    /**
     * The hidden setPin method is looked up by reflection. The PIN is encoded with the platform
     * default charset. All exceptions are logged here, so the method always returns true.
     */
    private boolean setPin(Class btClass, BluetoothDevice btDevice,
                           String str) throws Exception{
        try {

            Method setPinMethod = btClass.getDeclaredMethod("setPin",
                    byte[].class);

            setPinMethod.invoke(btDevice, new Object[]{str.getBytes()});

        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Unlike setPin, this lets exceptions reach the caller, which logs them. The result is the
     * Boolean returned by the reflective call.
     */
    private boolean createBond(Class btClass, BluetoothDevice btDevice)
            throws Exception {
        Method createBondMethod = btClass.getMethod("createBond");
        Boolean returnValue = (Boolean) createBondMethod.invoke(btDevice);
        return returnValue.booleanValue();
    }
}
