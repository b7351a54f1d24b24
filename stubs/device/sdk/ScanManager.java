// Stand-in for the terminal's device SDK (device.sdk): not the maker's code.
package device.sdk;

import android.os.RemoteException;

import device.common.DecodeResult;
import device.common.DecodeStateCallback;
import device.common.EngineConfig;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The terminal's scanner. Every ScanManager talks to the same one: its settings, open state,
 * state callbacks and last decode are shared. The barcode presented to it comes from system
 * properties (see README).
 */
public class ScanManager {
    private static final int SYM_DEFAULT_MIN = 1;
    private static final int SYM_DEFAULT_MAX = 80;
    private static final int SYM_LOCAL_PROP_COUNT = 4;
    /** Internal parameters held by the terminal: commands 0 to this one. */
    private static final int PARAMETER_LAST = 0xFF;
    private static final byte PLAIN_PIXEL = (byte) 0x80;

    private static final Map<String, Object> DEFAULTS = new HashMap<String, Object>();
    private static final Map<String, Object> settings = new HashMap<String, Object>();
    private static final List<DecodeStateCallback> callbacks = new ArrayList<DecodeStateCallback>();
    private static boolean open;
    private static boolean streaming;
    private static DecodeResult lastResult;

    static {
        DEFAULTS.put("Led", 1);
        DEFAULTS.put("Vibrator", 0);
        DEFAULTS.put("VibratorFail", 0);
        DEFAULTS.put("VibratorSuccess", 0);
        DEFAULTS.put("Beep", 1);
        DEFAULTS.put("BeepFail", "/system/media/audio/scanner/ScanFail.wav");
        DEFAULTS.put("BeepSuccess", "/system/media/audio/scanner/ScanSuccess.wav");
        DEFAULTS.put("LightMode", 3);
        DEFAULTS.put("CenterWindow", 0);
        DEFAULTS.put("CenterWindowTolerance", 0);
        DEFAULTS.put("Inverse1D", 0);
        DEFAULTS.put("ResultType", 1);
        DEFAULTS.put("Terminator", 5);
        DEFAULTS.put("Trigger", 1);
        DEFAULTS.put("TriggerMode", 0);
        DEFAULTS.put("TriggerTimeout", 5000);
        DEFAULTS.put("MultiScanNumber", 2);
        DEFAULTS.put("MultiScanSeparator", (int) ',');
        DEFAULTS.put("PowerSave", 0);
        DEFAULTS.put("PowerSaveTimeOut", 60);
        DEFAULTS.put("ScanAngle", 0);
        DEFAULTS.put("LaserFocus", 0);
        DEFAULTS.put("ScanImageMode", 0);
    }

    private static void set(String key, Object value) {
        settings.put(key, value);
    }

    private static Object get(String key, Object byDefault) {
        Object value = settings.get(key);
        if (value == null) {
            value = DEFAULTS.get(key);
        }
        return value == null ? byDefault : value;
    }

    private static int getInt(String key) {
        return (Integer) get(key, 0);
    }

    // Open state and callbacks

    public void aRegisterDecodeStateCallback(DecodeStateCallback callback) {
        callbacks.add(callback);
    }

    public void aUnregisterDecodeStateCallback(DecodeStateCallback callback) {
        callbacks.remove(callback);
    }

    /** 1 opens the scanner, 0 closes it; each registered callback is told 2 or 4. */
    public void aDecodeSetDecodeEnable(int enable) {
        open = (enable == 1);
        if (!open) {
            streaming = false;
            lastResult = null;
        }
        // a copy: a callback may unregister itself
        for (DecodeStateCallback callback : callbacks.toArray(new DecodeStateCallback[0])) {
            callback.onChangedState(enable == 1 ? 2 : 4);
        }
    }

    public int aDecodeGetDecodeEnable() {
        return open ? 1 : 0;
    }

    public void aDecodeSetDefaultAll() {
        settings.clear();
    }

    // Versions

    public String aDecodeGetAPIVersion() {
        // These versions are fixed constants, whereas on a terminal they are reported by the
        // installed SDK and scan engine.
        return "1.00";
    }

    public int aDecodeAPIGetVersion() {
        return 100;
    }

    public String aDecodeGetModuleVersion() {
        return "STANDIN-1.00";
    }

    // Reading

    /** A soft trigger on an open scanner with the trigger enabled decodes the presented barcode. */
    public void aDecodeSetTriggerOn(int on) {
        if (on != 1 || !open || getInt("Trigger") != 1) {
            return;
        }
        long start = System.currentTimeMillis();
        DecodeResult result = new DecodeResult();
        // No engine is driven here: the barcode is read from system properties at once, so
        // decodeTimeMillisecond is close to zero.
        String data = System.getProperty("terminal.barcode.data");
        int symType = Integer.parseInt(System.getProperty("terminal.barcode.symtype", "0"));
        if (data == null || aDecodeSymGetEnable(symType) != 1) {
            result.symName = "READ_FAIL";
        } else {
            result.decodeValue = data.getBytes(StandardCharsets.ISO_8859_1);
            result.decodeLength = result.decodeValue.length;
            result.symType = symType;
            result.symName = System.getProperty("terminal.barcode.symname", "");
        }
        result.decodeTimeMillisecond = (int) (System.currentTimeMillis() - start);
        lastResult = result;
    }

    /** Fills the result with the last decode; with none, leaves it as it is. */
    public void aDecodeGetResult(DecodeResult result) {
        DecodeResult last = lastResult;
        if (last != null) {
            result.decodeValue = last.decodeValue == null ? null : last.decodeValue.clone();
            result.decodeLength = last.decodeLength;
            result.decodeTimeMillisecond = last.decodeTimeMillisecond;
            result.letter = last.letter;
            result.modifier = last.modifier;
            result.symName = last.symName;
            result.symType = last.symType;
        }
    }

    // Notification

    public void aDecodeSetLedEnable(int enable) { set("Led", enable); }
    public int aDecodeGetLedEnable() { return getInt("Led"); }
    public void aDecodeSetVibratorEnable(int enable) { set("Vibrator", enable); }
    public int aDecodeGetVibratorEnable() { return getInt("Vibrator"); }
    public void aDecodeSetVibratorFailInterval(int ms) { set("VibratorFail", ms); }
    public int aDecodeGetVibratorFailInterval() { return getInt("VibratorFail"); }
    public void aDecodeSetVibratorSuccessInterval(int ms) { set("VibratorSuccess", ms); }
    public int aDecodeGetVibratorSuccessInterval() { return getInt("VibratorSuccess"); }
    public void aDecodeSetBeepEnable(int enable) { set("Beep", enable); }
    public int aDecodeGetBeepEnable() { return getInt("Beep"); }
    public void aDecodeSetBeepFailFile(String path) { set("BeepFail", path); }
    public String aDecodeGetBeepFailFile() { return (String) get("BeepFail", ""); }
    public void aDecodeSetBeepSuccessFile(String path) { set("BeepSuccess", path); }
    public String aDecodeGetBeepSuccessFile() { return (String) get("BeepSuccess", ""); }

    // Imager

    public void aDecodeImageSetLightMode(int mode) { set("LightMode", mode); }
    public int aDecodeImageGetLightMode() { return getInt("LightMode"); }
    public void aDecodeSetCenterWindowEnable(int enable) { set("CenterWindow", enable); }
    public int aDecodeGetCenterWindowEnable() { return getInt("CenterWindow"); }
    public void aDecodeSetCenterWindowTolerance(int tolerance) { set("CenterWindowTolerance", tolerance); }
    public int aDecodeGetCenterWindowTolerance() { return getInt("CenterWindowTolerance"); }
    public void aDecodeSetScanImageMode(int mode) { set("ScanImageMode", mode); }

    /** The model's imager size: IT-G400 1024x520, DT-X400 1280x800. */
    public void aDecodeGetEngineConfig(EngineConfig config) {
        String model = "";
        try {
            model = new Information().getModelName();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (model.startsWith("IT-G400")) {
            config.imagerCols = 1024;
            config.imagerRows = 520;
        } else if (model.startsWith("DT-X400")) {
            config.imagerCols = 1280;
            config.imagerRows = 800;
        }
    }

    /** Fills the buffer with one plain frame and answers its byte count, or -1 if it can't hold it. */
    public int aDecodeImageCapture(byte[] buff) {
        // Every byte of the frame is the same value; nothing is captured from an imager.
        EngineConfig config = new EngineConfig();
        aDecodeGetEngineConfig(config);
        return plainFrame(buff, config.imagerCols * config.imagerRows);
    }

    public void aDecodeImageStreamInit() {
        streaming = false;
    }

    public void aDecodeImageStreamStart() {
        streaming = true;
    }

    /** Between start and stop, fills the buffer with one half-size frame; otherwise answers -1. */
    public int aDecodeImageStreamRead(byte[] buff) {
        if (!streaming) {
            return -1;
        }
        EngineConfig config = new EngineConfig();
        aDecodeGetEngineConfig(config);
        return plainFrame(buff, (config.imagerCols / 2) * (config.imagerRows / 2));
    }

    public void aDecodeImageStreamStop() {
        streaming = false;
    }

    private static int plainFrame(byte[] buff, int size) {
        if (buff.length < size) {
            return -1;
        }
        Arrays.fill(buff, 0, size, PLAIN_PIXEL);
        return size;
    }

    // Symbologies

    public void aDecodeSymSetEnable(int symType, int enable) { set("SymEnable" + symType, enable); }
    public int aDecodeSymGetEnable(int symType) { return (Integer) get("SymEnable" + symType, 1); }
    public int aDecodeSymGetDefaultMax(int symType) { return SYM_DEFAULT_MAX; }
    public int aDecodeSymGetDefaultMin(int symType) { return SYM_DEFAULT_MIN; }
    public int aDecodeSymGetMax(int symType) { return (Integer) get("SymMax" + symType, SYM_DEFAULT_MAX); }
    public int aDecodeSymGetMin(int symType) { return (Integer) get("SymMin" + symType, SYM_DEFAULT_MIN); }

    /** A maximum outside the default range is not stored. */
    public void aDecodeSymSetMax(int symType, int max) {
        if (max >= SYM_DEFAULT_MIN && max <= SYM_DEFAULT_MAX) {
            set("SymMax" + symType, max);
        }
    }

    /** A minimum outside the default range is not stored. */
    public void aDecodeSymSetMin(int symType, int min) {
        if (min >= SYM_DEFAULT_MIN && min <= SYM_DEFAULT_MAX) {
            set("SymMin" + symType, min);
        }
    }

    public int aDecodeSymGetLocalPropCount(int symType) { return SYM_LOCAL_PROP_COUNT; }

    public void aDecodeSymSetLocalPropEnable(int symType, int property, int value) {
        set("SymProp" + symType + "." + property, value);
    }

    public int aDecodeSymGetLocalPropEnable(int symType, int property) {
        return getInt("SymProp" + symType + "." + property);
    }

    // Output

    public void aDecodeSetResultType(int type) { set("ResultType", type); }
    public int aDecodeGetResultType() { return getInt("ResultType"); }
    public void aDecodeSetTerminator(int terminator) { set("Terminator", terminator); }
    public int aDecodeGetTerminator() { return getInt("Terminator"); }
    public void aDecodeSetInverse1DMode(int mode) { set("Inverse1D", mode); }
    public int aDecodeGetInverse1DMode() { return getInt("Inverse1D"); }

    // Trigger

    public void aDecodeSetTriggerEnable(int enable) { set("Trigger", enable); }
    public int aDecodeGetTriggerEnable() { return getInt("Trigger"); }
    public void aDecodeSetTriggerMode(int mode) { set("TriggerMode", mode); }
    public int aDecodeGetTriggerMode() { return getInt("TriggerMode"); }
    public void aDecodeSetTriggerTimeout(int ms) { set("TriggerTimeout", ms); }
    public int aDecodeGetTriggerTimeout() { return getInt("TriggerTimeout"); }
    public void aDecodeSetMultiScanNumber(int number) { set("MultiScanNumber", number); }
    public int aDecodeGetMultiScanNumber() { return getInt("MultiScanNumber"); }
    public void aDecodeSetMultiScanSeparator(char separator) { set("MultiScanSeparator", (int) separator); }
    public int aDecodeGetMultiScanSeparator() { return getInt("MultiScanSeparator"); }

    // Auto power-off

    public void aDecodeSetPowerSaveMode(int mode) { set("PowerSave", mode); }
    public int aDecodeGetPowerSaveMode() { return getInt("PowerSave"); }
    public void aDecodeSetPowerSaveTimeOut(int seconds) { set("PowerSaveTimeOut", seconds); }
    public int aDecodeGetPowerSaveTimeOut() { return getInt("PowerSaveTimeOut"); }

    // Laser

    public void aDecodeSetScanAngle(int angle) { set("ScanAngle", angle); }
    public int aDecodeGetScanAngle() { return getInt("ScanAngle"); }
    public void aDecodeSetLaserFocusEnable(int enable) { set("LaserFocus", enable); }
    public int aDecodeGetLaserFocusEnable() { return getInt("LaserFocus"); }

    /** The stand-in's engine takes raw commands and does nothing with them. */
    public void aDecodeSendArbitraryCommand(byte[] command) {
    }

    // Internal parameters

    /** Throws an Error for a command the terminal doesn't hold. */
    public void aDecodeSetParameter(int command, int value) {
        checkParameter(command);
        set("Parameter" + command, value);
    }

    /** Throws an Error for a command the terminal doesn't hold. */
    public int aDecodeGetParameter(int command) {
        checkParameter(command);
        return getInt("Parameter" + command);
    }

    private static void checkParameter(int command) {
        if (command < 0 || command > PARAMETER_LAST) {
            throw new Error("parameter not held: " + command);
        }
    }
}
