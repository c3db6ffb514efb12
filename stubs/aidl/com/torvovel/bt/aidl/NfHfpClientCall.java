/*
 * Stand-in (stubs/): one call as the head unit's Bluetooth service reports it through
 * INfCallbackHfp.onHfpCallChanged. Only the members that the library reads.
 */
package com.torvovel.bt.aidl;

public class NfHfpClientCall {
    private final int mId;
    private final String mNumber;
    private final int mState;

    public NfHfpClientCall(int id, String number, int state) {
        mId = id;
        mNumber = number;
        mState = state;
    }

    public int getId() {
        return mId;
    }

    public String getNumber() {
        return mNumber;
    }

    /** 0 active, 1 held, 2 dialing, 3 alerting, 4 incoming, 5 waiting, 7 terminated. */
    public int getState() {
        return mState;
    }
}
