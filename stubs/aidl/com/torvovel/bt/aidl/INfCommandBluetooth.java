/*
 * Stand-in (stubs/): the Bluetooth service's command interface (adapter, bonding, connection), the client side of the head unit's
 * Bluetooth service (package com.torvovel.bt), which can't be had. Only the members that the
 * library calls or implements; in-process binders only, no transaction marshalling.
 */
package com.torvovel.bt.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface INfCommandBluetooth extends IInterface {
    boolean isBluetoothServiceReady() throws RemoteException;
    boolean registerBtCallback(INfCallbackBluetooth cb) throws RemoteException;
    String getNfServiceVersionName() throws RemoteException;
    void setBtEnable(boolean enable) throws RemoteException;
    void setBtDiscoverableTimeout(int timeout) throws RemoteException;
    void startBtDiscovery() throws RemoteException;
    void cancelBtDiscovery() throws RemoteException;
    void reqBtPair(String address) throws RemoteException;
    void reqBtUnpair(String address) throws RemoteException;
    void reqBtPairedDevices() throws RemoteException;
    String getBtLocalName() throws RemoteException;
    String getBtRemoteDeviceName(String address) throws RemoteException;
    String getBtLocalAddress() throws RemoteException;
    void setBtLocalName(String name) throws RemoteException;
    boolean isBtEnabled() throws RemoteException;
    int getBtState() throws RemoteException;
    boolean isBtDiscovering() throws RemoteException;
    boolean isBtDiscoverable() throws RemoteException;
    void setBtAutoConnectMode(boolean enable) throws RemoteException;
    boolean isBtAutoConnectEnable() throws RemoteException;
    void reqBtConnectHfpA2dp(String address) throws RemoteException;
    void reqBtDisconnectAll() throws RemoteException;
    int getBtRemoteUuids(String address) throws RemoteException;
    boolean switchBtRoleMode(int mode) throws RemoteException;
    int getBtRoleMode() throws RemoteException;

    abstract class Stub extends Binder implements INfCommandBluetooth {
        private static final String DESCRIPTOR = "com.torvovel.bt.aidl.INfCommandBluetooth";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static INfCommandBluetooth asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder whose queryLocalInterface gives null, as a remote one does, yields null
            // here, unlike AIDL-generated code, which wraps it in a proxy; a local interface of
            // another type throws ClassCastException instead.
            return (INfCommandBluetooth) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
