/*
 * Runs the same checks once for each baud rate the library lists: every write form must answer
 * true, a null string must answer false, one read must hand back all written bytes in order, and
 * after close every write form must answer false instead of throwing.
 */
package jp.dradania.ht.devicelibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import jp.dradania.ht.devicelibrary.SerialLibrary.CONSTANT.BAUDRATE;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SerialLibraryTest {

    @Test
    public void writeReadBackAndCloseAtEachBaudRate() throws Exception {
        int[] rates = {BAUDRATE.BAUDRATE_9600, BAUDRATE.BAUDRATE_19200, BAUDRATE.BAUDRATE_38400,
                BAUDRATE.BAUDRATE_57600, BAUDRATE.BAUDRATE_115200};
        for (int rate : rates) {
            SerialLibrary port = new SerialLibrary(rate);
            assertTrue(port.write((byte) 0x02));
            assertTrue(port.write(new byte[] {'A', 'B'}));
            // Offset 1 and count 2 send only 'C' and 'D', leaving out 'x' and 'y'.
            assertTrue(port.write(new byte[] {'x', 'C', 'D', 'y'}, 1, 2));
            assertTrue(port.write("EF"));
            assertFalse(port.write((String) null));

            byte[] buff = new byte[16];
            int count = port.read(buff);
            // The null string added nothing, so the 16-byte buffer holds exactly seven bytes.
            assertArrayEquals(new byte[] {0x02, 'A', 'B', 'C', 'D', 'E', 'F'}, Arrays.copyOf(buff, count));
            // The first read took every waiting byte, so nothing is left.
            assertEquals(0, port.read(buff));

            port.close();
            // A second close must not throw.
            port.close();
            assertFalse(port.write((byte) 0x02));
            assertFalse(port.write(new byte[] {'A'}));
            assertFalse(port.write(new byte[] {'A'}, 0, 1));
            assertFalse(port.write("A"));
        }
    }
}
