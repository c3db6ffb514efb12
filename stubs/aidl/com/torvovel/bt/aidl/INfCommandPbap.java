/*
 * Stand-in (stubs/): the PBAP service's command interface, the client side of the head unit's
 * Bluetooth service (package com.torvovel.bt), which can't be had. Only the members that the
 * library calls or implements; in-process binders only, no transaction marshalling.
 */
package com.torvovel.bt.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface INfCommandPbap extends IInterface {
    boolean isPbapServiceReady() throws RemoteException;
    boolean registerPbapCallback(INfCallbackPbap cb) throws RemoteException;
    int getPbapConnectionState() throws RemoteException;
    boolean isPbapDownloading() throws RemoteException;
    String getPbapDownloadingAddress() throws RemoteException;
    void reqPbapDownload(String address, int storage, int property) throws RemoteException;
    boolean reqPbapDownloadRange(String address, int storage, int property, int startPos, int offset) throws RemoteException;
    void reqPbapDownloadToDatabase(String address, int storage, int property) throws RemoteException;
    boolean reqPbapDownloadRangeToDatabase(String address, int storage, int property, int startPos, int offset) throws RemoteException;
    void reqPbapDownloadToContactsProvider(String address, int storage, int property) throws RemoteException;
    boolean reqPbapDownloadRangeToContactsProvider(String address, int storage, int property, int startPos, int offset) throws RemoteException;
    void reqPbapDatabaseQueryNameByNumber(String address, String target) throws RemoteException;
    void reqPbapDatabaseQueryNameByPartialNumber(String address, String target, int findPosition) throws RemoteException;
    void reqPbapDatabaseAvailable(String address) throws RemoteException;
    void reqPbapDeleteDatabaseByAddress(String address) throws RemoteException;
    void reqPbapCleanDatabase() throws RemoteException;
    void reqPbapDownloadInterrupt(String address) throws RemoteException;
    boolean setPbapDownloadNotify(int frequency) throws RemoteException;

    abstract class Stub extends Binder implements INfCommandPbap {
        private static final String DESCRIPTOR = "com.torvovel.bt.aidl.INfCommandPbap";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static INfCommandPbap asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder whose queryLocalInterface gives null, as a remote one does, yields null
            // here, unlike AIDL-generated code, which wraps it in a proxy; a local interface of
            // another type throws ClassCastException instead.
            return (INfCommandPbap) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
