/*
 * Stand-in (stubs/): the A2DP service's callback interface, the client side of the head unit's
 * Bluetooth service (package com.torvovel.bt), which can't be had. Only the members that the
 * library calls or implements; in-process binders only, no transaction marshalling.
 */
package com.torvovel.bt.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface INfCallbackA2dp extends IInterface {
    void onA2dpServiceReady() throws RemoteException;
    void onA2dpStateChanged(String address, int prevState, int newState) throws RemoteException;

    abstract class Stub extends Binder implements INfCallbackA2dp {
        private static final String DESCRIPTOR = "com.torvovel.bt.aidl.INfCallbackA2dp";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static INfCallbackA2dp asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder without a local interface under this descriptor, which includes any binder
            // from another process, gives null here, whereas AIDL-generated code wraps it in a
            // proxy.
            return (INfCallbackA2dp) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
