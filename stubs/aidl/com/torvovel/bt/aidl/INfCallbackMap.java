/*
 * Stand-in (stubs/): the MAP service's callback interface, the client side of the head unit's
 * Bluetooth service (package com.torvovel.bt), which can't be had. Only the members that the
 * library calls or implements; in-process binders only, no transaction marshalling.
 */
package com.torvovel.bt.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface INfCallbackMap extends IInterface {
    void onMapServiceReady() throws RemoteException;
    void onMapStateChanged(String address, int prevState, int newState, int reason) throws RemoteException;
    void retMapDownloadedMessage(String address, String handle, String senderName, String senderNumber, String recipient, String date, int type, int folderId, boolean readStatus, String subject, String message) throws RemoteException;
    void onMapNewMessageReceivedEvent(String address, String handle, String sender, String message) throws RemoteException;
    void onMapDownloadNotify(String address, int folder, int totalMessages, int currentMessages) throws RemoteException;
    void retMapDatabaseAvailable() throws RemoteException;
    void retMapDeleteDatabaseByAddressCompleted(String address, boolean result) throws RemoteException;
    void retMapCleanDatabaseCompleted(boolean result) throws RemoteException;
    void retMapSendMessageCompleted(String address, String target, int result) throws RemoteException;
    void retMapDeleteMessageCompleted(String address, String target, int result) throws RemoteException;
    void retMapChangeReadStatusCompleted(String address, String target, int result) throws RemoteException;
    void onMapMemoryAvailableEvent(String address, int option, boolean available) throws RemoteException;
    void onMapMessageSendingStatusEvent(String address, String handle, boolean statusOK) throws RemoteException;
    void onMapMessageDeliverStatusEvent(String address, String handle, boolean statusOK) throws RemoteException;
    void onMapMessageShiftedEvent(String address, String handle, int type, int newFolder, int oldFolder) throws RemoteException;
    void onMapMessageDeletedEvent(String address, String handle, int type, int folder) throws RemoteException;

    abstract class Stub extends Binder implements INfCallbackMap {
        private static final String DESCRIPTOR = "com.torvovel.bt.aidl.INfCallbackMap";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static INfCallbackMap asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Returns null for any binder that lacks a local interface under this descriptor,
            // including one from another process, whereas AIDL-generated code would return a proxy
            // that transacts calls.
            return (INfCallbackMap) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
