/*
 * Checks that getCASIOSerial answers the terminal's serial number, which is fed in here through a
 * system property.
 */
package jp.dradania.ht.devicelibrary;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemLibraryTest {

    @Test
    public void serialNumberComesFromTerminal() throws Exception {
        System.setProperty("terminal.serial", "A1B2C3D4E5");
        try {
            assertEquals("A1B2C3D4E5", new SystemLibrary().getCASIOSerial());
        } finally {
            // Cleared in finally, so later tests don't see this serial even if the assertion
            // fails.
            System.clearProperty("terminal.serial");
        }
    }
}
