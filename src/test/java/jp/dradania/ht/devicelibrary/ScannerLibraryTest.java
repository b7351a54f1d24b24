/*
 * ScannerLibrary is driven on top of ScanManager. The terminal model comes from the system
 * properties "terminal.model" and "terminal.partnumber", and the next barcode to decode comes from
 * the "terminal.barcode.*" properties. A second ScanManager reads and writes raw device values, so
 * the tests can check how library constants translate to device values and back. Each test starts
 * from cleared properties with the scanner closed and all settings at their defaults. Switching
 * properties mid-test changes the model on the next call, which is how model-specific answers such
 * as ERROR_UNSUPPORTED are reached.
 */
package jp.dradania.ht.devicelibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import device.sdk.ScanManager;

import jp.dradania.ht.devicelibrary.ScannerLibrary.CONSTANT;
import jp.dradania.ht.devicelibrary.ScannerLibrary.CONSTANT.RETURN;
import jp.dradania.ht.devicelibrary.ScannerLibrary.ScanResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScannerLibraryTest {
    /**
     * Every property any test sets is cleared before and after each test, so a model or barcode
     * chosen in one test cannot leak into the next.
     */
    private static final String[] PROPERTIES = {"terminal.model", "terminal.partnumber",
            "terminal.barcode.data", "terminal.barcode.symtype", "terminal.barcode.symname"};

    /**
     * Reads raw device values under the library; it sees the library's writes, which is what the
     * raw-value assertions depend on.
     */
    private final ScanManager terminal = new ScanManager();
    private ScannerLibrary lib;

    @Before
    public void setUp() {
        // Properties are cleared first, so closeScanner and setDefaultAll run against the model
        // used when no properties are set.
        clearProperties();
        lib = new ScannerLibrary();
        lib.closeScanner();
        lib.setDefaultAll();
    }

    @After
    public void clearProperties() {
        for (String property : PROPERTIES) {
            System.clearProperty(property);
        }
    }

    private void itg400() {
        System.setProperty("terminal.model", "IT-G400");
        System.setProperty("terminal.partnumber", "IT-G400-21");
    }

    private void laser() {
        // Only the part number is set here, and that alone switches the library to the behaviour
        // checked as laser below.
        System.setProperty("terminal.partnumber", "DT-X400-10");
    }

    private void unknownModel() {
        System.setProperty("terminal.model", "XX-100");
        System.setProperty("terminal.partnumber", "XX-100-00");
    }

    /**
     * Sets the barcode the next soft trigger decodes: the data, the raw symbology type and the
     * symbology name.
     */
    private void present(String data, int symType, String symName) {
        System.setProperty("terminal.barcode.data", data);
        System.setProperty("terminal.barcode.symtype", String.valueOf(symType));
        System.setProperty("terminal.barcode.symname", symName);
    }

    @Test
    public void openAndCloseOnEachModel() {
        // The empty lambda stands for no properties at all. Opening twice succeeds on every model,
        // so openScanner may be called on an open scanner.
        for (Runnable model : new Runnable[] {() -> { }, this::itg400, this::laser}) {
            model.run();
            assertEquals(RETURN.SUCCESS, lib.openScanner());
            assertTrue(lib.isScannerOpen());
            assertEquals(RETURN.SUCCESS, lib.openScanner());
            assertEquals(RETURN.SUCCESS, lib.closeScanner());
            assertFalse(lib.isScannerOpen());
        }
        lib.openScanner();
        // The next openScanner succeeds and isScannerOpen is true again, so a scanner closed
        // beneath the library is opened anew by the next open call.
        terminal.aDecodeSetDecodeEnable(0); // closed with no state reported to lib
        assertEquals(RETURN.SUCCESS, lib.openScanner());
        assertTrue(lib.isScannerOpen());
        lib.closeScanner();
        unknownModel();
        // An unknown model rejects both open and close, and isScannerOpen reports false rather
        // than an error code.
        assertEquals(RETURN.ERROR_UNSUPPORTED, lib.openScanner());
        assertEquals(RETURN.ERROR_UNSUPPORTED, lib.closeScanner());
        assertFalse(lib.isScannerOpen());
    }

    @Test
    public void softTriggerReadsPresentedBarcode() {
        lib.openScanner();
        ScanResult result = new ScanResult();

        // Raw type 57 named "UPC-E" maps to SYMBOLOGY.UPCE. The value is the data's bytes, and
        // length is their count, 8.
        present("01234565", 57, "UPC-E");
        assertEquals(RETURN.SUCCESS, lib.setTriggerKeyOn(CONSTANT.CONTROL.TRIGGER_ON));
        assertEquals(RETURN.SUCCESS, lib.getScanResult(result));
        assertArrayEquals("01234565".getBytes(), result.value);
        assertEquals(8, result.length);
        assertEquals("UPC-E", result.symbologyName);
        assertEquals(CONSTANT.SYMBOLOGY.UPCE, result.symbologyID);

        present("https://example.com", 49, "QR");
        lib.setTriggerKeyOn(CONSTANT.CONTROL.TRIGGER_ON);
        lib.getScanResult(result);
        // 19 is the byte count of the presented string.
        assertEquals(19, result.length);
        assertEquals(CONSTANT.SYMBOLOGY.QR, result.symbologyID);

        // Raw type 58 also maps to UPCE, so two raw types share one library symbology.
        present("0123456", 58, "UPC-E1");
        lib.setTriggerKeyOn(CONSTANT.CONTROL.TRIGGER_ON);
        lib.getScanResult(result);
        assertEquals(CONSTANT.SYMBOLOGY.UPCE, result.symbologyID);

        // A raw type with no mapping still returns the data but leaves symbologyID at 0.
        present("0123456", 99, "OTHER");
        lib.setTriggerKeyOn(CONSTANT.CONTROL.TRIGGER_ON);
        lib.getScanResult(result);
        assertEquals(0, result.symbologyID);
    }

    @Test
    public void failedReadsLeaveResultCleared() {
        ScanResult result = new ScanResult();
        // A null result and a trigger value of 2 fail as parameter errors even before the scanner
        // is opened.
        assertEquals(RETURN.ERROR_PARAMETER, lib.getScanResult(null));
        assertEquals(RETURN.ERROR_PARAMETER, lib.setTriggerKeyOn(2));

        lib.openScanner();
        lib.setTriggerKeyOn(CONSTANT.CONTROL.TRIGGER_ON);
        // A trigger with no barcode presented leaves the result cleared: length 0, null value and
        // name, and id 0.
        lib.getScanResult(result);
        assertEquals(0, result.length);
        assertNull(result.value);
        assertNull(result.symbologyName);
        assertEquals(0, result.symbologyID);

        present("4901234567894", 25, "EAN-13");
        // A disabled symbology is not decoded, and the result is cleared the same way.
        lib.setSymbologyEnable(CONSTANT.SYMBOLOGY.EAN13, CONSTANT.SYMBOLOGY_PARAMETER.DISABLE);
        lib.setTriggerKeyOn(CONSTANT.CONTROL.TRIGGER_ON);
        lib.getScanResult(result);
        assertEquals(0, result.length);
        assertNull(result.symbologyName);
    }

    @Test
    public void notificationRoundTrips() {
        // The LED accepts 0 to 1, and the vibrator and sound each accept 0 to 3; one step past
        // either end is rejected.
        for (int led = 0; led <= 1; led++) {
            assertEquals(RETURN.SUCCESS, lib.setNotificationLED(led));
            assertEquals(led, lib.getNotificationLED());
        }
        for (int status = 0; status <= 3; status++) {
            assertEquals(RETURN.SUCCESS, lib.setNotificationVibrator(status));
            assertEquals(status, lib.getNotificationVibrator());
            assertEquals(RETURN.SUCCESS, lib.setNotificationSound(status));
            assertEquals(status, lib.getNotificationSound());
        }
        assertEquals(RETURN.ERROR_PARAMETER, lib.setNotificationLED(2));
        assertEquals(RETURN.ERROR_PARAMETER, lib.setNotificationVibrator(4));
        assertEquals(RETURN.ERROR_PARAMETER, lib.setNotificationSound(-1));
    }

    @Test
    public void imagerSettingsRoundTripExceptOnLaser() {
        // Light mode accepts 0 to 3, centering window 0 to 1, and detection area 0 to 10
        // inclusive.
        for (int mode = 0; mode <= 3; mode++) {
            assertEquals(RETURN.SUCCESS, lib.setLightMode(mode));
            assertEquals(mode, lib.getLightMode());
        }
        assertEquals(RETURN.SUCCESS, lib.setCenteringWindow(CONSTANT.CENTERING_WINDOW_MODE.ENABLE));
        assertEquals(CONSTANT.CENTERING_WINDOW_MODE.ENABLE, lib.getCenteringWindow());
        assertEquals(RETURN.SUCCESS, lib.setDetectionAreaSize(10));
        assertEquals(10, lib.getDetectionAreaSize());
        assertEquals(RETURN.SUCCESS, lib.setDetectionAreaSize(0));
        assertEquals(0, lib.getDetectionAreaSize());
        assertEquals(RETURN.ERROR_PARAMETER, lib.setLightMode(4));
        assertEquals(RETURN.ERROR_PARAMETER, lib.setCenteringWindow(2));
        assertEquals(RETURN.ERROR_PARAMETER, lib.setDetectionAreaSize(11));

        // On laser, all six calls fail, and the getters return ERROR_UNSUPPORTED in place of a
        // value.
        laser();
        assertEquals(RETURN.ERROR_UNSUPPORTED, lib.setLightMode(CONSTANT.LIGHT_MODE.ALL_ON));
        assertEquals(RETURN.ERROR_UNSUPPORTED, lib.getLightMode());
        assertEquals(RETURN.ERROR_UNSUPPORTED, lib.setCenteringWindow(CONSTANT.CENTERING_WINDOW_MODE.ENABLE));
        assertEquals(RETURN.ERROR_UNSUPPORTED, lib.getCenteringWindow());
        assertEquals(RETURN.ERROR_UNSUPPORTED, lib.setDetectionAreaSize(1));
        assertEquals(RETURN.ERROR_UNSUPPORTED, lib.getDetectionAreaSize());
    }

    @Test
    public void imageCaptureAndStream() {
        // Sizes are known before opening. The stream buffer is a quarter of the image on both
        // models shown: 1024000/4 = 256000 and 532480/4 = 133120.
        assertEquals(1024000, lib.getImageDataSize());
        assertEquals(256000, lib.getStreamDataSize());
        // A capture needs an open scanner, even with a buffer of the right size.
        assertEquals(RETURN.ERROR_NOTOPENED, lib.captureImage(new byte[1024000]));

        lib.openScanner();
        byte[] frame = new byte[lib.getImageDataSize()];
        assertEquals(1024000, frame.length);
        assertEquals(RETURN.ERROR_PARAMETER, lib.captureImage(null));
        // A larger buffer is rejected as well, so the buffer length has to match the image size,
        // not merely hold it.
        assertEquals(RETURN.ERROR_PARAMETER, lib.captureImage(new byte[1039361]));
        // A capture returns the byte count written. A non-zero last byte shows the whole buffer
        // was filled.
        assertEquals(frame.length, lib.captureImage(frame));
        assertTrue(frame[frame.length - 1] != 0);
        // After the capture, the raw beep setting reads 1.
        assertEquals(1, terminal.aDecodeGetBeepEnable());

        byte[] half = new byte[lib.getStreamDataSize()];
        assertEquals(256000, half.length);
        assertEquals(RETURN.SUCCESS, lib.startStream());
        assertEquals(half.length, lib.readStream(half));
        // readStream takes only a buffer of exactly the stream size. After stopStream, it returns
        // -1.
        assertEquals(RETURN.ERROR_PARAMETER, lib.readStream(new byte[half.length - 1]));
        assertEquals(RETURN.ERROR_PARAMETER, lib.readStream(null));
        assertEquals(RETURN.SUCCESS, lib.stopStream());
        assertEquals(-1, lib.readStream(half));
        lib.closeScanner();

        itg400();
        // IT-G400 sizes are the same before and after opening, so they depend on the model alone.
        assertEquals(532480, lib.getImageDataSize());
        assertEquals(133120, lib.getStreamDataSize());
        lib.openScanner();
        assertEquals(532480, lib.getImageDataSize());
        assertEquals(133120, lib.getStreamDataSize());
        lib.closeScanner();

        unknownModel();
        // An unknown model reports -1 for both sizes.
        assertEquals(-1, lib.getImageDataSize());
        assertEquals(-1, lib.getStreamDataSize());

        laser();
        assertEquals(RETURN.ERROR_UNSUPPORTED, lib.getImageDataSize());
        assertEquals(RETURN.ERROR_UNSUPPORTED, lib.captureImage(frame));
        assertEquals(RETURN.ERROR_UNSUPPORTED, lib.getStreamDataSize());
        assertEquals(RETURN.ERROR_UNSUPPORTED, lib.startStream());
        assertEquals(RETURN.ERROR_UNSUPPORTED, lib.readStream(half));
        assertEquals(RETURN.ERROR_UNSUPPORTED, lib.stopStream());
    }

    @Test
    public void symbologyEnable() {
        int off = CONSTANT.SYMBOLOGY_PARAMETER.DISABLE;
        assertEquals(RETURN.SUCCESS, lib.setSymbologyEnable(CONSTANT.SYMBOLOGY.CODE39, off));
        // Disabling one symbology leaves the others enabled, as CODE128 shows.
        assertEquals(off, lib.getSymbologyEnable(CONSTANT.SYMBOLOGY.CODE39));
        assertEquals(CONSTANT.SYMBOLOGY_PARAMETER.ENABLE, lib.getSymbologyEnable(CONSTANT.SYMBOLOGY.CODE128));

        assertEquals(RETURN.SUCCESS, lib.setSymbologyEnable(CONSTANT.SYMBOLOGY.UPCE, off));
        // Setting UPCE writes both raw types, 57 and 58.
        assertEquals(off, terminal.aDecodeSymGetEnable(57));
        assertEquals(off, terminal.aDecodeSymGetEnable(58));

        // ALL enables every symbology from AZTEC through UPCE, including raw type 58.
        assertEquals(RETURN.SUCCESS, lib.setSymbologyEnable(CONSTANT.SYMBOLOGY.ALL, CONSTANT.SYMBOLOGY_PARAMETER.ENABLE));
        for (int symbology = CONSTANT.SYMBOLOGY.AZTEC; symbology <= CONSTANT.SYMBOLOGY.UPCE; symbology++) {
            assertEquals(CONSTANT.SYMBOLOGY_PARAMETER.ENABLE, lib.getSymbologyEnable(symbology));
        }
        assertEquals(1, terminal.aDecodeSymGetEnable(58));

        // 0 and parameter value 2 are rejected. ALL is valid for set but not for get, and 24 is
        // out of range.
        assertEquals(RETURN.ERROR_PARAMETER, lib.setSymbologyEnable(0, off));
        assertEquals(RETURN.ERROR_PARAMETER, lib.setSymbologyEnable(CONSTANT.SYMBOLOGY.QR, 2));
        assertEquals(RETURN.ERROR_PARAMETER, lib.getSymbologyEnable(CONSTANT.SYMBOLOGY.ALL));
        assertEquals(RETURN.ERROR_PARAMETER, lib.getSymbologyEnable(24));
    }

    @Test
    public void symbologyLengthsAndProperties() {
        int qr = CONSTANT.SYMBOLOGY.QR;
        // QR lengths run from a default minimum of 1 to a default maximum of 80. A rejected
        // maximum of 81 leaves the earlier 40 in place, and a minimum of 0 is rejected.
        assertEquals(80, lib.getSymbologyMaxDefault(qr));
        assertEquals(1, lib.getSymbologyMinDefault(qr));
        assertEquals(RETURN.SUCCESS, lib.setSymbologyMax(qr, 40));
        assertEquals(40, lib.getSymbologyMax(qr));
        assertEquals(RETURN.SUCCESS, lib.setSymbologyMin(qr, 4));
        assertEquals(4, lib.getSymbologyMin(qr));
        assertEquals(RETURN.ERROR_PARAMETER, lib.setSymbologyMax(qr, 81));
        assertEquals(40, lib.getSymbologyMax(qr));
        assertEquals(RETURN.ERROR_PARAMETER, lib.setSymbologyMin(qr, 0));

        // Property indexes up to 3 are accepted and 4 is rejected. Setting a QR property does not
        // change the same index on PDF417, which still reads 0.
        assertEquals(RETURN.SUCCESS, lib.setSymbologyProperty(qr, 3, 1));
        assertEquals(1, lib.getSymbologyProperty(qr, 3));
        assertEquals(0, lib.getSymbologyProperty(CONSTANT.SYMBOLOGY.PDF417, 3));
        assertEquals(RETURN.ERROR_PARAMETER, lib.setSymbologyProperty(qr, 4, 1));
        assertEquals(RETURN.ERROR_PARAMETER, lib.getSymbologyProperty(qr, 4));

        int all = CONSTANT.SYMBOLOGY.ALL;
        // ALL, -1, 0 and 24 are rejected by every length and property call.
        assertEquals(RETURN.ERROR_PARAMETER, lib.getSymbologyMaxDefault(all));
        assertEquals(RETURN.ERROR_PARAMETER, lib.getSymbologyMinDefault(-1));
        assertEquals(RETURN.ERROR_PARAMETER, lib.setSymbologyMax(all, 40));
        assertEquals(RETURN.ERROR_PARAMETER, lib.getSymbologyMax(0));
        assertEquals(RETURN.ERROR_PARAMETER, lib.setSymbologyMin(24, 4));
        assertEquals(RETURN.ERROR_PARAMETER, lib.getSymbologyMin(all));
        assertEquals(RETURN.ERROR_PARAMETER, lib.setSymbologyProperty(all, 0, 1));
        assertEquals(RETURN.ERROR_PARAMETER, lib.getSymbologyProperty(24, 0));
    }

    @Test
    public void outputSettingsRoundTripThroughRawValues() {
        // Library constant and raw result type pairs: CLIP is 2, KEY is 1, USER is 0.
        int[][] output = {{CONSTANT.OUTPUT.CLIP, 2}, {CONSTANT.OUTPUT.KEY, 1}, {CONSTANT.OUTPUT.USER, 0}};
        for (int[] pair : output) {
            assertEquals(RETURN.SUCCESS, lib.setOutputType(pair[0]));
            assertEquals(pair[1], terminal.aDecodeGetResultType());
            assertEquals(pair[0], lib.getOutputType());
        }
        // Library suffix and raw terminator pairs: NONE is 0, LF is 5, TAB is 3, TAB_LF is 6.
        int[][] suffix = {{CONSTANT.SUFFIX.NONE, 0}, {CONSTANT.SUFFIX.LF, 5},
                {CONSTANT.SUFFIX.TAB, 3}, {CONSTANT.SUFFIX.TAB_LF, 6}};
        for (int[] pair : suffix) {
            assertEquals(RETURN.SUCCESS, lib.setSuffix(pair[0]));
            assertEquals(pair[1], terminal.aDecodeGetTerminator());
            assertEquals(pair[0], lib.getSuffix());
        }
        // Inverse mode passes 0 to 2 through unchanged.
        for (int mode = 0; mode <= 2; mode++) {
            assertEquals(RETURN.SUCCESS, lib.setInverseMode(mode));
            assertEquals(mode, lib.getInverseMode());
        }
        assertEquals(RETURN.ERROR_PARAMETER, lib.setOutputType(3));
        assertEquals(RETURN.ERROR_PARAMETER, lib.setSuffix(4));
        assertEquals(RETURN.ERROR_PARAMETER, lib.setInverseMode(3));
        // Raw terminator 1 has no library suffix, so getSuffix reports ERROR_UNSUPPORTED.
        terminal.aDecodeSetTerminator(1);
        assertEquals(RETURN.ERROR_UNSUPPORTED, lib.getSuffix());
    }

    @Test
    public void triggerSettings() {
        assertEquals(RETURN.SUCCESS, lib.setTriggerKeyEnable(CONSTANT.TRIGGERKEY.DISABLE));
        assertEquals(CONSTANT.TRIGGERKEY.DISABLE, lib.getTriggerKeyEnable());
        assertEquals(RETURN.ERROR_PARAMETER, lib.setTriggerKeyEnable(2));
        // CONTINUOUS is written as raw trigger mode 2.
        assertEquals(RETURN.SUCCESS, lib.setTriggerKeyMode(CONSTANT.TRIGGER_MODE.CONTINUOUS));
        assertEquals(2, terminal.aDecodeGetTriggerMode());
        assertEquals(CONSTANT.TRIGGER_MODE.CONTINUOUS, lib.getTriggerKeyMode());
        assertEquals(RETURN.ERROR_PARAMETER, lib.setTriggerKeyMode(4));
        // The timeout accepts 1000 to 10000 inclusive; 999 and 10001 fail.
        assertEquals(RETURN.SUCCESS, lib.setTriggerKeyTimeout(1000));
        assertEquals(1000, lib.getTriggerKeyTimeout());
        assertEquals(RETURN.SUCCESS, lib.setTriggerKeyTimeout(10000));
        assertEquals(10000, lib.getTriggerKeyTimeout());
        assertEquals(RETURN.ERROR_PARAMETER, lib.setTriggerKeyTimeout(999));
        assertEquals(RETURN.ERROR_PARAMETER, lib.setTriggerKeyTimeout(10001));

        // DT-X400
        assertEquals(RETURN.SUCCESS, lib.setTriggerKeyMode(CONSTANT.TRIGGER_MODE.PACKAGE));
        assertEquals(CONSTANT.TRIGGER_MODE.PACKAGE, lib.getTriggerKeyMode());
        // On the default model, the barcode count accepts 2 to 10 and the delimiter accepts 0 to
        // 0x7F.
        assertEquals(RETURN.SUCCESS, lib.setNumberOfBarcodes(10));
        assertEquals(10, lib.getNumberOfBarcodes());
        assertEquals(RETURN.SUCCESS, lib.setNumberOfBarcodes(2));
        assertEquals(2, lib.getNumberOfBarcodes());
        assertEquals(RETURN.ERROR_PARAMETER, lib.setNumberOfBarcodes(1));
        assertEquals(RETURN.ERROR_PARAMETER, lib.setNumberOfBarcodes(11));
        assertEquals(RETURN.SUCCESS, lib.setDelimiter(0x7F));
        assertEquals(0x7F, lib.getDelimiter());
        assertEquals(RETURN.SUCCESS, lib.setDelimiter(0));
        assertEquals(0, lib.getDelimiter());
        assertEquals(RETURN.ERROR_PARAMETER, lib.setDelimiter(0x80));

        laser();
        // On laser, multi-step mode and the barcode count work, but package mode and the delimiter
        // are unsupported.
        assertEquals(RETURN.SUCCESS, lib.setTriggerKeyMode(CONSTANT.TRIGGER_MODE.MULTI_STEP));
        assertEquals(CONSTANT.TRIGGER_MODE.MULTI_STEP, lib.getTriggerKeyMode());
        assertEquals(RETURN.ERROR_UNSUPPORTED, lib.setTriggerKeyMode(CONSTANT.TRIGGER_MODE.PACKAGE));
        assertEquals(RETURN.SUCCESS, lib.setNumberOfBarcodes(3));
        assertEquals(RETURN.ERROR_UNSUPPORTED, lib.setDelimiter(','));
        assertEquals(RETURN.ERROR_UNSUPPORTED, lib.getDelimiter());

        // Both IT-G400 and an unknown model reject every multi-step and package setting.
        for (Runnable model : new Runnable[] {this::itg400, this::unknownModel}) {
            model.run();
            assertEquals(RETURN.ERROR_UNSUPPORTED, lib.setTriggerKeyMode(CONSTANT.TRIGGER_MODE.MULTI_STEP));
            assertEquals(RETURN.ERROR_UNSUPPORTED, lib.setTriggerKeyMode(CONSTANT.TRIGGER_MODE.PACKAGE));
            assertEquals(RETURN.ERROR_UNSUPPORTED, lib.setNumberOfBarcodes(3));
            assertEquals(RETURN.ERROR_UNSUPPORTED, lib.getNumberOfBarcodes());
            assertEquals(RETURN.ERROR_UNSUPPORTED, lib.setDelimiter(','));
            assertEquals(RETURN.ERROR_UNSUPPORTED, lib.getDelimiter());
        }
    }

    @Test
    public void scannerAutoPowerOff() {
        // Auto power-off accepts 0 to 0xFFFF. A 0 written through the library reaches the device
        // as 60, yet reads back as 0.
        assertEquals(RETURN.SUCCESS, lib.setScannerAPO(120));
        assertEquals(120, lib.getScannerAPO());
        assertEquals(RETURN.SUCCESS, lib.setScannerAPO(0));
        assertEquals(0, lib.getScannerAPO());
        assertEquals(60, terminal.aDecodeGetPowerSaveTimeOut());
        assertEquals(RETURN.ERROR_PARAMETER, lib.setScannerAPO(-1));
        assertEquals(RETURN.ERROR_PARAMETER, lib.setScannerAPO(0x10000));
        laser();
        assertEquals(RETURN.ERROR_UNSUPPORTED, lib.setScannerAPO(120));
        assertEquals(RETURN.ERROR_UNSUPPORTED, lib.getScannerAPO());
    }

    @Test
    public void laserSwingWidthAndHighlight() {
        // Swing width and highlight are supported only on laser.
        assertEquals(RETURN.ERROR_UNSUPPORTED, lib.setLaserSwingWidth(CONSTANT.SWING_WIDTH.WIDE));
        assertEquals(RETURN.ERROR_UNSUPPORTED, lib.getLaserSwingWidth());
        assertEquals(RETURN.ERROR_UNSUPPORTED, lib.setLaserHighlightMode(CONSTANT.LASER_HIGHLIGHT_MODE.ENABLE));
        assertEquals(RETURN.ERROR_UNSUPPORTED, lib.getLaserHighlightMode());

        laser();
        // Raw scan angles indexed by swing width: MAX is 0, then 3, 2, and 1 for NARROW.
        int[] raw = {0, 3, 2, 1};
        for (int width = CONSTANT.SWING_WIDTH.MAX; width <= CONSTANT.SWING_WIDTH.NARROW; width++) {
            assertEquals(RETURN.SUCCESS, lib.setLaserSwingWidth(width));
            assertEquals(raw[width], terminal.aDecodeGetScanAngle());
            assertEquals(width, lib.getLaserSwingWidth());
        }
        assertEquals(RETURN.ERROR_PARAMETER, lib.setLaserSwingWidth(4));
        // Raw angle 4 has no swing width, so the getter returns ERROR_PARAMETER.
        terminal.aDecodeSetScanAngle(4);
        assertEquals(RETURN.ERROR_PARAMETER, lib.getLaserSwingWidth());
        for (int mode = 0; mode <= 1; mode++) {
            assertEquals(RETURN.SUCCESS, lib.setLaserHighlightMode(mode));
            assertEquals(mode, lib.getLaserHighlightMode());
        }
        assertEquals(RETURN.ERROR_PARAMETER, lib.setLaserHighlightMode(2));
    }

    @Test
    public void internalParameters() {
        // Internal parameters need an open scanner before any other check.
        assertEquals(RETURN.ERROR_NOTOPENED, lib.setInternalParameter(0x10, 5));
        assertEquals(RETURN.ERROR_NOTOPENED, lib.getInternalParameter(0x10));
        assertEquals(RETURN.ERROR_NOTOPENED, lib.setInternalParameter(new byte[] {1}));

        lib.openScanner();
        // On the default model, address 0x10 can be rewritten and read back, while 0x100 and the
        // byte-array form are unsupported.
        assertEquals(RETURN.SUCCESS, lib.setInternalParameter(0x10, 5));
        assertEquals(5, lib.getInternalParameter(0x10));
        assertEquals(RETURN.SUCCESS, lib.setInternalParameter(0x10, 7));
        assertEquals(7, lib.getInternalParameter(0x10));
        assertEquals(RETURN.ERROR_UNSUPPORTED, lib.setInternalParameter(0x100, 1));
        assertEquals(RETURN.ERROR_UNSUPPORTED, lib.getInternalParameter(0x100));
        assertEquals(RETURN.ERROR_UNSUPPORTED, lib.setInternalParameter(new byte[] {1}));

        laser();
        // Laser turns this around: the address form is unsupported and the byte-array form
        // succeeds.
        assertEquals(RETURN.ERROR_UNSUPPORTED, lib.setInternalParameter(0x10, 5));
        assertEquals(RETURN.SUCCESS, lib.setInternalParameter(new byte[] {1, 2}));
    }

    @Test
    public void defaultsAndVersions() {
        lib.setNotificationLED(CONSTANT.NOTIFICATION.LED_OFF);
        lib.setOutputType(CONSTANT.OUTPUT.CLIP);
        lib.setTriggerKeyTimeout(1000);
        lib.setSymbologyEnable(CONSTANT.SYMBOLOGY.QR, CONSTANT.SYMBOLOGY_PARAMETER.DISABLE);
        // setDefaultAll resets every changed setting: LED on, KEY output, a 5000 ms timeout, and
        // QR enabled.
        assertEquals(RETURN.SUCCESS, lib.setDefaultAll());
        assertEquals(CONSTANT.NOTIFICATION.LED_ON, lib.getNotificationLED());
        assertEquals(CONSTANT.OUTPUT.KEY, lib.getOutputType());
        assertEquals(5000, lib.getTriggerKeyTimeout());
        assertEquals(CONSTANT.SYMBOLOGY_PARAMETER.ENABLE, lib.getSymbologyEnable(CONSTANT.SYMBOLOGY.QR));

        // The API version string depends on the model: "1.00/100" by default and "100" on laser.
        assertEquals("1.00/100", lib.getAPIVersion());
        assertEquals("STANDIN-1.00", lib.getModuleVersion());
        laser();
        assertEquals("100", lib.getAPIVersion());
    }
}
