// Stand-in for the terminal's device SDK (device.sdk): not the maker's code.
package device.sdk;

import android.os.RemoteException;
import android.view.KeyEvent;

import device.common.HiJackData;

import java.util.ArrayList;
import java.util.List;

/**
 * The terminal's key table, one entry per hardware key. Every KeyManager shares it.
 */
public class KeyManager {
    private static final List<HiJackData> table = new ArrayList<HiJackData>();

    static {
        addKey("RIGHT_TRIGGER", 277, "KEYCODE_SCAN_RIGHT");
        addKey("LEFT_TRIGGER", 278, "KEYCODE_SCAN_LEFT");
        addKey("SCAN_B", 279, "KEYCODE_SCAN_B");
        addKey("FUNCTION", KeyEvent.KEYCODE_FUNCTION, KeyEvent.keyCodeToString(KeyEvent.KEYCODE_FUNCTION));
        addKey("APP_SWITCH", KeyEvent.KEYCODE_APP_SWITCH, KeyEvent.keyCodeToString(KeyEvent.KEYCODE_APP_SWITCH));
        addKey("BACK", KeyEvent.KEYCODE_BACK, KeyEvent.keyCodeToString(KeyEvent.KEYCODE_BACK));
        addKey("VOLUME_UP", KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.keyCodeToString(KeyEvent.KEYCODE_VOLUME_UP));
        addKey("VOLUME_DOWN", KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.keyCodeToString(KeyEvent.KEYCODE_VOLUME_DOWN));
    }

    private static void addKey(String label, int keyCode, String symbol) {
        HiJackData data = new HiJackData();
        data.setID(table.size() + 1);
        data.setLabel(label);
        data.setDefaultKeyCode(keyCode);
        data.setDefineKeyCode(keyCode);
        data.setConvertKeyCode(keyCode);
        data.setDefaultSymbol(symbol);
        data.setDefineSymbol(symbol);
        data.setConvertSymbol(symbol);
        table.add(data);
    }

    /** Answers copies of the table's entries. */
    public HiJackData[] getAllHiJackData() throws RemoteException {
        synchronized (table) {
            HiJackData[] copies = new HiJackData[table.size()];
            for (int i = 0; i < copies.length; i++) {
                copies[i] = table.get(i).clone();
            }
            return copies;
        }
    }

    /** Replaces the whole table with the given entries, and answers how many were written. */
    public int setAllHiJackData(HiJackData[] data) throws RemoteException {
        synchronized (table) {
            table.clear();
            for (HiJackData entry : data) {
                table.add(entry.clone());
            }
            return data.length;
        }
    }
}
