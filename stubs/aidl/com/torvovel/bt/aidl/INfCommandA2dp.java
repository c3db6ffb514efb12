/*
 * Stand-in (stubs/): the A2DP service's command interface, the client side of the head unit's
 * Bluetooth service (package com.torvovel.bt), which can't be had. Only the members that the
 * library calls or implements; in-process binders only, no transaction marshalling.
 */
package com.torvovel.bt.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface INfCommandA2dp extends IInterface {
    boolean isA2dpServiceReady() throws RemoteException;
    boolean registerA2dpCallback(INfCallbackA2dp cb) throws RemoteException;
    int getA2dpConnectionState() throws RemoteException;
    boolean isA2dpConnected() throws RemoteException;
    String getA2dpConnectedAddress() throws RemoteException;
    boolean reqA2dpConnect(String address) throws RemoteException;
    boolean reqA2dpDisconnect(String address) throws RemoteException;
    void pauseA2dpRender() throws RemoteException;
    void startA2dpRender() throws RemoteException;
    boolean setA2dpLocalVolume(float vol) throws RemoteException;

    abstract class Stub extends Binder implements INfCommandA2dp {
        private static final String DESCRIPTOR = "com.torvovel.bt.aidl.INfCommandA2dp";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static INfCommandA2dp asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder lacking a local interface under this descriptor gives null, unlike
            // AIDL-generated code, which returns a proxy.
            return (INfCommandA2dp) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
