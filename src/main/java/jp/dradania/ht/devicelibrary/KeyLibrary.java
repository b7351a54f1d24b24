package jp.dradania.ht.devicelibrary;

import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;

import device.common.HiJackData;
import device.sdk.KeyManager;

import jp.dradania.ht.devicelibrary.KeyLibrary.CONSTANT.KEYID;

/**
 * Wraps the device KeyManager hijack table. Every public call maps a KEYID to that key's default
 * keycode and finds the first table entry with that default keycode. Setters change that entry in
 * the fetched array and write the whole array back. Errors come back as negative RETURN codes, but
 * a RemoteException from reading the table reaches the caller.
 */
public class KeyLibrary {

    private static final String TAG = "KeyLibrary";

    public static class CONSTANT {

        /** Definition of Return Value **/
        public static class RETURN {

            /** SUCCESS **/
            public static final int SUCCESS = 0;

            /**
             * Specified key is not supported.
             **/
            public static final int ERROR_NOTSUPPORTED = -1;

            /**
             * In case unable to set or get the key information.
             **/
            public static final int ERROR_FUNCTION = -2;
        }

        /** Definition of keyID arg **/
        public static class KEYID {
            /** Right Trigger **/
            public static final int RIGHTTRIGGER = 1;

            /** LeftTrigger **/
            public static final int LEFTTRIGGER = 2;

            /** AppSwitch **/
            public static final int APPSWITCH = 3;

            /** Back **/
            public static final int BACK = 4;

            /** Function **/
            public static final int FUNCTION = 5;

            /** Volume Up **/
            public static final int VOLUMEUP = 6;

            /** Volume Down **/
            public static final int VOLUMEDOWN = 7;
        }

        /** Definition of Original KeyCode  **/
        public static class KEYCODE {

            /** Value defined as invalid KeyCode **/
            public static final int KEYCODE_BLANK = 0x70000001;

            /** KeyCode of Right Trigger **/
            public static final int KEYCODE_TRIGGER_RIGHT = 0x115; // 277

            /** KeyCode of Left Trigger **/
            public static final int KEYCODE_TRIGGER_LEFT = 0x116; // 278
        }
    }

    /**
     * The structure of launching application information
     */
    public static class ApplicationInfo {

        /**
         * Both fields start empty. getLaunchApplication overwrites them with whatever the table
         * holds for the key.
         */
        public String packageName = "";

        public String activityName = "";
    }

    private static String KEYCODE_TRIGGER_FRONT_NANME = "KEYCODE_SCAN_FRONT";
    /**
     * Convert symbols that setUserKeyCode writes for the right and left trigger codes, 277 and
     * 278, in place of the KeyEvent name lookup.
     */
    private static String KEYCODE_TRIGGER_RIGHT_NANME = "KEYCODE_SCAN_RIGHT";
    private static String KEYCODE_TRIGGER_LEFT_NANME = "KEYCODE_SCAN_LEFT";
    private static String KEYCODE_TRIGGER_REAR_NANME = "KEYCODE_SCAN_REAR";
    /**
     * Convert symbol written together with code 0 when KEYCODE_BLANK is set.
     */
    private static String KEYCODE_BLANK_NANME = "KEYCODE_BLANK";

    private KeyManager mKeyManager;

    /**
     * Created on first use and reused for every later call on this instance.
     */
    private KeyManager getKeyManager() {
        if (null == mKeyManager) {
            mKeyManager = new KeyManager();
        }

        return mKeyManager;
    }

    /**
     * Writes the whole array back in one call and returns SUCCESS only when the manager reports a
     * positive count. A RemoteException is printed and swallowed, which leaves count at 0, so it
     * also yields ERROR_NOTSUPPORTED.
     */
    private int changeProperty(HiJackData[] mHiJackDataList) {
        int ret = CONSTANT.RETURN.SUCCESS;
        int count = 0;

        try {
            count = getKeyManager().setAllHiJackData(mHiJackDataList);
        }catch (RemoteException e) {
            e.printStackTrace();
        } finally {
            // any failure, including a non-positive result, is reported as an error
            if (0 >= count)
                ret = CONSTANT.RETURN.ERROR_NOTSUPPORTED;

            // The return sits in finally, so it runs on every path, and any other exception thrown
            // by the write is discarded in favour of this value.
            return ret;
        }
    }

    /**
     * Logs every field of each entry at debug level. The array must not be null.
     */
    private void dumpHiJackData(HiJackData[] mHiJackDataList) {
        for (HiJackData mHiJackData : mHiJackDataList) {
            Log.d(TAG, "dumpHiJackData:ID(" + mHiJackData.getID() + "),"
                       + " Label(" + mHiJackData.getLabel() + "),"
                       + " DefaultKey(" + mHiJackData.getDefaultSymbol() + "-" + mHiJackData.getDefaultKeyCode() + "),"
                       + " DefineKey(" + mHiJackData.getDefineSymbol() + "-" + mHiJackData.getDefineKeyCode() + "),"
                       + " ConvertKey(" + mHiJackData.getConvertSymbol() + "-" + mHiJackData.getConvertKeyCode() + "),"
                       + " Flag(" + mHiJackData.getFlag() + "),"
                       + " Act(" + mHiJackData.getActivityNameOfExecuteApp() + "),"
                       + " Pac(" + mHiJackData.getPackageNameOfExecuteApp() + ")");
        }
    }

    /**
     * True only for KEYID 1 to 7 whose mapped keycode is the default keycode of some table entry,
     * so support depends on the device's table as well as the ID. The table is fetched before the
     * ID is checked, so an unknown ID still costs one remote call, and a RemoteException reaches
     * the caller.
     */
    private boolean checkSupportedKey(int nID) throws RemoteException {
        boolean ret = false;
        int nTargetKeyCode = KeyEvent.KEYCODE_UNKNOWN;
        HiJackData[] mHiJackDataList = getKeyManager().getAllHiJackData();

        // Translate to keycode which corresponds to iD
        switch (nID) {
            // This ID-to-keycode mapping is repeated in every public method and must stay
            // identical here and there. They rely on this check to have already rejected any ID
            // their own switch does not cover.
            case KEYID.RIGHTTRIGGER :
                nTargetKeyCode = CONSTANT.KEYCODE.KEYCODE_TRIGGER_RIGHT;
                break;

            case KEYID.LEFTTRIGGER :
                nTargetKeyCode = CONSTANT.KEYCODE.KEYCODE_TRIGGER_LEFT;
                break;

            case KEYID.FUNCTION:
                nTargetKeyCode = KeyEvent.KEYCODE_FUNCTION;
                break;

            case KEYID.APPSWITCH :
                nTargetKeyCode = KeyEvent.KEYCODE_APP_SWITCH;
                break;

            case KEYID.BACK :
                nTargetKeyCode = KeyEvent.KEYCODE_BACK;
                break;

            case KEYID.VOLUMEUP :
                nTargetKeyCode = KeyEvent.KEYCODE_VOLUME_UP;
                break;

            case KEYID.VOLUMEDOWN :
                nTargetKeyCode = KeyEvent.KEYCODE_VOLUME_DOWN;
                break;

            default :
                return ret;
        }

        // judge to be able to set user key
        for (HiJackData mHiJackData : mHiJackDataList) {
            if (mHiJackData.getDefaultKeyCode() == nTargetKeyCode) {
                ret = true;
                break;
            }
        }

        return ret;
    }

    /**
     * Restore specified hardware key to default value.
     * @param nID Hardware key to restore
     * @return RETURN.SUCCESS : successful <br/>
     *         RETURN.ERROR_NOTSUPPORTED : the key is not supported <br/>
     *         RETURN.ERROR_FUNCTION : fail to restore
     */
    public int setDefaultKeyCode(int nID) throws RemoteException {
        // default return
        int ret = CONSTANT.RETURN.ERROR_NOTSUPPORTED;

        // flag for data change
        boolean bSetData = false;

        // judge to be able to set user key
        if (checkSupportedKey(nID)) {
            // initialize of return value
            ret = CONSTANT.RETURN.ERROR_FUNCTION;

            // initialize key information
            int nTargetKeyCode = KeyEvent.KEYCODE_UNKNOWN;

            // get key information from Android
            HiJackData[] mHiJackDataList = getKeyManager().getAllHiJackData();

            // Translate to keycode which corresponds to iD
            switch (nID) {
                case KEYID.RIGHTTRIGGER :
                    nTargetKeyCode = CONSTANT.KEYCODE.KEYCODE_TRIGGER_RIGHT;
                    break;

                case KEYID.LEFTTRIGGER :
                    nTargetKeyCode = CONSTANT.KEYCODE.KEYCODE_TRIGGER_LEFT;
                    break;

                case KEYID.FUNCTION:
                    nTargetKeyCode = KeyEvent.KEYCODE_FUNCTION;
                    break;

                case KEYID.APPSWITCH :
                    nTargetKeyCode = KeyEvent.KEYCODE_APP_SWITCH;
                    break;

                case KEYID.BACK :
                    nTargetKeyCode = KeyEvent.KEYCODE_BACK;
                    break;

                case KEYID.VOLUMEUP :
                    nTargetKeyCode = KeyEvent.KEYCODE_VOLUME_UP;
                    break;

                case KEYID.VOLUMEDOWN :
                    nTargetKeyCode = KeyEvent.KEYCODE_VOLUME_DOWN;
                    break;

                default :
                    // Not reached for an ID that passed checkSupportedKey. Otherwise
                    // nTargetKeyCode would stay KEYCODE_UNKNOWN.
                    break;
            }

            // to set label and keycode for matching keyCode
            for (HiJackData mHiJackData : mHiJackDataList) {
                // Only the first entry with this default keycode is changed. The table was read
                // again above, so it may differ from the one checkSupportedKey saw.
                if (mHiJackData.getDefaultKeyCode() != nTargetKeyCode)
                    continue;

                // Restoring copies the entry's own default symbol and code into its convert
                // fields. Flag 2 is set here just as in every other setter.
                String nSetKeyCodeName = mHiJackData.getDefaultSymbol();
                int nSetKeyCode = mHiJackData.getDefaultKeyCode();

                bSetData = true;

                // set default label and keycode
                mHiJackData.setFlag(2);
                mHiJackData.setConvertSymbol(nSetKeyCodeName);
                mHiJackData.setConvertKeyCode(nSetKeyCode);

                break;
            }

            // If the re-read table has no matching entry, nothing is written and ERROR_FUNCTION is
            // returned.
            if (bSetData) {
                // ERROR_NOTSUPPORTED from changeProperty becomes ERROR_FUNCTION here, since the
                // key itself was already found supported.
                int result = changeProperty(mHiJackDataList);

                if (CONSTANT.RETURN.SUCCESS == result)
                    ret = CONSTANT.RETURN.SUCCESS;
            }
        }

        return ret;
    }

    /**
     * Set the key code of the specified button.
     * @param nID Specify the button.
     * @param KeyCode Specify the key code.
     * @return RETURN.SUCCESS : successful <br/>
     *         RETURN.ERROR_NOTSUPPORTED : the key is not supported <br/>
     *         RETURN.ERROR_FUNCTION : fail to set
     */
    public int setUserKeyCode(int nID, int KeyCode) throws RemoteException {
        // default return
        int ret = CONSTANT.RETURN.ERROR_NOTSUPPORTED;

        // flag for data change
        boolean bSetData = false;

        // judge to be able to set user key
        if (checkSupportedKey(nID)) {
            // initialize of return value
            ret = CONSTANT.RETURN.ERROR_FUNCTION;

            // initialize key information
            int nTargetKeyCode = KeyEvent.KEYCODE_UNKNOWN;

            // get key information from Android
            HiJackData[] mHiJackDataList = getKeyManager().getAllHiJackData();

            // Translate to keycode which corresponds to iD
            switch (nID) {
                case KEYID.RIGHTTRIGGER :
                    nTargetKeyCode = CONSTANT.KEYCODE.KEYCODE_TRIGGER_RIGHT;
                    break;

                case KEYID.LEFTTRIGGER :
                    nTargetKeyCode = CONSTANT.KEYCODE.KEYCODE_TRIGGER_LEFT;
                    break;

                case KEYID.FUNCTION:
                    nTargetKeyCode = KeyEvent.KEYCODE_FUNCTION;
                    break;

                case KEYID.APPSWITCH :
                    nTargetKeyCode = KeyEvent.KEYCODE_APP_SWITCH;
                    break;

                case KEYID.BACK :
                    nTargetKeyCode = KeyEvent.KEYCODE_BACK;
                    break;

                case KEYID.VOLUMEUP :
                    nTargetKeyCode = KeyEvent.KEYCODE_VOLUME_UP;
                    break;

                case KEYID.VOLUMEDOWN :
                    nTargetKeyCode = KeyEvent.KEYCODE_VOLUME_DOWN;
                    break;

                default :
                    break;
            }

            // to set label and keycode for matching keyCode
            for (HiJackData mHiJackData : mHiJackDataList) {
                if (mHiJackData.getDefaultKeyCode() != nTargetKeyCode)
                    continue;

                String nSetKeyCodeName = null;
                // KeyCode is not range-checked. Any int other than the blank value is stored as
                // given.
                int nSetKeyCode = KeyCode;

                switch (KeyCode) {
                    // KEYCODE_BLANK (0x70000001) is stored as code 0 with the blank name.
                    // getUserKeyCode turns a stored 0 back into 0x70000001, so setting and reading
                    // blank round-trips.
                    case CONSTANT.KEYCODE.KEYCODE_BLANK:
                        // make undefined KeyCode
                        nSetKeyCodeName = KEYCODE_BLANK_NANME;
                        nSetKeyCode = 0;
                        break;

                    case CONSTANT.KEYCODE.KEYCODE_TRIGGER_RIGHT:
                        nSetKeyCodeName = KEYCODE_TRIGGER_RIGHT_NANME;
                        break;

                    case CONSTANT.KEYCODE.KEYCODE_TRIGGER_LEFT:
                        nSetKeyCodeName = KEYCODE_TRIGGER_LEFT_NANME;
                        break;

                    default:
                        // Every other code takes its symbol from KeyEvent.keyCodeToString. A 0
                        // passed in directly is stored as 0 and is therefore also read back as
                        // KEYCODE_BLANK.
                        nSetKeyCodeName = KeyEvent.keyCodeToString(KeyCode);
                        break;
                }

                bSetData = true;

                // set flag, label and keycode to set
                mHiJackData.setFlag(2);
                mHiJackData.setConvertSymbol(nSetKeyCodeName);
                mHiJackData.setConvertKeyCode(nSetKeyCode);

                break;
            }

            // As in setDefaultKeyCode, no matching entry means no write and ERROR_FUNCTION.
            if (bSetData) {
                int result = changeProperty(mHiJackDataList);

                if (CONSTANT.RETURN.SUCCESS == result)
                    ret = CONSTANT.RETURN.SUCCESS;
            }
        }

        return ret;
    }

    /**
     * Acquires the key code of the specified button.
     * @param nID Specified the button.
     * @return the key code set to the button, or KeyLibrary.CONSTANT.KEYCODE.KEYCODE_BLANK if none is set <br/>
     *         RETURN.ERROR_NOTSUPPORTED : the key is not supported <br/>
     *         RETURN.ERROR_FUNCTION : fail to get
     */
    public int getUserKeyCode(int nID) throws RemoteException {
        // default return
        int ret = CONSTANT.RETURN.ERROR_NOTSUPPORTED;

        // flag for keyCode acquisition
        boolean bGetData = false;

        // keyID for acquisition
        int nTargetKeyCode = KeyEvent.KEYCODE_UNKNOWN;

        // judge the specified button for supported
        if (checkSupportedKey(nID)) {
            // initialize of return value
            ret = CONSTANT.RETURN.ERROR_FUNCTION;

            // get key information from android
            HiJackData[] mHiJackDataList = getKeyManager().getAllHiJackData();

            // Convert it to keyCode corresponding to nID
            switch (nID) {
                case KEYID.RIGHTTRIGGER :
                    nTargetKeyCode = CONSTANT.KEYCODE.KEYCODE_TRIGGER_RIGHT;
                    break;

                case KEYID.LEFTTRIGGER :
                    nTargetKeyCode = CONSTANT.KEYCODE.KEYCODE_TRIGGER_LEFT;
                    break;

                case KEYID.FUNCTION:
                    nTargetKeyCode = KeyEvent.KEYCODE_FUNCTION;
                    break;

                case KEYID.APPSWITCH :
                    nTargetKeyCode = KeyEvent.KEYCODE_APP_SWITCH;
                    break;

                case KEYID.BACK :
                    nTargetKeyCode = KeyEvent.KEYCODE_BACK;
                    break;

                case KEYID.VOLUMEUP :
                    nTargetKeyCode = KeyEvent.KEYCODE_VOLUME_UP;
                    break;

                case KEYID.VOLUMEDOWN :
                    nTargetKeyCode = KeyEvent.KEYCODE_VOLUME_DOWN;
                    break;

                default :
                    break;
            }

            // 0 stands for no code set and is mapped to KEYCODE_BLANK below.
            int nGetKeyCode = 0;

            for (HiJackData mHiJackData : mHiJackDataList) {
                if (mHiJackData.getDefaultKeyCode() != nTargetKeyCode)
                    continue;

                bGetData = true;

                nGetKeyCode = mHiJackData.getConvertKeyCode();

                break;
            }

            // The stored convert code itself is the result, with no separate status. A missing
            // entry gives ERROR_FUNCTION (-2), which passes the next line unchanged. Examples: a
            // convert code of 277 returns 277, and a convert code of 0 returns 0x70000001.
            ret = (bGetData) ? nGetKeyCode : CONSTANT.RETURN.ERROR_FUNCTION;
            ret = (0 != ret) ? ret : CONSTANT.KEYCODE.KEYCODE_BLANK;
        }

        return ret;
    }

    /**
     * Set the application launched by the specified button.
     * @param nID Specify the button.
     * @param applicationInfo Specify the information of an application.
     * @return RETURN.SUCCESS : successful <br/>
     *         RETURN.ERROR_NOTSUPPORTED : the key is not supported <br/>
     *         RETURN.ERROR_FUNCTION : fail to set
     */
    public int setLaunchApplication(int nID, ApplicationInfo applicationInfo) throws RemoteException {
        // default return
        int ret = CONSTANT.RETURN.ERROR_NOTSUPPORTED;

        // flag for data change
        boolean bSetData = false;

        // judge to be able to set user key
        if (checkSupportedKey(nID)) {
            // initialize of return value
            ret = CONSTANT.RETURN.ERROR_FUNCTION;

            // initialize key information
            int nTargetKeyCode = KeyEvent.KEYCODE_UNKNOWN;

            // get key information from Android
            HiJackData[] mHiJackDataList = getKeyManager().getAllHiJackData();

            // Translate to keycode which corresponds to iD
            switch (nID) {
                case KEYID.RIGHTTRIGGER :
                    nTargetKeyCode = CONSTANT.KEYCODE.KEYCODE_TRIGGER_RIGHT;
                    break;

                case KEYID.LEFTTRIGGER :
                    nTargetKeyCode = CONSTANT.KEYCODE.KEYCODE_TRIGGER_LEFT;
                    break;

                case KEYID.FUNCTION:
                    nTargetKeyCode = KeyEvent.KEYCODE_FUNCTION;
                    break;

                case KEYID.APPSWITCH :
                    nTargetKeyCode = KeyEvent.KEYCODE_APP_SWITCH;
                    break;

                case KEYID.BACK :
                    nTargetKeyCode = KeyEvent.KEYCODE_BACK;
                    break;

                case KEYID.VOLUMEUP :
                    nTargetKeyCode = KeyEvent.KEYCODE_VOLUME_UP;
                    break;

                case KEYID.VOLUMEDOWN :
                    nTargetKeyCode = KeyEvent.KEYCODE_VOLUME_DOWN;
                    break;

                default :
                    break;
            }

            for (HiJackData mHiJackData : mHiJackDataList) {
                if (mHiJackData.getDefaultKeyCode() != nTargetKeyCode)
                    continue;

                bSetData = true;

                // set package and activity of launch application
                mHiJackData.setFlag(2);
                // applicationInfo must not be null. Its strings are copied in without checks, and
                // the entry's convert code is left as it was.
                mHiJackData.setPackageNameOfExecuteApp(applicationInfo.packageName);
                mHiJackData.setActivityNameOfExecuteApp(applicationInfo.activityName);

                break;
            }

            if (bSetData) {
                int result = changeProperty(mHiJackDataList);

                if (CONSTANT.RETURN.SUCCESS == result)
                    ret = CONSTANT.RETURN.SUCCESS;
            }
        }

        return ret;
    }

    /**
     * Acquires the application launched by the specified button.
     * @param nID Specified the button.
     * @param applicationInfo Stores the information of an application.
     * @return RETURN.SUCCESS : successful <br/>
     *         RETURN.ERROR_NOTSUPPORTED : the key is not supported <br/>
     *         RETURN.ERROR_FUNCTION : fail to get
     */
    public int getLaunchApplication(int nID, ApplicationInfo applicationInfo) throws RemoteException {
        // default return
        int ret = CONSTANT.RETURN.ERROR_NOTSUPPORTED;

        // flag for keyCode acquisition
        boolean bGetData = false;

        // keyID for acquisition
        int nTargetKeyCode = KeyEvent.KEYCODE_UNKNOWN;

        // judge the specified button for supported
        if (checkSupportedKey(nID)) {
            // initialize of return value
            ret = CONSTANT.RETURN.SUCCESS;

            // get key information from android
            HiJackData[] mHiJackDataList = getKeyManager().getAllHiJackData();

            // Convert it to keyCode corresponding to nID
            switch (nID) {
                case KEYID.RIGHTTRIGGER :
                    nTargetKeyCode = CONSTANT.KEYCODE.KEYCODE_TRIGGER_RIGHT;
                    break;

                case KEYID.LEFTTRIGGER :
                    nTargetKeyCode = CONSTANT.KEYCODE.KEYCODE_TRIGGER_LEFT;
                    break;

                case KEYID.FUNCTION:
                    nTargetKeyCode = KeyEvent.KEYCODE_FUNCTION;
                    break;

                case KEYID.APPSWITCH :
                    nTargetKeyCode = KeyEvent.KEYCODE_APP_SWITCH;
                    break;

                case KEYID.BACK :
                    nTargetKeyCode = KeyEvent.KEYCODE_BACK;
                    break;

                case KEYID.VOLUMEUP :
                    nTargetKeyCode = KeyEvent.KEYCODE_VOLUME_UP;
                    break;

                case KEYID.VOLUMEDOWN :
                    nTargetKeyCode = KeyEvent.KEYCODE_VOLUME_DOWN;
                    break;

                default :
                    break;
            }

            // applicationInfo is filled only when an entry matches. On either error code it keeps
            // whatever it held before the call.
            for (HiJackData mHiJackData : mHiJackDataList) {
                if (mHiJackData.getDefaultKeyCode() != nTargetKeyCode)
                    continue;

                bGetData = true;

                // get package and activity of launch application
                applicationInfo.packageName = mHiJackData.getPackageNameOfExecuteApp();
                applicationInfo.activityName = mHiJackData.getActivityNameOfExecuteApp();

                break;
            }

            // Replaces the SUCCESS set at the start, so a missing entry still reports
            // ERROR_FUNCTION.
            ret = (bGetData) ? CONSTANT.RETURN.SUCCESS : CONSTANT.RETURN.ERROR_FUNCTION;
        }

        return ret;
    }

    /**
     * Clear the package and activity of launch application.
     * @param nID Specify the button.
     * @return RETURN.SUCCESS : successful <br/>
     *         RETURN.ERROR_NOTSUPPORTED : the key is not supported <br/>
     *         RETURN.ERROR_FUNCTION : fail to clear
     */
    public int clearLaunchApplication(int nID) throws RemoteException {
        // default return
        int ret = CONSTANT.RETURN.ERROR_NOTSUPPORTED;

        // flag for data change
        boolean bSetData = false;

        // judge to be able to set user key
        if (checkSupportedKey(nID)) {
            // initialize of return value
            ret = CONSTANT.RETURN.ERROR_FUNCTION;

            // initialize key information
            int nTargetKeyCode = KeyEvent.KEYCODE_UNKNOWN;

            // get key information from Android
            HiJackData[] mHiJackDataList = getKeyManager().getAllHiJackData();

            // Translate to keycode which corresponds to iD
            switch (nID) {
                case KEYID.RIGHTTRIGGER :
                    nTargetKeyCode = CONSTANT.KEYCODE.KEYCODE_TRIGGER_RIGHT;
                    break;

                case KEYID.LEFTTRIGGER :
                    nTargetKeyCode = CONSTANT.KEYCODE.KEYCODE_TRIGGER_LEFT;
                    break;

                case KEYID.FUNCTION:
                    nTargetKeyCode = KeyEvent.KEYCODE_FUNCTION;
                    break;

                case KEYID.APPSWITCH :
                    nTargetKeyCode = KeyEvent.KEYCODE_APP_SWITCH;
                    break;

                case KEYID.BACK :
                    nTargetKeyCode = KeyEvent.KEYCODE_BACK;
                    break;

                case KEYID.VOLUMEUP :
                    nTargetKeyCode = KeyEvent.KEYCODE_VOLUME_UP;
                    break;

                case KEYID.VOLUMEDOWN :
                    nTargetKeyCode = KeyEvent.KEYCODE_VOLUME_DOWN;
                    break;

                default :
                    break;
            }

            for (HiJackData mHiJackData : mHiJackDataList) {
                if (mHiJackData.getDefaultKeyCode() != nTargetKeyCode)
                    continue;

                bSetData = true;

                // clear package and activity of launch application
                mHiJackData.setFlag(2);
                // Clearing writes empty strings, the same values a new ApplicationInfo starts
                // with. Any keycode remap on the entry stays in place.
                mHiJackData.setPackageNameOfExecuteApp("");
                mHiJackData.setActivityNameOfExecuteApp("");

                break;
            }

            if (bSetData) {
                int result = changeProperty(mHiJackDataList);

                if (CONSTANT.RETURN.SUCCESS == result)
                    ret = CONSTANT.RETURN.SUCCESS;
            }
        }

        return ret;
    }
}
