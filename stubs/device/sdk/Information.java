// Stand-in for the terminal's device SDK (device.sdk): not the maker's code.
package device.sdk;

import android.os.RemoteException;

/**
 * The terminal's identity, from Java system properties (see README): by default a DT-X400
 * that is not the Laser.
 */
public class Information {
    public String getModelName() throws RemoteException {
        return System.getProperty("terminal.model", "DT-X400");
    }

    public String getPartNumber() throws RemoteException {
        return System.getProperty("terminal.partnumber", "DT-X400-00");
    }

    public String getSerialNumber() throws RemoteException {
        return System.getProperty("terminal.serial", "0000000001");
    }

    public String getBackupBatteryStatus() throws RemoteException {
        return System.getProperty("terminal.backupbattery", "GOOD");
    }
}
