/*
 * Stand-in (stubs/): one phonebook entry as the head unit's Bluetooth service hands it through
 * INfCallbackPbap.retPbapDownloadedContact. Only the members that the library reads.
 */
package com.torvovel.bt.aidl;

public class NfPbapContact {
    private final String mFirstName;
    private final String mMiddleName;
    private final String mLastName;
    private final String[] mNumberArray;
    private final String[] mAddressArray;

    public NfPbapContact(String firstName, String middleName, String lastName,
            String[] numberArray, String[] addressArray) {
        mFirstName = firstName;
        mMiddleName = middleName;
        mLastName = lastName;
        mNumberArray = numberArray;
        mAddressArray = addressArray;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getMiddleName() {
        return mMiddleName;
    }

    public String getLastName() {
        return mLastName;
    }

    public String[] getNumberArray() {
        return mNumberArray;
    }

    public String[] getAddressArray() {
        return mAddressArray;
    }
}
