/*
 * Stand-in (stubs/): the AVRCP service's callback interface, the client side of the head unit's
 * Bluetooth service (package com.torvovel.bt), which can't be had. Only the members that the
 * library calls or implements; in-process binders only, no transaction marshalling.
 */
package com.torvovel.bt.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface INfCallbackAvrcp extends IInterface {
    void onAvrcpServiceReady() throws RemoteException;
    void onAvrcpStateChanged(String address, int prevState, int newState) throws RemoteException;
    void retAvrcp13CapabilitiesSupportEvent(byte[] eventIds) throws RemoteException;
    void retAvrcp13PlayerSettingAttributesList(byte[] attributeIds) throws RemoteException;
    void retAvrcp13PlayerSettingValuesList(byte attributeId, byte[] valueIds) throws RemoteException;
    void retAvrcp13PlayerSettingCurrentValues(byte[] attributeIds, byte[] valueIds) throws RemoteException;
    void retAvrcp13SetPlayerSettingValueSuccess() throws RemoteException;
    void retAvrcp13ElementAttributesPlaying(int[] metadataAtrributeIds, String[] texts) throws RemoteException;
    void retAvrcp13PlayStatus(long songLen, long songPos, byte statusId) throws RemoteException;
    void onAvrcp13EventPlaybackStatusChanged(byte statusId) throws RemoteException;
    void onAvrcp13EventTrackChanged(long elementId) throws RemoteException;
    void onAvrcp13EventTrackReachedEnd() throws RemoteException;
    void onAvrcp13EventTrackReachedStart() throws RemoteException;
    void onAvrcp13EventPlaybackPosChanged(long songPos) throws RemoteException;
    void onAvrcp13EventBatteryStatusChanged(byte statusId) throws RemoteException;
    void onAvrcp13EventSystemStatusChanged(byte statusId) throws RemoteException;
    void onAvrcp13EventPlayerSettingChanged(byte[] attributeIds, byte[] valueIds) throws RemoteException;
    void onAvrcp14EventNowPlayingContentChanged() throws RemoteException;
    void onAvrcp14EventAvailablePlayerChanged() throws RemoteException;
    void onAvrcp14EventAddressedPlayerChanged(int playerId, int uidCounter) throws RemoteException;
    void onAvrcp14EventUidsChanged(int uidCounter) throws RemoteException;
    void onAvrcp14EventVolumeChanged(byte volume) throws RemoteException;
    void retAvrcp14SetAddressedPlayerSuccess() throws RemoteException;
    void retAvrcp14SetBrowsedPlayerSuccess(String[] path, int uidCounter, long itemCount) throws RemoteException;
    void retAvrcp14FolderItems(int uidCounter, long itemCount) throws RemoteException;
    void retAvrcp14MediaItems(int uidCounter, long itemCount) throws RemoteException;
    void retAvrcp14ChangePathSuccess(long itemCount) throws RemoteException;
    void retAvrcp14ItemAttributes(int[] metadataAtrributeIds, String[] texts) throws RemoteException;
    void retAvrcp14PlaySelectedItemSuccess() throws RemoteException;
    void retAvrcp14SearchResult(int uidCounter, long itemCount) throws RemoteException;
    void retAvrcp14AddToNowPlayingSuccess() throws RemoteException;
    void retAvrcp14SetAbsoluteVolumeSuccess(byte volume) throws RemoteException;
    void onAvrcpErrorResponse(int opId, int reason, byte eventId) throws RemoteException;
    void onAvrcp13RegisterEventWatcherSuccess(byte eventId) throws RemoteException;
    void onAvrcp13RegisterEventWatcherFail(byte eventId) throws RemoteException;

    abstract class Stub extends Binder implements INfCallbackAvrcp {
        private static final String DESCRIPTOR = "com.torvovel.bt.aidl.INfCallbackAvrcp";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static INfCallbackAvrcp asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Returns null for any binder that has no local interface under this descriptor,
            // including one from another process; the asInterface that AIDL generates would return
            // a proxy that forwards calls through transact.
            return (INfCallbackAvrcp) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
