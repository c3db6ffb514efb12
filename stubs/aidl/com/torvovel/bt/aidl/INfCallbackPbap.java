/*
 * Stand-in (stubs/): the PBAP service's callback interface, the client side of the head unit's
 * Bluetooth service (package com.torvovel.bt), which can't be had. Only the members that the
 * library calls or implements; in-process binders only, no transaction marshalling.
 */
package com.torvovel.bt.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface INfCallbackPbap extends IInterface {
    void onPbapServiceReady() throws RemoteException;
    void onPbapStateChanged(String address, int prevState, int newState, int reason, int tag) throws RemoteException;
    void retPbapDownloadedContact(NfPbapContact contact) throws RemoteException;
    void retPbapDownloadedCallLog(String address, String firstName, String middleName, String lastName, String number, int callType, String timestamp) throws RemoteException;
    void onPbapDownloadNotify(String address, int storage, int totalContacts, int downloadedContacts) throws RemoteException;
    void retPbapDatabaseQueryNameByNumber(String address, String phoneNum, String name, boolean success) throws RemoteException;
    void retPbapDatabaseQueryNameByPartialNumber(String address, String partialPhoneNum, String[] names, String[] numbers, boolean success) throws RemoteException;
    void retPbapDatabaseAvailable(String address) throws RemoteException;
    void retPbapDeleteDatabaseByAddressCompleted(String address, boolean success) throws RemoteException;
    void retPbapCleanDatabaseCompleted(boolean success) throws RemoteException;

    abstract class Stub extends Binder implements INfCallbackPbap {
        private static final String DESCRIPTOR = "com.torvovel.bt.aidl.INfCallbackPbap";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static INfCallbackPbap asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Yields null for a binder without a local interface under this descriptor, where the
            // AIDL-generated method returns a proxy instead.
            return (INfCallbackPbap) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
