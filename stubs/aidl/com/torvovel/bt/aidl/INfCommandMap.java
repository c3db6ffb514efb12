/*
 * Stand-in (stubs/): the MAP (messages) service's command interface, the client side of the head unit's
 * Bluetooth service (package com.torvovel.bt), which can't be had. Only the members that the
 * library calls or implements; in-process binders only, no transaction marshalling.
 */
package com.torvovel.bt.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface INfCommandMap extends IInterface {
    boolean isMapServiceReady() throws RemoteException;
    boolean registerMapCallback(INfCallbackMap cb) throws RemoteException;
    boolean reqMapDownloadMessage(String address, int folder, boolean descending, int count, int offset, int storage, String fromDateTime, String toDateTime, String sndCriteria, String pattern, int maxSubjectLength, int patternProperty) throws RemoteException;
    boolean reqMapRegisterNotification(String address, boolean downloadNewMessage) throws RemoteException;
    void reqMapUnregisterNotification(String address) throws RemoteException;
    boolean isMapNotificationRegistered(String address) throws RemoteException;
    boolean reqMapDownloadInterrupt(String address) throws RemoteException;
    void reqMapDatabaseAvailable() throws RemoteException;
    void reqMapDeleteDatabaseByAddress(String address) throws RemoteException;
    void reqMapCleanDatabase() throws RemoteException;
    int getMapCurrentState(String address) throws RemoteException;
    int getMapRegisterState(String address) throws RemoteException;
    boolean reqMapSendMessage(String address, String message, String target) throws RemoteException;
    boolean reqMapDeleteMessage(String address, int folder, String handle) throws RemoteException;
    boolean reqMapChangeReadStatus(String address, int folder, String handle, boolean isReadStatus) throws RemoteException;

    abstract class Stub extends Binder implements INfCommandMap {
        private static final String DESCRIPTOR = "com.torvovel.bt.aidl.INfCommandMap";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static INfCommandMap asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder whose queryLocalInterface gives null, as a remote one does, yields null
            // here, unlike AIDL-generated code, which wraps it in a proxy; a local interface of
            // another type throws ClassCastException instead.
            return (INfCommandMap) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
