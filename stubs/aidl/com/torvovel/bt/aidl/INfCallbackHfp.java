/*
 * Stand-in (stubs/): the HFP service's callback interface, the client side of the head unit's
 * Bluetooth service (package com.torvovel.bt), which can't be had. Only the members that the
 * library calls or implements; in-process binders only, no transaction marshalling.
 */
package com.torvovel.bt.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface INfCallbackHfp extends IInterface {
    void onHfpServiceReady() throws RemoteException;
    void onHfpStateChanged(String address, int prevState, int newState) throws RemoteException;
    void onHfpAudioStateChanged(String address, int prevState, int newState) throws RemoteException;
    void onHfpVoiceDial(String address, boolean isVoiceDialOn) throws RemoteException;
    void onHfpErrorResponse(String address, int code) throws RemoteException;
    void onHfpRemoteTelecomService(String address, boolean isTelecomServiceOn) throws RemoteException;
    void onHfpRemoteRoamingStatus(String address, boolean isRoamingOn) throws RemoteException;
    void onHfpRemoteBatteryIndicator(String address, int currentValue, int maxValue, int minValue) throws RemoteException;
    void onHfpRemoteSignalStrength(String address, int currentStrength, int maxStrength, int minStrength) throws RemoteException;
    void onHfpCallChanged(String address, NfHfpClientCall call) throws RemoteException;

    abstract class Stub extends Binder implements INfCallbackHfp {
        private static final String DESCRIPTOR = "com.torvovel.bt.aidl.INfCallbackHfp";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static INfCallbackHfp asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder with no local interface under this descriptor yields null here; the
            // AIDL-generated method would instead wrap it in a proxy.
            return (INfCallbackHfp) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
