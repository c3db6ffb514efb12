/*
 * NForeBT is the IBT implementation in this package, and it hands almost every call on to one of
 * the helper modules owned by a single NForeBTMain: settings, dial, contacts, music or MAP. The
 * constructor builds that NForeBTMain once, and this class keeps only the context and that
 * reference, so all Bluetooth state lives behind mBTMain. Methods that act on the stack write a
 * debug log through TAG before delegating, while most plain getters forward without logging. The
 * MAP methods at the end look up the connected device address at call time and pass it along, so
 * they depend on settings reporting a current connection.
 */
package com.tortanix.btjar.nf;

import android.content.Context;
import android.util.Log;

import com.tortanix.btjar.main.AndContactsDb;
import com.tortanix.btjar.main.BTDef;
import com.tortanix.btjar.main.BTListener;
import com.tortanix.btjar.main.IBT;

/**
 * Package-private, so outside code reaches it only through IBT, for example via
 * NForeBTFactory.getInstance, which creates one instance and hands back that same object on later
 * calls.
 */
class NForeBT implements IBT {
    /**
     * Only read to build TAG and to print in the init log, so every log line from this class
     * carries it.
     */
    private static final String VERSION = "1.27_20180313";
    /**
     * Built per instance from the runtime class name, so a subclass would log under its own name
     * with the same VERSION suffix.
     */
    private final String TAG = getClass().getSimpleName()+"("+VERSION+")";
    // members
    private Context mContext = null;
    // objects
    private NForeBTMain mBTMain = null;

    public NForeBT(Context context) {
        // All setup sits in init, so mBTMain is non-null for the whole life of the object and no
        // method here checks it.
        init(context);
    }

    private void init(Context context) {
        Log.d(TAG, "init VERSION: "+VERSION);
        // mContext is assigned before NForeBTMain is built, and the constructor call on the next
        // lines reads it.
        mContext = context;
        // The return value is dropped, so this line matters only for what
        // AndContactsDb.getInstance does with the context; it runs before NForeBTMain is
        // constructed.
        AndContactsDb.getInstance(context);
        mBTMain = new NForeBTMain(mContext);
    }


    @Override
    public void registerBTListener(BTListener listener) {
        Log.d(TAG, "registerBTListener, listener: "+listener);
        // The listener is passed through unchanged, with no null check here; callbacks are
        // delivered by NForeBTMain.
        mBTMain.registerBTListener(listener);
    }

    @Override
    public void reset() {
        Log.d(TAG, "ZSL0226 reset");
        // First the settings module resets the stack, and then the downloaded contact and record
        // lists are cleared, so data fetched from a previous phone is not carried over by reset.
        mBTMain.getBTSettings().resetBT();
        mBTMain.getBTContacts().clearContactList();
        mBTMain.getBTContacts().clearRecordList();
    }

    @Override
    public String getConnectedDeviceAddr() {
        // The MAP request methods below also call this to get the address they send with each
        // request.
        return mBTMain.getBTSettings().getConnectedDeviceAddr();
    }

    //蓝牙模块
    @Override
    public boolean openBT() {
        Log.d(TAG, "openBT");
        return mBTMain.getBTSettings().openBT();
    }

    @Override
    public boolean closeBT() {
        Log.d(TAG, "closeBT");
        return mBTMain.getBTSettings().closeBT();
    }

    @Override
    public boolean isBTEnable() {
        return mBTMain.getBTSettings().isBTEnable();
    }

    @Override
    public int getOnOffState() {
        return mBTMain.getBTSettings().getOnOffState();
    }

    @Override
    public int getSearchState() {
        return mBTMain.getBTSettings().getSearchState();
    }

    @Override
    public int getConnState() {
        return mBTMain.getBTSettings().getConnState();
    }

    @Override
    public int getPairState() {
        return mBTMain.getBTSettings().getPairState();
    }

    @Override
    public int getHfpState() {
        return mBTMain.getBTSettings().getHfpState();
    }

    @Override
    public int getA2dpState() {
        // Unlike the other profile states, A2DP and AVRCP states come from the music module, not
        // from settings.
        return mBTMain.getBTMusic().getA2dpState();
    }

    @Override
    public int getAvrcpState() {
        return mBTMain.getBTMusic().getAvrcpState();
    }

    //蓝牙设置
    @Override
    public void searchDevices() {
        Log.d(TAG, "searchDevices");
        mBTMain.getBTSettings().searchDevices();
    }

    @Override
    public void cancelSearchDevices() {
        Log.d(TAG, "cancelSearchDevices");
        mBTMain.getBTSettings().cancelSearchDevices();
    }

    @Override
    public void pairDevice(int index) {
        Log.d(TAG, "pairDevice, index: "+index);
        mBTMain.getBTSettings().pairDevice(index);
    }

    @Override
    public void connectDevice(int index) {
        Log.d(TAG, "connectDevice, index: "+index);
        mBTMain.getBTSettings().connectDevice(index);
    }

    @Override
    public void connectLastDevice() {
        Log.d(TAG, "connectLastDevice");
        mBTMain.getBTSettings().connectLastDevice();
    }

    @Override
    public void connectHfp() {
        Log.d(TAG, "connectHfp");
        mBTMain.getBTSettings().connectHfp();
    }

    @Override
    public void disConnectHfp() {
        Log.d(TAG, "disConnectHfp");
        mBTMain.getBTSettings().disConnectHfp();
    }

    @Override
    public void deletePairedDevice(int index) {
        Log.d(TAG, "deletePairedDevice, index: "+index);
        mBTMain.getBTSettings().deletePairedDevice(index);
    }

    @Override
    public void disconnectDevice() {
        Log.d(TAG, "disconnectDevice");
        mBTMain.getBTSettings().disconnectDevice();
    }

    @Override
    public int getPairedListTotal() {
        return mBTMain.getBTSettings().getPairedListTotal();
    }

    @Override
    public int getSearchedListTotal() {
        return mBTMain.getBTSettings().getSearchedListTotal();
    }

    @Override
    public Object getPairedDevice(int index) {
        // The settings module returns a device object that has at least isSupportMap (see
        // isSupportMapProfile), but the IBT signature widens it to Object, so callers must cast.
        return mBTMain.getBTSettings().getPairedDevice(index);
    }

    @Override
    public Object getSearchedDevice(int index) {
        return mBTMain.getBTSettings().getSearchedDevice(index);
    }

    @Override
    public void setBTName(String name) {
        Log.d(TAG, "setBTName, name: "+name);
        mBTMain.getBTSettings().setBTName(name);
    }

    @Override
    public String getBTName() {
        return mBTMain.getBTSettings().getBTName();
    }

    @Override
    public String getBTAddress() {
        return mBTMain.getBTSettings().getBTAddress();
    }

    @Override
    public String getBtVersion() {
        return mBTMain.getBTSettings().getBtVersion();
    }

    @Override
    public void setPin(String pin) {
        // Unlike the other setters, only the method name is logged here, so the PIN value never
        // reaches the log.
        Log.d(TAG, "setPin");
        mBTMain.getBTSettings().setPin(pin);
    }

    @Override
    public String getPin() {
        return mBTMain.getBTSettings().getPin();
    }

    @Override
    public String getPairingKey() {
        return mBTMain.getBTSettings().getPairingKey();
    }

    @Override
    public boolean getDiscoverable() {
        return mBTMain.getBTSettings().getDiscoverable();
    }

    @Override
    public void setDiscoverable(boolean value) {
        Log.d(TAG, "setDiscoverable, value: "+value);
        // IBT exposes only the on/off flag; the second argument to the settings call is always
        // passed as 0 from here.
        mBTMain.getBTSettings().setDiscoverable(value, 0);
    }

    @Override
    public boolean getAutoConnect() {
        return mBTMain.getBTSettings().getAutoConnect();
    }

    @Override
    public void setAutoConnect(boolean value) {
        Log.d(TAG, "setAutoConnect, value: "+value);
        mBTMain.getBTSettings().setAutoConnect(value);
    }

    @Override
    public boolean getAutoAnswer() {
        return mBTMain.getBTSettings().getAutoAnswer();
    }

    @Override
    public void setAutoAnswer(boolean value) {
        Log.d(TAG, "setAutoAnswer, value: "+value);
        mBTMain.getBTSettings().setAutoAnswer(value);
    }

    @Override
    public int getSignal() {
        return mBTMain.getBTSettings().getSignal();
    }

    @Override
    public int getSignalMin() {
        return mBTMain.getBTSettings().getSignalMin();
    }

    @Override
    public int getSignalMax() {
        return mBTMain.getBTSettings().getSignalMax();
    }

    @Override
    public int getBattery() {
        return mBTMain.getBTSettings().getBattery();
    }

    @Override
    public int getBatteryMin() {
        return mBTMain.getBTSettings().getBatteryMin();
    }

    @Override
    public int getBatteryMax() {
        return mBTMain.getBTSettings().getBatteryMax();
    }

    //蓝牙电话
    @Override
    public void dial(String number) {
        Log.d(TAG, "dial, number: "+number);
        mBTMain.getBTDial().dial(number);
    }

    @Override
    public void accept() {
        Log.d(TAG, "accept");
        mBTMain.getBTDial().accept();
    }

    @Override
    public void hangUp() {
        Log.d(TAG, "hangUp");
        mBTMain.getBTDial().hangUp();
    }

    @Override
    public void redial() {
        Log.d(TAG, "redial");
        mBTMain.getBTDial().redial();
    }

    @Override
    public void acceptThirdHoldCurPH() {
        Log.d(TAG, "acceptThirdHoldCurPH");
        mBTMain.getBTDial().acceptThirdHoldCurPH();
    }

    @Override
    public void acceptThirdHungCurPH() {
        Log.d(TAG, "acceptThirdHungCurPH");
        mBTMain.getBTDial().acceptThirdHungCurPH();
    }

    @Override
    public void rejectThirdPhone() {
        Log.d(TAG, "rejectThirdPhone");
        mBTMain.getBTDial().rejectThirdPhone();
    }

    @Override
    public void setDTMFNumber(String number) {
        Log.d(TAG, "setDTMFNumber, number: "+number);
        mBTMain.getBTDial().setDTMFNumber(number);
    }

    @Override
    public String getRedialNumber() {
        Log.d(TAG, "getRedialNumber");
        // Unlike the other call getters, this one and the ByID getters below log each call, which
        // can be frequent if a UI polls them.
        return mBTMain.getBTDial().getRedialNumber();
    }

    @Override
    public void setTalkAudio(int state) {
        Log.d(TAG, "setTalkAudio, state: "+state);
        mBTMain.getBTDial().setTalkAudio(state);
    }

    @Override
    public int getTalkAudio() {
        return mBTMain.getBTDial().getTalkAudio();
    }

    @Override
    public void setMicMute(boolean mute) {
        Log.d(TAG, "setMicMute, mute: "+mute);
        mBTMain.getBTDial().setMicMute(mute);
    }

    @Override
    public boolean getMicMute() {
        return mBTMain.getBTDial().getMicMute();
    }

    @Override
    public boolean isTalking() {
        return mBTMain.getBTDial().isTalking();
    }

    @Override
    public int getCallState() {
        return mBTMain.getBTDial().getCallState();
    }

    @Override
    public String getTalkingNumber() {
        return mBTMain.getBTDial().getTalkingNumber();
    }

    @Override
    public String getTalkingName() {
        return mBTMain.getBTDial().getTalkingName();
    }

    @Override
    public int getTalkingTime() {
        return mBTMain.getBTDial().getTalkingTime();
    }

    @Override
    public int getThirdCallState() {
        return mBTMain.getBTDial().getThirdCallState();
    }

    @Override
    public String getThirdTalkingNumber() {
        return mBTMain.getBTDial().getThirdTalkingNumber();
    }

    @Override
    public String getThirdTalkingName() {
        return mBTMain.getBTDial().getThirdTalkingName();
    }

    @Override
    public int getThirdTalkingTime() {
        return mBTMain.getBTDial().getThirdTalkingTime();
    }

    @Override
    public int getCallStateByID(int id) {
        Log.d(TAG, "getCallStateByID, id: "+id);
        // The ID is forwarded unchanged; what an unknown ID returns is decided by the dial module.
        return mBTMain.getBTDial().getCallStateByID(id);
    }

    @Override
    public String getCallNumberByID(int id) {
        Log.d(TAG, "getCallNumberByID, id: "+id);
        return mBTMain.getBTDial().getCallNumberByID(id);
    }

    @Override
    public String getCallNameByID(int id) {
        Log.d(TAG, "getCallNameByID, id: "+id);
        return mBTMain.getBTDial().getCallNameByID(id);
    }

    @Override
    public int getCallTimeByID(int id) {
        Log.d(TAG, "getCallTimeByID, id: "+id);
        return mBTMain.getBTDial().getCallTimeByID(id);
    }

    @Override
    public int getCallListSize() {
        Log.d(TAG, "getCallListSize");
        return mBTMain.getBTDial().getCallListSize();
    }

    //通讯录
    @Override
    public void startDownload(int type) {
        Log.d(TAG, "startDownload, type: "+type);
        mBTMain.getBTContacts().startDownload(type);
    }

    @Override
    public void stopDownload(int type) {
        Log.d(TAG, "stopDownload, type: "+type);
        mBTMain.getBTContacts().stopDownload(type);
    }

    @Override
    public int getDownloadState() {
        return mBTMain.getBTContacts().getDownloadState();
    }

    @Override
    public int getDownloadType() {
        return mBTMain.getBTContacts().getDownloadType();
    }

    @Override
    public int getDownloadNum() {
        return mBTMain.getBTContacts().getDownloadNum();
    }

    @Override
    public Object getContactList() {
        return mBTMain.getBTContacts().getContactList();
    }

    @Override
    public Object getContactCardList(int id) {
        return mBTMain.getBTContacts().getContactCardList(id);
    }

    @Override
    public void clearContactList() {
        Log.d(TAG, "clearContactList");
        mBTMain.getBTContacts().clearContactList();
    }

    @Override
    public void deleteContact(int index) {
        Log.d(TAG, "deleteContact, index: "+index);
        mBTMain.getBTContacts().deleteContact(index);
    }

    @Override
    public void searchContactsByName(String name) {
        Log.d(TAG, "searchContactsByName, name: "+name);
        // The name is lowercased before the search, and this happens without a null check, so a
        // null name throws NullPointerException before the contacts module is reached; numbers
        // below are passed through as given.
        mBTMain.getBTContacts().searchContactsByName(name.toLowerCase());
    }

    @Override
    public void searchContactsByNumber(String number) {
        Log.d(TAG, "searchContactsByNumber, number: "+number);
        mBTMain.getBTContacts().searchContactsByNumber(number);
    }

    @Override
    public Object getSearchList() {
        return mBTMain.getBTContacts().getSearchList();
    }

    @Override
    public Object getRecordList() {
        return mBTMain.getBTContacts().getRecordList();
    }

    /**
     * Overload that takes a record type; the version with no arguments above returns the record
     * list without selecting a type.
     */
    @Override
    public Object getRecordList(int type) {
        return mBTMain.getBTContacts().getRecordList(type);
    }

    @Override
    public void clearRecordList() {
        Log.d(TAG, "clearRecordList");
        mBTMain.getBTContacts().clearRecordList();
    }

    @Override
    public void clearRecordList(int type) {
        Log.d(TAG, "clearRecordList, type: "+type);
        // Clears only records of the given type, while the version with no arguments clears the
        // whole record list, which reset also calls.
        mBTMain.getBTContacts().clearRecordList(type);
    }

    @Override
    public void deleteRecord(int index) {
        Log.d(TAG, "deleteRecord, index: "+index);
        mBTMain.getBTContacts().deleteRecord(index);
    }

    @Override
    public void deleteRecord(int type, int index) {
        Log.d(TAG, "deleteRecord, type: "+type+", index: "+index);
        // Two-argument form: the index is interpreted within the given type, while
        // deleteRecord(index) passes only the index.
        mBTMain.getBTContacts().deleteRecord(type, index);
    }

    //音乐
    @Override
    public void musicOpen() {
        Log.d(TAG, "musicOpen");
        // The music methods forward one-to-one to the music module and do not check whether A2DP
        // or AVRCP is connected first.
        mBTMain.getBTMusic().musicOpen();
    }

    @Override
    public void musicClose() {
        Log.d(TAG, "musicClose");
        mBTMain.getBTMusic().musicClose();
    }

    @Override
    public void musicPlay() {
        Log.d(TAG, "musicPlay");
        mBTMain.getBTMusic().musicPlay();
    }

    @Override
    public void musicPause() {
        Log.d(TAG, "musicPause");
        mBTMain.getBTMusic().musicPause();
    }

    @Override
    public void musicStop() {
        Log.d(TAG, "musicStop");
        mBTMain.getBTMusic().musicStop();
    }

    @Override
    public void musicPre() {
        Log.d(TAG, "musicPre");
        mBTMain.getBTMusic().musicPre();
    }

    @Override
    public void musicNext() {
        Log.d(TAG, "musicNext");
        mBTMain.getBTMusic().musicNext();
    }

    @Override
    public boolean isPlaying() {
        return mBTMain.getBTMusic().isPlaying();
    }

    @Override
    public String getTitle() {
        return mBTMain.getBTMusic().getTitle();
    }

    @Override
    public String getArtist() {
        return mBTMain.getBTMusic().getArtist();
    }

    @Override
    public String getAlbum() {
        return mBTMain.getBTMusic().getAlbum();
    }

    /**
     *是否支持MAP(蓝牙短信)
     */
    public boolean isSupportMapProfile() {
        // Defaults to false, so any connection state other than CONNECTED gives false without
        // touching the device list.
        boolean ret = false;
        if (mBTMain.getBTSettings().getConnState() == BTDef.BTConnState.CONNECTED) {
            // When connected, the answer comes from the paired-device entry at index 0, not from a
            // lookup by getConnectedDeviceAddr; for example, if the connected phone sits at index
            // 1, the entry at index 0 is the one asked.
            ret = mBTMain.getBTSettings().getPairedDevice(0).isSupportMap();
        }
        Log.d(TAG, "isSupportMapProfile, ret: "+ret);

        return ret;
    }

    /**
     * 请求map发送消息
     *
     * @param target
     * @param message
     */
    public boolean reqMapSendMessage(String target, String message) {
        Log.d(TAG, "reqMapSendMessage, message: "+message+", target: "+target);

        // The arguments are reordered: callers pass (target, message), but the MAP module receives
        // (address, message, target), with the address looked up at call time.
        return mBTMain.getBTMap().reqMapSendMessage(getConnectedDeviceAddr(), message, target);
    }

    /**
     * 请求map删除消息
     *
     * @param folder  文件夹类型
     * @param handle  消息句柄
     */
    public boolean reqMapDeleteMessage(int folder, String handle) {
        Log.d(TAG, "reqMapDeleteMessage, folder: "+folder+", handle: "+handle);

        // Folder and handle are forwarded unchanged with the current connected address; the handle
        // is expected to be one reported through the MAP message list.
        return mBTMain.getBTMap().reqMapDeleteMessage(getConnectedDeviceAddr(), folder, handle);
    }

    /**
     * 请求map更改消息阅读状态
     *
     * @param folder      文件夹类型
     * @param handle      消息句柄
     * @param isReadStatus 阅读状态
     */
    public boolean reqMapChangeReadStatus(int folder, String handle, boolean isReadStatus) {
        Log.d(TAG, "reqMapChangeReadStatus"
                +", folder: "+folder
                +", handle: "+handle
                +", isReadStatus: "+isReadStatus);

        // Sets the read flag of one message, found by folder and handle, on the connected phone;
        // the boolean is passed through as given.
        return mBTMain.getBTMap().reqMapChangeReadStatus(getConnectedDeviceAddr(), folder, handle, isReadStatus);
    }

    /**
     * 请求下载信息
     *
     * @param folder    文件夹类型
     * @param count     文件短信数量
     * @param startPos  文件短信的偏移
     */
    public boolean reqMapDownloadMessage(int folder, int count, int startPos) {
        Log.d(TAG, "reqMapChangeReadStatus"
                +", folder: "+folder
                +", count: "+count
                +", startPos: "+startPos);

        // Only folder, count and startPos come from the caller; every other argument of the MAP
        // download request is fixed here, for example the true flag, the zeros and the nulls, so
        // callers cannot change them through IBT.
        return mBTMain.getBTMap().reqMapDownloadMessage(getConnectedDeviceAddr(), folder, true, count, startPos, 0, null, null, null, null, 0, 0);
    }

    /**
     * 获取这条消息,只返回头信息
     */
    public Object getMapMessageList() {
        Log.d(TAG, "getMapMessageList");

        // Returns whatever the MAP module has collected so far as an Object; according to the
        // Javadoc above, entries hold header information only, and callers cast it.
        return mBTMain.getBTMap().getMapMessageList();
    }
}
