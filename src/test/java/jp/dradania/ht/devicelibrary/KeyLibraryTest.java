/*
 * KeyLibrary maps its KEYIDs to hijack entries in the KeyManager table. The tests check each
 * call's effect by reading the entry back through a fresh KeyManager. For every key, a user key
 * code is set, then blanked, then restored to its default, with both the library's answer and the
 * entry's convert code and symbol checked. Launch-application settings are set, read and cleared
 * per key, and ids outside the supported set are rejected by every call.
 */
package jp.dradania.ht.devicelibrary;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import device.common.HiJackData;
import device.sdk.KeyManager;

import jp.dradania.ht.devicelibrary.KeyLibrary.CONSTANT.KEYCODE;
import jp.dradania.ht.devicelibrary.KeyLibrary.CONSTANT.KEYID;
import jp.dradania.ht.devicelibrary.KeyLibrary.CONSTANT.RETURN;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyLibraryTest {
    /**
     * Pairs each KEYID with the default key code of its table entry: the two triggers use 277 and
     * 278, the rest use framework key codes.
     */
    private static final int[][] KEYS = {{KEYID.RIGHTTRIGGER, 277}, {KEYID.LEFTTRIGGER, 278},
            {KEYID.APPSWITCH, KeyEvent.KEYCODE_APP_SWITCH}, {KEYID.BACK, KeyEvent.KEYCODE_BACK},
            {KEYID.FUNCTION, KeyEvent.KEYCODE_FUNCTION}, {KEYID.VOLUMEUP, KeyEvent.KEYCODE_VOLUME_UP},
            {KEYID.VOLUMEDOWN, KeyEvent.KEYCODE_VOLUME_DOWN}};

    private final KeyLibrary lib = new KeyLibrary();

    /**
     * A fresh KeyManager per lookup; the tests rely on every instance seeing the table the library
     * last wrote.
     */
    private static HiJackData entry(int defaultKeyCode) throws Exception {
        for (HiJackData data : new KeyManager().getAllHiJackData()) {
            if (data.getDefaultKeyCode() == defaultKeyCode) {
                return data;
            }
        }
        return null;
    }

    @Test
    public void userKeyCodeForEachKeyAndDefaultRestore() throws Exception {
        for (int[] key : KEYS) {
            // The default symbol is captured before any change so the restore can be compared
            // against it.
            String defaultSymbol = entry(key[1]).getDefaultSymbol();
            assertEquals(RETURN.SUCCESS, lib.setUserKeyCode(key[0], KeyEvent.KEYCODE_A));
            assertEquals(KeyEvent.KEYCODE_A, lib.getUserKeyCode(key[0]));
            // The convert symbol is the framework name of the new code, for example "KEYCODE_A"
            // for KEYCODE_A.
            assertEquals(KeyEvent.keyCodeToString(KeyEvent.KEYCODE_A), entry(key[1]).getConvertSymbol());

            // KEYCODE_BLANK is written as convert code 0 with the symbol "KEYCODE_BLANK", and it
            // reads back through the library as KEYCODE_BLANK.
            assertEquals(RETURN.SUCCESS, lib.setUserKeyCode(key[0], KEYCODE.KEYCODE_BLANK));
            assertEquals(0, entry(key[1]).getConvertKeyCode());
            assertEquals("KEYCODE_BLANK", entry(key[1]).getConvertSymbol());
            assertEquals(KEYCODE.KEYCODE_BLANK, lib.getUserKeyCode(key[0]));

            assertEquals(RETURN.SUCCESS, lib.setDefaultKeyCode(key[0]));
            // After a restore, getUserKeyCode returns the entry's default key code, for example
            // 277 for the right trigger.
            assertEquals(key[1], lib.getUserKeyCode(key[0]));
            assertEquals(defaultSymbol, entry(key[1]).getConvertSymbol());
        }
    }

    @Test
    public void triggerCodesTakeScanNames() throws Exception {
        // Trigger codes take scan names: KEYCODE_TRIGGER_RIGHT is written with the symbol
        // "KEYCODE_SCAN_RIGHT", and the left trigger code gets "KEYCODE_SCAN_LEFT".
        assertEquals(RETURN.SUCCESS, lib.setUserKeyCode(KEYID.FUNCTION, KEYCODE.KEYCODE_TRIGGER_RIGHT));
        assertEquals("KEYCODE_SCAN_RIGHT", entry(KeyEvent.KEYCODE_FUNCTION).getConvertSymbol());
        assertEquals(KEYCODE.KEYCODE_TRIGGER_RIGHT, lib.getUserKeyCode(KEYID.FUNCTION));
        assertEquals(RETURN.SUCCESS, lib.setUserKeyCode(KEYID.RIGHTTRIGGER, KEYCODE.KEYCODE_TRIGGER_LEFT));
        // The right trigger's entry is found by KEYCODE_TRIGGER_RIGHT, which serves as that
        // entry's default key code.
        assertEquals("KEYCODE_SCAN_LEFT", entry(KEYCODE.KEYCODE_TRIGGER_RIGHT).getConvertSymbol());
        // Both keys are restored because the table is shared and later tests read it.
        lib.setDefaultKeyCode(KEYID.FUNCTION);
        lib.setDefaultKeyCode(KEYID.RIGHTTRIGGER);
    }

    @Test
    public void launchApplicationSetGetClear() throws Exception {
        // A launch application is stored per key without touching its key code, which stays 278.
        KeyLibrary.ApplicationInfo app = new KeyLibrary.ApplicationInfo();
        app.packageName = "com.example.scan";
        app.activityName = "com.example.scan.MainActivity";
        assertEquals(RETURN.SUCCESS, lib.setLaunchApplication(KEYID.LEFTTRIGGER, app));

        KeyLibrary.ApplicationInfo read = new KeyLibrary.ApplicationInfo();
        assertEquals(RETURN.SUCCESS, lib.getLaunchApplication(KEYID.LEFTTRIGGER, read));
        assertEquals("com.example.scan", read.packageName);
        assertEquals("com.example.scan.MainActivity", read.activityName);
        assertEquals(278, lib.getUserKeyCode(KEYID.LEFTTRIGGER));

        // Clearing leaves empty strings, not nulls, and a later read still succeeds.
        assertEquals(RETURN.SUCCESS, lib.clearLaunchApplication(KEYID.LEFTTRIGGER));
        assertEquals(RETURN.SUCCESS, lib.getLaunchApplication(KEYID.LEFTTRIGGER, read));
        assertEquals("", read.packageName);
        assertEquals("", read.activityName);
    }

    @Test
    public void unknownKeyIdIsNotSupported() throws Exception {
        KeyLibrary.ApplicationInfo app = new KeyLibrary.ApplicationInfo();
        // 0 and 8 are rejected by every method. getUserKeyCode then returns ERROR_NOTSUPPORTED in
        // place of a key code, so callers must test for it.
        for (int id : new int[] {0, 8}) {
            assertEquals(RETURN.ERROR_NOTSUPPORTED, lib.setUserKeyCode(id, KeyEvent.KEYCODE_A));
            assertEquals(RETURN.ERROR_NOTSUPPORTED, lib.getUserKeyCode(id));
            assertEquals(RETURN.ERROR_NOTSUPPORTED, lib.setDefaultKeyCode(id));
            assertEquals(RETURN.ERROR_NOTSUPPORTED, lib.setLaunchApplication(id, app));
            assertEquals(RETURN.ERROR_NOTSUPPORTED, lib.getLaunchApplication(id, app));
            assertEquals(RETURN.ERROR_NOTSUPPORTED, lib.clearLaunchApplication(id));
        }
    }
}
