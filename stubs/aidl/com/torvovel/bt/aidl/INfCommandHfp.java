/*
 * Stand-in (stubs/): the HFP service's command interface, the client side of the head unit's
 * Bluetooth service (package com.torvovel.bt), which can't be had. Only the members that the
 * library calls or implements; in-process binders only, no transaction marshalling.
 */
package com.torvovel.bt.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface INfCommandHfp extends IInterface {
    boolean isHfpServiceReady() throws RemoteException;
    boolean registerHfpCallback(INfCallbackHfp cb) throws RemoteException;
    int getHfpConnectionState() throws RemoteException;
    boolean isHfpConnected() throws RemoteException;
    String getHfpConnectedAddress() throws RemoteException;
    int getHfpAudioConnectionState() throws RemoteException;
    boolean reqHfpConnect(String address) throws RemoteException;
    boolean reqHfpDisconnect(String address) throws RemoteException;
    int getHfpRemoteSignalStrength() throws RemoteException;
    List<NfHfpClientCall> getHfpCallList() throws RemoteException;
    boolean isHfpRemoteOnRoaming() throws RemoteException;
    int getHfpRemoteBatteryIndicator() throws RemoteException;
    boolean isHfpRemoteTelecomServiceOn() throws RemoteException;
    boolean isHfpRemoteVoiceDialOn() throws RemoteException;
    void reqHfpDialCall(String number) throws RemoteException;
    void reqHfpReDial() throws RemoteException;
    boolean reqHfpMemoryDial(String index) throws RemoteException;
    void reqHfpAnswerCall(int flag) throws RemoteException;
    void reqHfpRejectIncomingCall() throws RemoteException;
    void reqHfpTerminateCurrentCall() throws RemoteException;
    void reqHfpSendDtmf(String number) throws RemoteException;
    void reqHfpAudioTransferToCarkit() throws RemoteException;
    void reqHfpAudioTransferToPhone() throws RemoteException;
    String getHfpRemoteNetworkOperator() throws RemoteException;
    String getHfpRemoteSubscriberNumber() throws RemoteException;
    void reqHfpVoiceDial(boolean enable) throws RemoteException;
    void pauseHfpRender() throws RemoteException;
    void startHfpRender() throws RemoteException;
    boolean isHfpMicMute() throws RemoteException;
    void muteHfpMic(boolean mute) throws RemoteException;
    boolean isHfpInBandRingtoneSupport() throws RemoteException;

    abstract class Stub extends Binder implements INfCommandHfp {
        private static final String DESCRIPTOR = "com.torvovel.bt.aidl.INfCommandHfp";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static INfCommandHfp asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder whose queryLocalInterface gives null, as a remote one does, yields null
            // here, unlike AIDL-generated code, which wraps it in a proxy; a local interface of
            // another type throws ClassCastException instead.
            return (INfCommandHfp) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
