/*
 * Returns the serial number reported by device.sdk's Information class.
 */
package jp.dradania.ht.devicelibrary;

import android.os.RemoteException;

import device.sdk.Information;

public class SystemLibrary {

    private final static String TAG = "SystemLibrary";

    public String getCASIOSerial() throws RemoteException {
        // A new Information object is created on every call and is not kept between calls.
        Information inf = new Information();
        return inf.getSerialNumber();
    }
}
