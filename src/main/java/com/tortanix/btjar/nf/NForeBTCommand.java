/*
 * Sends app-side Bluetooth commands, grouped by profile, to the remote service proxies held on one
 * shared NForeBTMain instance. Each section reads only its own proxy field on the parent. The
 * exception is isRingtoneSupport at the end, which reads the HFP proxy from among the MAP methods.
 * The value returned for a missing proxy differs from method to method:
 * NfDef.STATE_NOT_INITIALIZED, NfDef.DEFAULT_ADDRESS, an empty string, null, false, 0 or -1. A
 * caller must therefore check the fallback of the exact method it uses. Only reqAvrcpPlay reads
 * parent state other than a proxy, and reqAvrcpPlay and reqAvrcpPause are the only methods that
 * send two remote requests in one call.
 */
package com.tortanix.btjar.nf;

import android.os.RemoteException;
import android.util.Log;

import com.torvovel.bt.aidl.NfHfpClientCall;
import com.torvovel.bt.res.NfDef;

import java.util.List;

/**
 * Forwards each call to the torvoVel service proxy held by mParent for its profile: mCommandA2dp,
 * mCommandAvrcp, mCommandBluetooth, mCommandHfp, mCommandPbap and mCommandMap. The proxy is read
 * from mParent on every call and never cached here, so a proxy set or cleared on the parent takes
 * effect on the next call. Every forwarding method checks its proxy for null first and returns a
 * fallback instead of calling through. Methods that declare RemoteException let remote failures
 * reach the caller. The others catch the failure, print the stack trace and return a fallback, so
 * callers cannot tell a failure from a real result.
 */
public class NForeBTCommand {

	/**
	 * Built from the runtime class, so a subclass would log under its own simple name rather than
	 * this class's.
	 */
	private final String TAG = getClass().getSimpleName();
	/**
	 * Every method reads this field before anything else, so a null parent throws
	 * NullPointerException on the first call of any method, even one that would otherwise return a
	 * fallback.
	 */
	private NForeBTMain mParent = null;

	/**
	 * Stores the parent without reading any proxy from it, so this object can be created before
	 * any service proxy is set on the parent. Proxies that appear later are picked up on the next
	 * call.
	 */
	public NForeBTCommand(NForeBTMain parent) {
		mParent = parent;
	}

	// / Common service command functions
	public boolean isAvrcpServiceReady() throws RemoteException {
		// A missing proxy and a service that reports itself not ready both come back as false, so
		// callers cannot tell the two apart.
		if (mParent.mCommandAvrcp == null)
			return false;
		Log.v(TAG, "isAvrcpServiceReady()");
		return mParent.mCommandAvrcp.isAvrcpServiceReady();
	}

	public boolean isA2dpServiceReady() throws RemoteException {
		// Same pattern as the AVRCP check above: false here covers both an absent A2DP proxy and a
		// not-ready service.
		if (mParent.mCommandA2dp == null)
			return false;
		Log.v(TAG, "isA2dpServiceReady()");
		return mParent.mCommandA2dp.isA2dpServiceReady();
	}

	/**
	 * Reports the general Bluetooth service. Readiness of the profile services has to be asked of
	 * each one separately through the neighbouring methods.
	 */
	public boolean isBluetoothServiceReady() throws RemoteException {
		if (mParent.mCommandBluetooth == null)
			return false;
		Log.v(TAG, "isBluetoothServiceReady()");
		return mParent.mCommandBluetooth.isBluetoothServiceReady();
	}

	public boolean isHfpServiceReady() throws RemoteException {
		if (mParent.mCommandHfp == null)
			return false;
		Log.v(TAG, "isHfpServiceReady()");
		return mParent.mCommandHfp.isHfpServiceReady();
	}

	public boolean isPbapServiceReady() throws RemoteException {
		if (mParent.mCommandPbap == null)
			return false;
		Log.v(TAG, "isPbapServiceReady()");
		return mParent.mCommandPbap.isPbapServiceReady();
	}

	public boolean isMapServiceReady() throws RemoteException {
		if (mParent.mCommandMap == null)
			return false;
		Log.v(TAG, "isMapServiceReady()");
		return mParent.mCommandMap.isMapServiceReady();
	}

	public String getUiServiceVersionName() throws RemoteException {
		return null;
	}

	// / A2dp service command functions
	public int getA2dpConnectionState() throws RemoteException {
		// A missing proxy is reported as NfDef.STATE_NOT_INITIALIZED, not as false. Callers that
		// switch on the state need a branch for that value alongside the states the service itself
		// returns.
		if (mParent.mCommandA2dp == null)
			return NfDef.STATE_NOT_INITIALIZED;
		Log.v(TAG, "getA2dpConnectionState()");
		return mParent.mCommandA2dp.getA2dpConnectionState();
	}

	public boolean isA2dpConnected() throws RemoteException {
		if (mParent.mCommandA2dp == null)
			return false;
		Log.v(TAG, "isA2dpConnected()");
		return mParent.mCommandA2dp.isA2dpConnected();
	}

	/**
	 * Falls back to NfDef.DEFAULT_ADDRESS, the same placeholder that reqBtConnectHfpA2dp refuses
	 * to send. A result read here can therefore be passed on to that method without an extra
	 * check.
	 */
	public String getA2dpConnectedAddress() throws RemoteException {
		if (mParent.mCommandA2dp == null)
			return NfDef.DEFAULT_ADDRESS;
		Log.v(TAG, "getA2dpConnectedAddress()");
		return mParent.mCommandA2dp.getA2dpConnectedAddress();
	}

	/**
	 * The address string is forwarded unchanged and is not validated here. A false result may mean
	 * either no A2DP proxy or a false from the service.
	 */
	public boolean reqA2dpConnect(String address) throws RemoteException {
		if (mParent.mCommandA2dp == null)
			return false;
		Log.v(TAG, "reqA2dpConnect() " + address);
		return mParent.mCommandA2dp.reqA2dpConnect(address);
	}

	/**
	 * Mirrors reqA2dpConnect: same address handling, same ambiguity of false.
	 */
	public boolean reqA2dpDisconnect(String address) throws RemoteException {
		if (mParent.mCommandA2dp == null)
			return false;
		Log.v(TAG, "reqA2dpDisconnect() " + address);
		return mParent.mCommandA2dp.reqA2dpDisconnect(address);
	}

	/**
	 * Returns silently when there is no proxy, but a failing remote call still reaches the caller
	 * as RemoteException.
	 */
	public void pauseA2dpRender() throws RemoteException {
		if (mParent.mCommandA2dp == null)
			return;
		Log.v(TAG, "pauseA2dpRender()");
		mParent.mCommandA2dp.pauseA2dpRender();
	}

	/**
	 * Counterpart of pauseA2dpRender with the same split: silent without a proxy, throwing on a
	 * remote failure.
	 */
	public void startA2dpRender() throws RemoteException {
		if (mParent.mCommandA2dp == null)
			return;
		Log.v(TAG, "startA2dpRender()");
		mParent.mCommandA2dp.startA2dpRender();
	}

	/**
	 * The float is passed through without clamping or a range check here, so any limits on the
	 * volume come from the service.
	 */
	public boolean setA2dpLocalVolume(float vol) throws RemoteException {
		if (mParent.mCommandA2dp == null)
			return false;
		Log.v(TAG, "setA2dpLocalVolume() " + vol);
		return mParent.mCommandA2dp.setA2dpLocalVolume(vol);
	}

	// / Avrcp service command functions
	public int getAvrcpConnectionState() throws RemoteException {
		// Uses the same NfDef.STATE_NOT_INITIALIZED fallback as the A2DP state getter, so both
		// profiles report a missing proxy identically.
		if (mParent.mCommandAvrcp == null)
			return NfDef.STATE_NOT_INITIALIZED;
		Log.v(TAG, "getAvrcpConnectionState()");
		return mParent.mCommandAvrcp.getAvrcpConnectionState();
	}

	public boolean isAvrcpConnected() throws RemoteException {
		if (mParent.mCommandAvrcp == null)
			return false;
		Log.v(TAG, "isAvrcpConnected()");
		return mParent.mCommandAvrcp.isAvrcpConnected();
	}

	/**
	 * Missing proxy gives NfDef.DEFAULT_ADDRESS, matching the A2DP getter but not the HFP getter,
	 * which returns an empty string.
	 */
	public String getAvrcpConnectedAddress() throws RemoteException {
		if (mParent.mCommandAvrcp == null)
			return NfDef.DEFAULT_ADDRESS;
		Log.v(TAG, "getAvrcpConnectedAddress()");
		return mParent.mCommandAvrcp.getAvrcpConnectedAddress();
	}

	public boolean reqAvrcpConnect(String address) throws RemoteException {
		if (mParent.mCommandAvrcp == null)
			return false;
		Log.v(TAG, "reqAvrcpConnect() " + address);
		return mParent.mCommandAvrcp.reqAvrcpConnect(address);
	}

	public boolean reqAvrcpDisconnect(String address) throws RemoteException {
		if (mParent.mCommandAvrcp == null)
			return false;
		Log.v(TAG, "reqAvrcpDisconnect() " + address);
		return mParent.mCommandAvrcp.reqAvrcpDisconnect(address);
	}

	/**
	 * Both version checks take the remote device address. For a given address, false may mean no
	 * proxy or an unsupported version.
	 */
	public boolean isAvrcp13Supported(String address) throws RemoteException {
		if (mParent.mCommandAvrcp == null)
			return false;
		Log.v(TAG, "isAvrcp13Supported() " + address);
		return mParent.mCommandAvrcp.isAvrcp13Supported(address);
	}

	public boolean isAvrcp14Supported(String address) throws RemoteException {
		if (mParent.mCommandAvrcp == null)
			return false;
		Log.v(TAG, "isAvrcp14Supported() " + address);
		return mParent.mCommandAvrcp.isAvrcp14Supported(address);
	}

	public void reqAvrcpPlay() {
		// playback is not started while a call is in progress
		if (mParent.mCommandAvrcp == null
				|| mParent.getBTDial().isTalking()) {
			// Because of the short-circuit ||, getBTDial() is called only when the AVRCP proxy
			// exists. When it is called, the parent must return a non-null dial object or this
			// method throws NullPointerException outside the try.
			return;
		}
		Log.v(TAG, "reqAvrcpPlay()");
		try {
			// The play request and the play-status query share one try block. A RemoteException
			// from the play request therefore skips the status query, and the failure is only
			// printed, never returned.
			mParent.mCommandAvrcp.reqAvrcpPlay();
			mParent.mCommandAvrcp.reqAvrcp13GetPlayStatus();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike play and pause, stop sends no follow-up play-status query, so callers wanting a fresh
	 * status after stopping must request it themselves.
	 */
	public void reqAvrcpStop() {
		if (mParent.mCommandAvrcp == null)
			return;
		Log.v(TAG, "reqAvrcpStop()");
		try {
			mParent.mCommandAvrcp.reqAvrcpStop();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void reqAvrcpPause() {
		if (mParent.mCommandAvrcp == null)
			return;
		Log.v(TAG, "reqAvrcpPause()");
		try {
			// Same two-step sequence as reqAvrcpPlay: pause, then a play-status query. There is no
			// call-in-progress guard here, so pausing is allowed during a call.
			mParent.mCommandAvrcp.reqAvrcpPause();
			mParent.mCommandAvrcp.reqAvrcp13GetPlayStatus();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fire-and-forget: no return value and no status query. A remote failure is printed and lost.
	 */
	public void reqAvrcpForward() {
		if (mParent.mCommandAvrcp == null)
			return;
		Log.v(TAG, "reqAvrcpForward()");
		try {
			mParent.mCommandAvrcp.reqAvrcpForward();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void reqAvrcpBackward() {
		if (mParent.mCommandAvrcp == null)
			return;
		Log.v(TAG, "reqAvrcpBackward()");
		try {
			mParent.mCommandAvrcp.reqAvrcpBackward();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the transport commands above, the volume and seek requests declare RemoteException
	 * and return the service's boolean, so their failures do reach the caller.
	 */
	public boolean reqAvrcpVolumeUp() throws RemoteException {
		if (mParent.mCommandAvrcp == null)
			return false;
		Log.v(TAG, "reqAvrcpVolumeUp()");
		return mParent.mCommandAvrcp.reqAvrcpVolumeUp();
	}

	public boolean reqAvrcpVolumeDown() throws RemoteException {
		if (mParent.mCommandAvrcp == null)
			return false;
		Log.v(TAG, "reqAvrcpVolumeDown()");
		return mParent.mCommandAvrcp.reqAvrcpVolumeDown();
	}

	/**
	 * Start and stop fast-forward are separate calls. Nothing here pairs them, so a caller that
	 * starts must also send the matching stop.
	 */
	public boolean reqAvrcpStartFastForward() throws RemoteException {
		if (mParent.mCommandAvrcp == null)
			return false;
		Log.v(TAG, "reqAvrcpStartFastForward()");
		return mParent.mCommandAvrcp.reqAvrcpStartFastForward();
	}

	public boolean reqAvrcpStopFastForward() throws RemoteException {
		if (mParent.mCommandAvrcp == null)
			return false;
		Log.v(TAG, "reqAvrcpStopFastForward()");
		return mParent.mCommandAvrcp.reqAvrcpStopFastForward();
	}

	/**
	 * Same start and stop pairing as fast-forward, with nothing in this class tracking whether a
	 * rewind is active.
	 */
	public boolean reqAvrcpStartRewind() throws RemoteException {
		if (mParent.mCommandAvrcp == null)
			return false;
		Log.v(TAG, "reqAvrcpStartRewind()");
		return mParent.mCommandAvrcp.reqAvrcpStartRewind();
	}

	public boolean reqAvrcpStopRewind() throws RemoteException {
		if (mParent.mCommandAvrcp == null)
			return false;
		Log.v(TAG, "reqAvrcpStopRewind()");
		return mParent.mCommandAvrcp.reqAvrcpStopRewind();
	}

	public boolean reqAvrcp13GetCapabilitiesSupportEvent() throws RemoteException {
		if (mParent.mCommandAvrcp == null)
			return false;
		Log.v(TAG, "reqAvrcp13GetCapabilitiesSupportEvent()");
		return mParent.mCommandAvrcp.reqAvrcp13GetCapabilitiesSupportEvent();
	}

	public boolean reqAvrcp13GetPlayerSettingAttributesList() throws RemoteException {
		if (mParent.mCommandAvrcp == null)
			return false;
		Log.v(TAG, "reqAvrcp13GetPlayerSettingAttributesList()");
		return mParent.mCommandAvrcp.reqAvrcp13GetPlayerSettingAttributesList();
	}

	/**
	 * The byte is forwarded unchanged. String concatenation prints it as signed decimal, so an
	 * attribute id of 0x80 appears in the log as -128.
	 */
	public boolean reqAvrcp13GetPlayerSettingValuesList(byte attributeId) throws RemoteException {
		if (mParent.mCommandAvrcp == null)
			return false;
		Log.v(TAG, "reqAvrcp13GetPlayerSettingValuesList() attributeId: " + attributeId);
		return mParent.mCommandAvrcp.reqAvrcp13GetPlayerSettingValuesList(attributeId);
	}

	public boolean reqAvrcp13GetPlayerSettingCurrentValues() throws RemoteException {
		if (mParent.mCommandAvrcp == null)
			return false;
		Log.v(TAG, "reqAvrcp13GetPlayerSettingCurrentValues()");
		return mParent.mCommandAvrcp.reqAvrcp13GetPlayerSettingCurrentValues();
	}

	/**
	 * Both ids are forwarded as raw bytes in the given order, attribute first and value second.
	 * Logging prints them signed, so 0xFF shows as -1.
	 */
	public boolean reqAvrcp13SetPlayerSettingValue(byte attributeId, byte valueId) throws RemoteException {
		if (mParent.mCommandAvrcp == null)
			return false;
		Log.v(TAG, "reqAvrcp13SetPlayerSettingValue() attributeId: " + attributeId + " valueId: " + valueId);
		return mParent.mCommandAvrcp.reqAvrcp13SetPlayerSettingValue(attributeId, valueId);
	}

	public boolean reqAvrcp13GetElementAttributesPlaying() throws RemoteException {
		if (mParent.mCommandAvrcp == null)
			return false;
		Log.v(TAG, "reqAvrcp13GetElementAttributesPlaying()");
		return mParent.mCommandAvrcp.reqAvrcp13GetElementAttributesPlaying();
	}

	public boolean reqAvrcp13GetPlayStatus() throws RemoteException {
		if (mParent.mCommandAvrcp == null)
			return false;
		Log.v(TAG, "reqAvrcp13GetPlayStatus()");
		return mParent.mCommandAvrcp.reqAvrcp13GetPlayStatus();
	}

	/**
	 * The interval is forwarded as a long with no unit conversion or bounds check here, so its
	 * meaning is fixed by the service.
	 */
	public boolean reqAvrcpRegisterEventWatcher(byte eventId, long interval) throws RemoteException {
		if (mParent.mCommandAvrcp == null)
			return false;
		Log.v(TAG, "reqAvrcpRegisterEventWatcher() eventId: " + eventId + " interval: " + interval);
		return mParent.mCommandAvrcp.reqAvrcpRegisterEventWatcher(eventId, interval);
	}

	/**
	 * Only the event id is needed to unregister. The interval given at registration is not
	 * repeated.
	 */
	public boolean reqAvrcpUnregisterEventWatcher(byte eventId) throws RemoteException {
		if (mParent.mCommandAvrcp == null)
			return false;
		Log.v(TAG, "reqAvrcpUnregisterEventWatcher() eventId: " + eventId);
		return mParent.mCommandAvrcp.reqAvrcpUnregisterEventWatcher(eventId);
	}

	public boolean reqAvrcp13NextGroup() throws RemoteException {
		if (mParent.mCommandAvrcp == null)
			return false;
		Log.v(TAG, "reqAvrcp13NextGroup()");
		return mParent.mCommandAvrcp.reqAvrcp13NextGroup();
	}

	public boolean reqAvrcp13PreviousGroup() throws RemoteException {
		if (mParent.mCommandAvrcp == null)
			return false;
		Log.v(TAG, "reqAvrcp13PreviousGroup()");
		return mParent.mCommandAvrcp.reqAvrcp13PreviousGroup();
	}

	/**
	 * A query, not a request. The browsing-related AVRCP 1.4 requests below do not consult it
	 * themselves before forwarding.
	 */
	public boolean isAvrcp14BrowsingChannelEstablished() throws RemoteException {
		if (mParent.mCommandAvrcp == null)
			return false;
		Log.v(TAG, "isAvrcp14BrowsingChannelEstablished()");
		return mParent.mCommandAvrcp.isAvrcp14BrowsingChannelEstablished();
	}

	public boolean reqAvrcp14SetAddressedPlayer(int playerId) throws RemoteException {
		if (mParent.mCommandAvrcp == null)
			return false;
		Log.v(TAG, "reqAvrcp14SetAddressedPlayer() playerId: " + playerId);
		return mParent.mCommandAvrcp.reqAvrcp14SetAddressedPlayer(playerId);
	}

	public boolean reqAvrcp14SetBrowsedPlayer(int playerId) throws RemoteException {
		if (mParent.mCommandAvrcp == null)
			return false;
		Log.v(TAG, "reqAvrcp14SetBrowsedPlayer() playerId: " + playerId);
		return mParent.mCommandAvrcp.reqAvrcp14SetBrowsedPlayer(playerId);
	}

	public boolean reqAvrcp14GetFolderItems(byte scopeId) throws RemoteException {
		if (mParent.mCommandAvrcp == null)
			return false;
		Log.v(TAG, "reqAvrcp14GetFolderItems() scopeId: " + scopeId);
		return mParent.mCommandAvrcp.reqAvrcp14GetFolderItems(scopeId);
	}

	/**
	 * All three values are forwarded in the same order the service receives them: uidCounter, uid,
	 * direction. Direction is a raw byte with no mapping here.
	 */
	public boolean reqAvrcp14ChangePath(int uidCounter, long uid, byte direction) throws RemoteException {
		if (mParent.mCommandAvrcp == null)
			return false;
		Log.v(TAG,
				"reqAvrcp14ChangePath() uidCounter: " + uidCounter + " uid: " + uid + " direction: " + direction);
		return mParent.mCommandAvrcp.reqAvrcp14ChangePath(uidCounter, uid, direction);
	}

	/**
	 * The log line records scope and uidCounter but not uid, so two lookups differing only in uid
	 * look the same in the log.
	 */
	public boolean reqAvrcp14GetItemAttributes(byte scopeId, int uidCounter, long uid) throws RemoteException {
		if (mParent.mCommandAvrcp == null)
			return false;
		Log.v(TAG, "reqAvrcp14GetItemAttributes() scopeId: " + scopeId + " uidCounter: " + uidCounter);
		return mParent.mCommandAvrcp.reqAvrcp14GetItemAttributes(scopeId, uidCounter, uid);
	}

	/**
	 * Same three-argument shape as getItemAttributes and addToNowPlaying: scope, uidCounter, uid.
	 * The log here includes the uid.
	 */
	public boolean reqAvrcp14PlaySelectedItem(byte scopeId, int uidCounter, long uid) throws RemoteException {
		if (mParent.mCommandAvrcp == null)
			return false;
		Log.v(TAG, "reqAvrcp14PlaySelectedItem() scopeId: " + scopeId + " uidCounter: " + uidCounter + " uid: " + uid);
		return mParent.mCommandAvrcp.reqAvrcp14PlaySelectedItem(scopeId, uidCounter, uid);
	}

	/**
	 * The search text is forwarded and logged verbatim, including when it is null or empty.
	 */
	public boolean reqAvrcp14Search(String text) throws RemoteException {
		if (mParent.mCommandAvrcp == null)
			return false;
		Log.v(TAG, "reqAvrcp14Search() text: " + text);
		return mParent.mCommandAvrcp.reqAvrcp14Search(text);
	}

	public boolean reqAvrcp14AddToNowPlaying(byte scopeId, int uidCounter, long uid) throws RemoteException {
		if (mParent.mCommandAvrcp == null)
			return false;
		Log.v(TAG, "reqAvrcp14AddToNowPlaying() scopeId: " + scopeId + " uidCounter: " + uidCounter + " uid: " + uid);
		return mParent.mCommandAvrcp.reqAvrcp14AddToNowPlaying(scopeId, uidCounter, uid);
	}

	/**
	 * The volume byte is passed as given. A value cast from 200 is logged as -56, since Java bytes
	 * are signed.
	 */
	public boolean reqAvrcp14SetAbsoluteVolume(byte volume) throws RemoteException {
		if (mParent.mCommandAvrcp == null)
			return false;
		Log.v(TAG, "reqAvrcp14SetAbsoluteVolume() volume: " + volume);
		return mParent.mCommandAvrcp.reqAvrcp14SetAbsoluteVolume(volume);
	}

	// / ///////////////////////////////////////////////////////////////////////
	// / Bluetooth service command functions
	public String getNfServiceVersionName() throws RemoteException {
		// Falls back to an empty string. getBtVersion calls the same remote method but falls back
		// to the literal "unknow" and swallows remote failures.
		if (mParent.mCommandBluetooth == null)
			return "";
		Log.v(TAG, "getNfServiceVersionName()");
		return mParent.mCommandBluetooth.getNfServiceVersionName();
	}

	public void setBtEnable(boolean enable) {
		if (mParent.mCommandBluetooth == null) {
			// This is the only Bluetooth command here that logs a warning when the proxy is
			// missing. The others return without a trace.
			Log.w(TAG, "setBtEnable, mParent.mCommandBluetooth is null!!!");
			return;
		}
		Log.v(TAG, "setBtEnable() enable: " + enable);
		try {
			mParent.mCommandBluetooth.setBtEnable(enable);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The timeout int is forwarded without conversion, so its unit is whatever the service
	 * expects.
	 */
	public void setBtDiscoverableTimeout(int timeout) {
		if (mParent.mCommandBluetooth == null)
			return;
		Log.v(TAG, "setBtDiscoverableTimeout() timeout: " + timeout);
		try {
			mParent.mCommandBluetooth.setBtDiscoverableTimeout(timeout);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void startBtDiscovery() {
		if (mParent.mCommandBluetooth == null)
			return;
		Log.v(TAG, "startBtDiscovery()");
		try {
			mParent.mCommandBluetooth.startBtDiscovery();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void cancelBtDiscovery() {
		// Logged before the null check, so the log shows a cancel even when no proxy exists and
		// nothing is sent.
		Log.v(TAG, "cancelBtDiscovery()");
		if (mParent.mCommandBluetooth == null)
			return;
		try {
			mParent.mCommandBluetooth.cancelBtDiscovery();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pairing is requested fire-and-forget. The method returns nothing, so any outcome has to be
	 * learned elsewhere.
	 */
	public void reqBtPair(String address) {
		if (mParent.mCommandBluetooth == null)
			return;
		Log.v(TAG, "reqBtPair() " + address);
		try {
			mParent.mCommandBluetooth.reqBtPair(address);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void reqBtUnpair(String address) {
		if (mParent.mCommandBluetooth == null)
			return;
		Log.v(TAG, "reqBtUnpair() " + address);
		try {
			mParent.mCommandBluetooth.reqBtUnpair(address);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns nothing. The paired list is not delivered through this method.
	 */
	public void reqBtPairedDevices() {
		if (mParent.mCommandBluetooth == null)
			return;
		Log.v(TAG, "reqBtPairedDevices()");
		try {
			mParent.mCommandBluetooth.reqBtPairedDevices();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null both when the proxy is missing and when the remote call fails, so null alone
	 * does not say which happened.
	 */
	public String getBtLocalName() {
		if (mParent.mCommandBluetooth == null)
			return null;
		Log.v(TAG, "getBtLocalName()");
		try {
			return mParent.mCommandBluetooth.getBtLocalName();
		} catch (RemoteException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Unlike getBtLocalName, this name lookup lets a RemoteException through, while a missing
	 * proxy still gives null.
	 */
	public String getBtRemoteDeviceName(String address) throws RemoteException {
		if (mParent.mCommandBluetooth == null)
			return null;
		Log.v(TAG, "getBtRemoteDeviceName() " + address);
		return mParent.mCommandBluetooth.getBtRemoteDeviceName(address);
	}

	/**
	 * It returns the all-zero address when the Bluetooth proxy is null, and passes a failed remote
	 * call on to the caller as RemoteException.
	 */
	public String getBtLocalAddress() throws RemoteException {
		if (mParent.mCommandBluetooth == null)
			return NfDef.DEFAULT_ADDRESS;
		Log.v(TAG, "getBtLocalAddress()");
		try {
			return mParent.mCommandBluetooth.getBtLocalAddress();
		} catch (RemoteException e) {
			// The trace is printed here and then the same exception object is rethrown. A caller
			// that also logs it will record the failure twice.
			e.printStackTrace();
			throw e;
		}
	}

	public String getBtVersion() {
		// The fallback string is returned exactly as spelled, for both a missing proxy and a
		// remote failure. Code comparing against it must use the same literal.
		if (mParent.mCommandBluetooth == null)
			return "unknow";
		Log.v(TAG, "getBtVersion()");
		try {
			return mParent.mCommandBluetooth.getNfServiceVersionName();
		} catch (RemoteException e) {
			e.printStackTrace();
			return "unknow";
		}
	}

	public void setBtLocalName(String name) {
		if (mParent.mCommandBluetooth == null)
			return;
		Log.v(TAG, "setBtLocalName() name: " + name);
		try {
			mParent.mCommandBluetooth.setBtLocalName(name);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public boolean isBtEnabled() {
		// Starts as false so that a remote failure, which only prints the trace, still leaves a
		// defined answer of false.
		boolean ret = false;
		if (mParent.mCommandBluetooth == null)
			return ret;
		try {
			ret = mParent.mCommandBluetooth.isBtEnabled();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// Logged after the call, so the entry shows the final value even on failure. The early
		// return for a missing proxy skips this log.
		Log.v(TAG, "isBtEnabled, ret: " + ret);
		return ret;
	}

	/**
	 * Declares RemoteException, unlike isBtEnabled, so state queries and the enabled query handle
	 * remote failures in opposite ways.
	 */
	public int getBtState() throws RemoteException {
		if (mParent.mCommandBluetooth == null)
			return NfDef.STATE_NOT_INITIALIZED;
		Log.v(TAG, "getBtState()");
		return mParent.mCommandBluetooth.getBtState();
	}

	public boolean isBtDiscovering() throws RemoteException {
		if (mParent.mCommandBluetooth == null)
			return false;
		Log.v(TAG, "isBtDiscovering()");
		return mParent.mCommandBluetooth.isBtDiscovering();
	}

	public boolean isBtDiscoverable() {
		if (mParent.mCommandBluetooth == null)
			return false;
		Log.v(TAG, "isBtDiscoverable()");
		// Defaults to false so that a failed remote query reads as not discoverable instead of
		// throwing.
		boolean state = false;
		try {
			state = mParent.mCommandBluetooth.isBtDiscoverable();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return state;
	}

	public void setBtAutoConnectMode(boolean enable) {
		if (mParent.mCommandBluetooth == null)
			return;
		Log.v(TAG, "setBtAutoConnectMode() enable: " + enable);
		try {
			mParent.mCommandBluetooth.setBtAutoConnectMode(enable);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false for a missing proxy, for a failure, and for a genuinely disabled auto-connect
	 * alike.
	 */
	public boolean isBtAutoConnectEnable() {
		if (mParent.mCommandBluetooth == null)
			return false;
		Log.v(TAG, "isBtAutoConnectEnable()");
		try {
			return mParent.mCommandBluetooth.isBtAutoConnectEnable();
		} catch (RemoteException e) {
			e.printStackTrace();
			return false;
		}
	}

	public void reqBtConnectHfpA2dp(String address) {
		if (mParent.mCommandBluetooth == null
				|| address.equals(NfDef.DEFAULT_ADDRESS))
			return;
		Log.v(TAG, "reqBtConnectHfpA2dp() " + address);
		try {
			mParent.mCommandBluetooth.reqBtConnectHfpA2dp(address);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void reqBtDisconnectAll() {
		if (mParent.mCommandBluetooth == null)
			return;
		Log.v(TAG, "reqBtDisconnectAll()");
		try {
			mParent.mCommandBluetooth.reqBtDisconnectAll();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * -1 marks the missing-proxy case. Any other int is returned exactly as the service gives it.
	 */
	public int getBtRemoteUuids(String address) throws RemoteException {
		if (mParent.mCommandBluetooth == null)
			return -1;
		Log.v(TAG, "getBtRemoteUuids() " + address);
		return mParent.mCommandBluetooth.getBtRemoteUuids(address);
	}

	/**
	 * The mode int is forwarded without validation. false may mean no proxy or a refusal from the
	 * service.
	 */
	public boolean switchBtRoleMode(int mode) throws RemoteException {
		if (mParent.mCommandBluetooth == null)
			return false;
		Log.v(TAG, "switchBtRoleMode() " + mode);
		return mParent.mCommandBluetooth.switchBtRoleMode(mode);
	}

	public int getBtRoleMode() throws RemoteException {
		if (mParent.mCommandBluetooth == null)
			return -1;
		Log.v(TAG, "getBtRoleMode()");
		return mParent.mCommandBluetooth.getBtRoleMode();
	}

	// / //////////////////////////////////////////////////////////////////////
	// / Hfp service command functions
	public String getDeviceNumber() throws RemoteException {
		// Calls the remote subscriber-number method, the same one getHfpRemoteSubscriberNumber
		// uses. This wrapper returns an empty string for a missing proxy where that one returns
		// null.
		if (mParent.mCommandHfp == null)
			return "";
		Log.v(TAG, "getDeviceNumber()");
		return mParent.mCommandHfp.getHfpRemoteSubscriberNumber();
	}

	public int getHfpConnectionState() throws RemoteException {
		if (mParent.mCommandHfp == null)
			return NfDef.STATE_NOT_INITIALIZED;
		Log.v(TAG, "getHfpConnectionState()");
		return mParent.mCommandHfp.getHfpConnectionState();
	}

	public boolean isHfpConnected() throws RemoteException {
		if (mParent.mCommandHfp == null)
			return false;
		Log.v(TAG, "isHfpConnected()");
		return mParent.mCommandHfp.isHfpConnected();
	}

	public String getHfpConnectedAddress() throws RemoteException {
		// Falls back to an empty string, unlike the A2DP, AVRCP and PBAP address getters, which
		// return NfDef.DEFAULT_ADDRESS. An emptiness check here will not match their fallback.
		if (mParent.mCommandHfp == null)
			return "";
		Log.v(TAG, "getHfpConnectedAddress()");
		return mParent.mCommandHfp.getHfpConnectedAddress();
	}

	public int getHfpAudioConnectionState() {
		if (mParent.mCommandHfp == null)
			return -1;
		Log.v(TAG, "getHfpAudioConnectionState()");
		try {
			return mParent.mCommandHfp.getHfpAudioConnectionState();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return NfDef.STATE_NOT_INITIALIZED;
	}

	public boolean reqHfpConnect(String address) throws RemoteException {
		if (mParent.mCommandHfp == null)
			return false;
		Log.v(TAG, "reqHfpConnect() " + address);
		return mParent.mCommandHfp.reqHfpConnect(address);
	}

	public boolean reqHfpDisconnect(String address) throws RemoteException {
		if (mParent.mCommandHfp == null)
			return false;
		Log.v(TAG, "reqHfpDisconnect() " + address);
		return mParent.mCommandHfp.reqHfpDisconnect(address);
	}

	/**
	 * Falls back to 0, while getHfpRemoteBatteryIndicator falls back to -1, so the two indicators
	 * signal a missing proxy differently.
	 */
	public int getHfpRemoteSignalStrength() throws RemoteException {
		if (mParent.mCommandHfp == null)
			return 0;
		Log.v(TAG, "getHfpRemoteSignalStrength()");
		return mParent.mCommandHfp.getHfpRemoteSignalStrength();
	}

	public List<NfHfpClientCall> getHfpCallList() throws RemoteException {
		// Returns null with no proxy. Callers must null-check before iterating rather than expect
		// an empty list.
		if (mParent.mCommandHfp == null)
			return null;
		Log.v(TAG, "getHfpCallList()");
		return mParent.mCommandHfp.getHfpCallList();
	}

	public boolean isHfpRemoteOnRoaming() throws RemoteException {
		if (mParent.mCommandHfp == null)
			return false;
		Log.v(TAG, "isHfpRemoteOnRoaming()");
		return mParent.mCommandHfp.isHfpRemoteOnRoaming();
	}

	public int getHfpRemoteBatteryIndicator() throws RemoteException {
		if (mParent.mCommandHfp == null)
			return -1;
		Log.v(TAG, "getHfpRemoteBatteryIndicator()");
		return mParent.mCommandHfp.getHfpRemoteBatteryIndicator();
	}

	public boolean isHfpRemoteTelecomServiceOn() throws RemoteException {
		if (mParent.mCommandHfp == null)
			return false;
		Log.v(TAG, "isHfpRemoteTelecomServiceOn()");
		return mParent.mCommandHfp.isHfpRemoteTelecomServiceOn();
	}

	/**
	 * Swallows remote failures and answers false, unlike the neighbouring roaming and telecom
	 * queries, which throw.
	 */
	public boolean isHfpRemoteVoiceDialOn() {
		if (mParent.mCommandHfp == null)
			return false;
		Log.v(TAG, "isHfpRemoteVoiceDialOn()");
		try {
			return mParent.mCommandHfp.isHfpRemoteVoiceDialOn();
		} catch (RemoteException e) {
			e.printStackTrace();
			return false;
		}
	}

	public void reqHfpDialCall(String number) {
		if (mParent.mCommandHfp == null)
			return;
		// The log line includes the proxy object's string form along with the number. The number
		// is forwarded unchanged, with no formatting or validation here.
		Log.v(TAG, "reqHfpDialCall() number: " + number + ",mCommandHfp ="
				+ mParent.mCommandHfp);
		try {
			mParent.mCommandHfp.reqHfpDialCall(number);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void reqHfpReDial() {
		if (mParent.mCommandHfp == null)
			return;
		Log.v(TAG, "reqHfpReDial()");
		try {
			mParent.mCommandHfp.reqHfpReDial();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The memory index is passed as a String, not an int, and is forwarded as is.
	 */
	public boolean reqHfpMemoryDial(String index) throws RemoteException {
		if (mParent.mCommandHfp == null)
			return false;
		Log.v(TAG, "reqHfpMemoryDial() index: " + index);
		return mParent.mCommandHfp.reqHfpMemoryDial(index);
	}

	/**
	 * The flag int is forwarded unchanged. Its meaning is fixed by the service, and a remote
	 * failure is only printed.
	 */
	public void reqHfpAnswerCall(int flag) {
		if (mParent.mCommandHfp == null)
			return;
		Log.v(TAG, "reqHfpAnswerCall() " + flag);
		try {
			mParent.mCommandHfp.reqHfpAnswerCall(flag);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void reqHfpRejectIncomingCall() {
		if (mParent.mCommandHfp == null)
			return;
		Log.v(TAG, "reqHfpRejectIncomingCall()");
		try {
			mParent.mCommandHfp.reqHfpRejectIncomingCall();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void reqHfpTerminateCurrentCall() {
		if (mParent.mCommandHfp == null)
			return;
		Log.v(TAG, "reqHfpTerminateCurrentCall()");
		try {
			mParent.mCommandHfp.reqHfpTerminateCurrentCall();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The whole string is sent in one request. Splitting it into individual tones, if needed, is
	 * left to the service.
	 */
	public void reqHfpSendDtmf(String number) {
		if (mParent.mCommandHfp == null)
			return;
		Log.v(TAG, "reqHfpSendDtmf() number: " + number);
		try {
			mParent.mCommandHfp.reqHfpSendDtmf(number);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Transfer requests to the carkit and to the phone are independent calls. Nothing here records
	 * which side currently holds the audio.
	 */
	public void reqHfpAudioTransferToCarkit() {
		if (mParent.mCommandHfp == null)
			return;
		Log.v(TAG, "reqHfpAudioTransferToCarkit()");
		try {
			mParent.mCommandHfp.reqHfpAudioTransferToCarkit();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void reqHfpAudioTransferToPhone() {
		if (mParent.mCommandHfp == null)
			return;
		Log.v(TAG, "reqHfpAudioTransferToPhone()");
		try {
			mParent.mCommandHfp.reqHfpAudioTransferToPhone();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null with no proxy. The log entry is labelled with a req prefix although the method
	 * is a getter.
	 */
	public String getHfpRemoteNetworkOperator() throws RemoteException {
		if (mParent.mCommandHfp == null)
			return null;
		Log.v(TAG, "reqHfpRemoteNetworkOperator()");
		return mParent.mCommandHfp.getHfpRemoteNetworkOperator();
	}

	public String getHfpRemoteSubscriberNumber() throws RemoteException {
		if (mParent.mCommandHfp == null)
			return null;
		Log.v(TAG, "getHfpRemoteSubscriberNumber()");
		return mParent.mCommandHfp.getHfpRemoteSubscriberNumber();
	}

	public void reqHfpVoiceDial(boolean enable) {
		if (mParent.mCommandHfp == null)
			return;
		Log.v(TAG, "reqHfpVoiceDial() enable: " + enable);
		try {
			mParent.mCommandHfp.reqHfpVoiceDial(enable);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same split as the A2DP render controls: silent when the proxy is missing, throwing on a
	 * remote failure.
	 */
	public void pauseHfpRender() throws RemoteException {
		if (mParent.mCommandHfp == null)
			return;
		Log.v(TAG, "pauseHfpRender()");
		mParent.mCommandHfp.pauseHfpRender();
	}

	/**
	 * Writes no log entry, unlike pauseHfpRender, so starting the HFP render leaves no trace in
	 * the verbose log.
	 */
	public void startHfpRender() throws RemoteException {
		if (mParent.mCommandHfp == null)
			return;
		mParent.mCommandHfp.startHfpRender();
	}

	/**
	 * false covers a missing proxy, a remote failure and an unmuted microphone.
	 */
	public boolean isHfpMicMute() {
		if (mParent.mCommandHfp == null)
			return false;
		Log.v(TAG, "isHfpMicMute()");
		try {
			return mParent.mCommandHfp.isHfpMicMute();
		} catch (RemoteException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The log concatenation yields text such as "muteHfpMic() + true", including the literal plus
	 * sign.
	 */
	public void muteHfpMic(boolean mute) {
		if (mParent.mCommandHfp == null)
			return;
		Log.v(TAG, "muteHfpMic() + " + mute);
		try {
			mParent.mCommandHfp.muteHfpMic(mute);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	// / ////////////////////////////////////////////////////////////////////
	// / Pbap service command functions
	public int getPbapConnectionState() throws RemoteException {
		// Same NfDef.STATE_NOT_INITIALIZED fallback as the other profile state getters.
		if (mParent.mCommandPbap == null)
			return NfDef.STATE_NOT_INITIALIZED;
		Log.v(TAG, "getPbapConnectionState()");
		return mParent.mCommandPbap.getPbapConnectionState();
	}

	public boolean isPbapDownloading() throws RemoteException {
		if (mParent.mCommandPbap == null)
			return false;
		Log.v(TAG, "isPbapDownloading()");
		return mParent.mCommandPbap.isPbapDownloading();
	}

	/**
	 * Falls back to NfDef.DEFAULT_ADDRESS while no PBAP proxy exists, whether or not a download is
	 * running.
	 */
	public String getPbapDownloadingAddress() throws RemoteException {
		if (mParent.mCommandPbap == null)
			return NfDef.DEFAULT_ADDRESS;
		Log.v(TAG, "getPbapDownloadingAddress()");
		return mParent.mCommandPbap.getPbapDownloadingAddress();
	}

	public void reqPbapDownload(String address, int storage, int property) {
		if (mParent.mCommandPbap == null)
			return;
		// The log records address and storage but not property, so downloads that differ only in
		// property look identical in the log.
		Log.v(TAG, "reqPbapDownload() " + address + " (" + storage + ")");
		try {
			mParent.mCommandPbap.reqPbapDownload(address, storage, property);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public boolean reqPbapDownloadRange(String address, int storage,
                                        int property, int startPos, int offset) {
		if (mParent.mCommandPbap == null)
			return false;
		// Stays false when the remote call fails, so false means no proxy, a remote failure or a
		// refusal. Unlike the ToDatabase and ToContactsProvider range variants, this one never
		// throws.
		boolean ret = false;
		// Logged at debug level rather than verbose, so it shows up with a stricter log filter
		// than the other PBAP commands.
		Log.d(TAG, "reqPbapDownloadRange(), address: " + address
				+ ", storage: " + storage + ", startPos: " + startPos
				+ ", offset: " + offset);
		try {
			ret = mParent.mCommandPbap.reqPbapDownloadRange(address, storage,
					property, startPos, offset);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return ret;
	}

	public void reqPbapDownloadToDatabase(String address, int storage,
                                          int property) {
		if (mParent.mCommandPbap == null)
			return;
		// The log calls the property argument isPhotoRequire. The value itself is forwarded
		// unchanged as an int.
		Log.v(TAG, "reqPbapDownloadToDatabase() " + address + " storage: "
				+ storage + " isPhotoRequire: " + property);
		try {
			mParent.mCommandPbap.reqPbapDownloadToDatabase(address, storage,
					property);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The start position and offset are forwarded without bounds checks. Unlike
	 * reqPbapDownloadRange, a remote failure here reaches the caller.
	 */
	public boolean reqPbapDownloadRangeToDatabase(String address, int storage,
			int property, int startPos, int offset) throws RemoteException {
		if (mParent.mCommandPbap == null)
			return false;
		Log.v(TAG, "reqPbapDownloadRangeToDatabase() " + address
				+ " storage: " + storage + " isPhoteRequire: " + property
				+ " startPos: " + startPos + " offset: " + offset);
		return mParent.mCommandPbap.reqPbapDownloadRangeToDatabase(address,
				storage, property, startPos, offset);
	}

	/**
	 * Fire-and-forget variant: no result is returned and a remote failure is only printed.
	 */
	public void reqPbapDownloadToContactsProvider(String address, int storage,
                                                  int property) {
		if (mParent.mCommandPbap == null)
			return;
		Log.v(TAG, "reqPbapDownloadToContactsProvider() " + address
				+ " storage: " + storage + " isPhoteRequire: " + property);
		try {
			mParent.mCommandPbap.reqPbapDownloadToContactsProvider(address,
					storage, property);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same argument order as the other range downloads: address, storage, property, startPos,
	 * offset. A remote failure is thrown to the caller.
	 */
	public boolean reqPbapDownloadRangeToContactsProvider(String address,
			int storage, int property, int startPos, int offset)
			throws RemoteException {
		if (mParent.mCommandPbap == null)
			return false;
		Log.v(TAG, "reqPbapDownloadRangeToContactsProvider() " + address
				+ " storage: " + storage + " isPhoteRequire: " + property
				+ " startPos: " + startPos + " offset: " + offset);
		return mParent.mCommandPbap.reqPbapDownloadRangeToContactsProvider(
				address, storage, property, startPos, offset);
	}

	/**
	 * Returns nothing and lets RemoteException through. The address and target number are
	 * forwarded unchanged.
	 */
	public void reqPbapDatabaseQueryNameByNumber(String address, String target)
			throws RemoteException {
		if (mParent.mCommandPbap == null)
			return;
		Log.v(TAG, "reqPbapDatabaseQueryNameByNumber() " + address
				+ " target: " + target);
		mParent.mCommandPbap.reqPbapDatabaseQueryNameByNumber(address, target);
	}

	/**
	 * findPosition is forwarded as given, with no range check against the target's length here.
	 */
	public void reqPbapDatabaseQueryNameByPartialNumber(String address,
			String target, int findPosition) throws RemoteException {
		if (mParent.mCommandPbap == null)
			return;
		Log.v(TAG, "reqPbapDatabaseQueryNameByPartialNumber() " + address
				+ " target: " + target + " findPosition: " + findPosition);
		mParent.mCommandPbap.reqPbapDatabaseQueryNameByPartialNumber(address,
				target, findPosition);
	}

	public void reqPbapDatabaseAvailable(String address) {
		if (mParent.mCommandPbap == null)
			return;
		Log.v(TAG, "reqPbapDatabaseAvailable() " + address);
		try {
			mParent.mCommandPbap.reqPbapDatabaseAvailable(address);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletion by address lets remote failures reach the caller, unlike reqPbapDatabaseAvailable
	 * above, which only prints them.
	 */
	public void reqPbapDeleteDatabaseByAddress(String address)
			throws RemoteException {
		if (mParent.mCommandPbap == null)
			return;
		Log.v(TAG, "reqPbapDeleteDatabaseByAddress() " + address);
		mParent.mCommandPbap.reqPbapDeleteDatabaseByAddress(address);
	}

	/**
	 * Takes no address. It forwards a database-wide clean request rather than a per-device one.
	 */
	public void reqPbapCleanDatabase() throws RemoteException {
		if (mParent.mCommandPbap == null)
			return;
		Log.v(TAG, "reqPbapCleanDatabase()");
		mParent.mCommandPbap.reqPbapCleanDatabase();
	}

	/**
	 * Silent without a proxy, and a failed interrupt is only printed. The caller cannot learn
	 * whether the download was stopped.
	 */
	public void reqPbapDownloadInterrupt(String address) {
		if (mParent.mCommandPbap == null)
			return;
		Log.v(TAG, "reqPbapDownloadInterrupt() " + address);
		try {
			mParent.mCommandPbap.reqPbapDownloadInterrupt(address);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The frequency int is forwarded without validation. false may mean no proxy or a refusal from
	 * the service.
	 */
	public boolean setPbapDownloadNotify(int frequency)
			throws RemoteException {
		if (mParent.mCommandPbap == null)
			return false;
		Log.v(TAG, "setPbapDownloadNotify() " + frequency);
		return mParent.mCommandPbap.setPbapDownloadNotify(frequency);
	}

	// / Map service command functions

	public boolean reqMapDownloadAllMessages(String address, int folder,
                                             boolean isContentDownload) throws RemoteException {
		return false;
	}

	public boolean reqMapDownloadSingleMessage(String address, int folder,
                                               String handle) throws RemoteException {
		return false;
	}

	public boolean reqMapDownloadAllMessagesToDatabase(String address,
			int folder, boolean isContentDownload) throws RemoteException {
		return false;
	}

	public boolean reqMapDownloadSingleMessageToDatabase(String address,
			int folder, String handle) throws RemoteException {
		return false;
	}

	public boolean reqMapRegisterNotification(String address,
			boolean downloadNewMessage) throws RemoteException {
		if (mParent.mCommandMap == null)
			return false;
		// The log records only the address. The downloadNewMessage flag is forwarded but not
		// logged.
		Log.v(TAG, "reqMapRegisterNotification() " + address);
		return mParent.mCommandMap.reqMapRegisterNotification(address,
				downloadNewMessage);
	}

	/**
	 * Returns nothing. A missing proxy is silent and a remote failure is thrown.
	 */
	public void reqMapUnregisterNotification(String address)
			throws RemoteException {
		if (mParent.mCommandMap == null)
			return;
		Log.v(TAG, "reqMapUnregisterNotification() " + address);
		mParent.mCommandMap.reqMapUnregisterNotification(address);
	}

	public boolean isMapNotificationRegistered(String address)
			throws RemoteException {
		if (mParent.mCommandMap == null)
			return false;
		Log.v(TAG, "reqMapDownloadInterrupt() " + address);
		return mParent.mCommandMap.isMapNotificationRegistered(address);
	}

	public boolean reqMapDownloadInterrupt(String address)
			throws RemoteException {
		// The inverted guard gives the same result as the early-return style used elsewhere: false
		// when there is no proxy, otherwise the service's answer.
		boolean bRet = false;
		if (mParent.mCommandMap != null) {
			Log.v(TAG, "reqMapDownloadInterrupt() " + address);
			bRet = mParent.mCommandMap.reqMapDownloadInterrupt(address);
		}

		return bRet;
	}

	public void reqMapDatabaseAvailable() throws RemoteException {

		// Takes no address, unlike reqPbapDatabaseAvailable. It does nothing when the proxy is
		// missing and throws on a remote failure.
		if (mParent.mCommandMap != null) {
			Log.v(TAG, "reqMapDatabaseAvailable()");
			mParent.mCommandMap.reqMapDatabaseAvailable();
		}
	}

	public void reqMapDeleteDatabaseByAddress(String address)
			throws RemoteException {
		if (mParent.mCommandMap == null)
			return;
		Log.v(TAG, "reqMapDeleteDatabaseByAddress() " + address);
		mParent.mCommandMap.reqMapDeleteDatabaseByAddress(address);
	}

	/**
	 * Takes no address, so it forwards a database-wide clean request, like its PBAP counterpart.
	 */
	public void reqMapCleanDatabase() throws RemoteException {
		if (mParent.mCommandMap == null)
			return;
		Log.v(TAG, "reqMapCleanDatabase()");
		mParent.mCommandMap.reqMapCleanDatabase();
	}

	/**
	 * Per-address state with the shared NfDef.STATE_NOT_INITIALIZED fallback for a missing proxy.
	 */
	public int getMapCurrentState(String address) throws RemoteException {
		if (mParent.mCommandMap == null)
			return NfDef.STATE_NOT_INITIALIZED;
		Log.v(TAG, "getMapCurrentState() " + address);
		return mParent.mCommandMap.getMapCurrentState(address);
	}

	/**
	 * Register state uses the same fallback as getMapCurrentState, so both queries read alike when
	 * the proxy is missing.
	 */
	public int getMapRegisterState(String address) throws RemoteException {
		if (mParent.mCommandMap == null)
			return NfDef.STATE_NOT_INITIALIZED;
		Log.v(TAG, "getMapRegisterState() " + address);
		return mParent.mCommandMap.getMapRegisterState(address);
	}

	/**
	 * Only the address is logged. The message body and target are forwarded without being written
	 * to the log.
	 */
	public boolean reqMapSendMessage(String address, String message,
			String target) throws RemoteException {
		if (mParent.mCommandMap == null)
			return false;
		Log.v(TAG, "reqMapSendMessage() " + address);
		return mParent.mCommandMap.reqMapSendMessage(address, message, target);
	}

	/**
	 * Writes no log entry. The folder int and handle string are forwarded unchanged.
	 */
	public boolean reqMapDeleteMessage(String address, int folder,
			String handle) throws RemoteException {
		if (mParent.mCommandMap == null)
			return false;
		return mParent.mCommandMap.reqMapDeleteMessage(address, folder, handle);
	}

	public boolean reqMapChangeReadStatus(String address, int folder,
			String handle, boolean isReadStatus) throws RemoteException {
		// Stays false when there is no proxy, and no log entry is written on either path. A remote
		// failure is thrown to the caller.
		boolean bRet = false;
		if (mParent.mCommandMap != null)
			bRet = mParent.mCommandMap.reqMapChangeReadStatus(address, folder,
					handle, isReadStatus);
		return bRet;
	}

	/**
	 * Reads the HFP proxy, not the MAP proxy, despite its place in the file. false covers no
	 * proxy, a remote failure and a real lack of support.
	 */
	public boolean isRingtoneSupport() {
		boolean bRet = false;
		if (mParent.mCommandHfp != null) {
			try {
				bRet = mParent.mCommandHfp.isHfpInBandRingtoneSupport();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		// Logged at info level on every path, including a missing proxy, so this result is visible
		// with a stricter log filter than most calls here.
		Log.i(TAG, "isRingtoneSupport bRet = " + bRet);
		return bRet;
	}

}
