/*
 * Stand-in (stubs/): the Bluetooth service's callback interface, the client side of the head unit's
 * Bluetooth service (package com.torvovel.bt), which can't be had. Only the members that the
 * library calls or implements; in-process binders only, no transaction marshalling.
 */
package com.torvovel.bt.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface INfCallbackBluetooth extends IInterface {
    void onBtAutoConnectStateChanged(String address, int prevState, int newState) throws RemoteException;
    void onBluetoothServiceReady() throws RemoteException;
    void onAdapterStateChanged(int prevState, int newState) throws RemoteException;
    void onAdapterDiscoverableModeChanged(int prevState, int newState) throws RemoteException;
    void onAdapterDiscoveryStarted() throws RemoteException;
    void onAdapterDiscoveryFinished() throws RemoteException;
    void retPairedDevices(int elements, String[] address, String[] name, int[] supportProfile, byte[] rssi) throws RemoteException;
    void onDeviceFound(String address, String name, byte rssi) throws RemoteException;
    void onDeviceBondStateChanged(String address, String name, int prevState, int newState) throws RemoteException;
    void onDeviceUuidsUpdated(String address, String name, int supportProfile) throws RemoteException;
    void onLocalAdapterNameChanged(String name) throws RemoteException;
    void onDeviceOutOfRange(String address) throws RemoteException;
    void onDeviceAclDisconnected(String address) throws RemoteException;
    void onBtRoleModeChanged(int mode) throws RemoteException;

    abstract class Stub extends Binder implements INfCallbackBluetooth {
        private static final String DESCRIPTOR = "com.torvovel.bt.aidl.INfCallbackBluetooth";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static INfCallbackBluetooth asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Gives null for a binder without a local interface under this descriptor, such as one
            // from another process, where AIDL-generated code returns a forwarding proxy.
            return (INfCallbackBluetooth) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
