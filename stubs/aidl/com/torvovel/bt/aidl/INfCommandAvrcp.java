/*
 * Stand-in (stubs/): the AVRCP service's command interface, the client side of the head unit's
 * Bluetooth service (package com.torvovel.bt), which can't be had. Only the members that the
 * library calls or implements; in-process binders only, no transaction marshalling.
 */
package com.torvovel.bt.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface INfCommandAvrcp extends IInterface {
    boolean isAvrcpServiceReady() throws RemoteException;
    boolean registerAvrcpCallback(INfCallbackAvrcp cb) throws RemoteException;
    int getAvrcpConnectionState() throws RemoteException;
    boolean isAvrcpConnected() throws RemoteException;
    String getAvrcpConnectedAddress() throws RemoteException;
    boolean reqAvrcpConnect(String address) throws RemoteException;
    boolean reqAvrcpDisconnect(String address) throws RemoteException;
    boolean isAvrcp13Supported(String address) throws RemoteException;
    boolean isAvrcp14Supported(String address) throws RemoteException;
    void reqAvrcpPlay() throws RemoteException;
    void reqAvrcpStop() throws RemoteException;
    void reqAvrcpPause() throws RemoteException;
    void reqAvrcpForward() throws RemoteException;
    void reqAvrcpBackward() throws RemoteException;
    boolean reqAvrcpVolumeUp() throws RemoteException;
    boolean reqAvrcpVolumeDown() throws RemoteException;
    boolean reqAvrcpStartFastForward() throws RemoteException;
    boolean reqAvrcpStopFastForward() throws RemoteException;
    boolean reqAvrcpStartRewind() throws RemoteException;
    boolean reqAvrcpStopRewind() throws RemoteException;
    boolean reqAvrcp13GetCapabilitiesSupportEvent() throws RemoteException;
    boolean reqAvrcp13GetPlayerSettingAttributesList() throws RemoteException;
    boolean reqAvrcp13GetPlayerSettingValuesList(byte attributeId) throws RemoteException;
    boolean reqAvrcp13GetPlayerSettingCurrentValues() throws RemoteException;
    boolean reqAvrcp13SetPlayerSettingValue(byte attributeId, byte valueId) throws RemoteException;
    boolean reqAvrcp13GetElementAttributesPlaying() throws RemoteException;
    boolean reqAvrcp13GetPlayStatus() throws RemoteException;
    boolean reqAvrcpRegisterEventWatcher(byte eventId, long interval) throws RemoteException;
    boolean reqAvrcpUnregisterEventWatcher(byte eventId) throws RemoteException;
    boolean reqAvrcp13NextGroup() throws RemoteException;
    boolean reqAvrcp13PreviousGroup() throws RemoteException;
    boolean isAvrcp14BrowsingChannelEstablished() throws RemoteException;
    boolean reqAvrcp14SetAddressedPlayer(int playerId) throws RemoteException;
    boolean reqAvrcp14SetBrowsedPlayer(int playerId) throws RemoteException;
    boolean reqAvrcp14GetFolderItems(byte scopeId) throws RemoteException;
    boolean reqAvrcp14ChangePath(int uidCounter, long uid, byte direction) throws RemoteException;
    boolean reqAvrcp14GetItemAttributes(byte scopeId, int uidCounter, long uid) throws RemoteException;
    boolean reqAvrcp14PlaySelectedItem(byte scopeId, int uidCounter, long uid) throws RemoteException;
    boolean reqAvrcp14Search(String text) throws RemoteException;
    boolean reqAvrcp14AddToNowPlaying(byte scopeId, int uidCounter, long uid) throws RemoteException;
    boolean reqAvrcp14SetAbsoluteVolume(byte volume) throws RemoteException;

    abstract class Stub extends Binder implements INfCommandAvrcp {
        private static final String DESCRIPTOR = "com.torvovel.bt.aidl.INfCommandAvrcp";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static INfCommandAvrcp asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Returns null for any binder that has no local interface under this descriptor,
            // including one from another process; AIDL-generated code would wrap such a binder in
            // a proxy that forwards each call through transact.
            return (INfCommandAvrcp) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
