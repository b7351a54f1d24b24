/*
 * Remaps the device power key through the vendor KeyManager so that, while the disable mode is on,
 * presses arrive as a broadcast instead of going straight to the system. The service then turns
 * those broadcasts into actions: holding the key opens the power dialog, and a quick press while
 * that dialog is in front injects a sleep key. onServiceConnected reads the stored settings,
 * registers the receiver and applies the key mapping through disableSleep. The receiver rereads
 * settings when told they changed, swaps the mapping on screen off and on through setResumeMode,
 * and times key down and up in shared fields. Timed work goes to a handler that calls
 * powerLongPress or powerShortPress, while onAccessibilityEvent keeps bShowShutdownDialog in step
 * with the system power dialog.
 */
package jp.dradania.AccessibilityService;

import android.accessibilityservice.AccessibilityService;
import android.app.Instrumentation;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;

import device.common.HiJackData;
import device.sdk.KeyManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The receiver, the handler and the accessibility callback all run on the main thread and share
 * the public fields below, so they never race with each other.
 */
public class CASIOAccessibilityService extends AccessibilityService {
    private static final String TAG = "CASIOAccessibility";

    private static final String KEY_PREF_SWITCH_PWRENABLE = "switch_pwrenable";
    /**
     * Stored as a string of whole seconds; a stored 0 means use TIMEOUT_POWER_LONG_PRESS instead.
     */
    private static final String KEY_PREF_SWITCH_PWRTIME = "list_pwrtime";

    private KeyManager mKeyManager;

    /**
     * What codes mCasioAccPplicyHandler receives; handleMessage acts only on MSG_POWER_LONG_PRESS
     * and MSG_POWER_SHORT_PRESS and ignores the rest.
     */
    private static final int MSG_POWER_DELAYED_PRESS = 1;
    private static final int MSG_POWER_SHORT_PRESS = 2;
    private static final int MSG_POWER_LONG_PRESS = 3;
    private static final int MSG_BACK_LONG_PRESS = 4;

    // Power key long press timeout(ms)
    private static final int TIMEOUT_POWER_LONG_PRESS = 800;

    // ScanKey-B
    private static final int KEYCODE_SCAN_B = 279;

    // Intent action
    public static final String ACTION_CASIO_POWER_KEY = "casio.intent.action.POWERKEY";
    /**
     * Sent by the settings screen after either power setting changes; the receiver then rereads
     * the preferences and reapplies the key mapping.
     */
    public static final String ACTION_CASIO_PREFERENCE_CHANGE = "casio.intent.action.PREFERENCE_CHANGE";
    // Only senders holding it (the system and apps with the same signature) reach the receiver
    public static final String PERMISSION_CASIO_BROADCAST = "jp.dradania.casioandroidaddons.permission.CASIO_BROADCAST";

    public PowerManager powerManager;
    public IntentFilter filter;

    /**
     * True between a key-down and the matching key-up broadcast.
     */
    public boolean bKeydown = false;
    /**
     * Set by onAccessibilityEvent while the system power dialog is in front and reset on screen
     * off; a quick release acts only while it is true.
     */
    public boolean bShowShutdownDialog = false;

    /**
     * A startTime of 0 means no key-down has been recorded since the last release, and the release
     * check relies on that.
     */
    public long startTime = 0;
    public long stopTime = 0;

    /**
     * When true, the power key is mapped to WAKEUP with a broadcast, and the receiver acts on
     * screen and key broadcasts; when false those broadcasts are ignored.
     */
    public boolean bPowerButonDisableMode = false;

    /**
     * Hold time in ms before a press counts as long: the preference in seconds times 1000, or 800
     * when the preference is 0.
     */
    public int powerButtonLongPressTime = TIMEOUT_POWER_LONG_PRESS;

    public Vibrator vibrate;

    // Priority of receiver : High
    private static final int PRIORITY_BROADCAST_RECEIVER = 800;

    public CASIOAccessibilityService() {
    }

    /**
     * Created in onServiceConnected; the receiver and onUnbind dereference it, so they depend on
     * that having run first.
     */
    public Handler mCasioAccPplicyHandler;

    public BroadcastReceiver CASIOAccessibilityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "onReceive : " + intent.getAction().toString());

            String action = intent.getAction();

            // Notification preference changed
            if (action != null) {
                if (action.equals(ACTION_CASIO_PREFERENCE_CHANGE)) {
                    // packageName + "_preferences" is the default file a PreferenceFragment writes
                    // to, so this reads the values saved by the settings screen.
                    SharedPreferences prefs = getSharedPreferences(getPackageName() + "_preferences",MODE_PRIVATE);

                    if (prefs != null) {
                        boolean pwrnable = prefs.getBoolean(KEY_PREF_SWITCH_PWRENABLE, false);
                        String pwrtime = prefs.getString(KEY_PREF_SWITCH_PWRTIME, "1");

                        if (pwrnable) {
                            bPowerButonDisableMode = true;
                        } else {
                            bPowerButonDisableMode = false;
                            // Dropping a pending long press means a hold already in progress when
                            // the mode is switched off will not open the dialog.
                            mCasioAccPplicyHandler.removeMessages(MSG_POWER_LONG_PRESS);
                        }

                        // Reapplies the KeyManager mapping for the new mode: power converted to
                        // WAKEUP with a broadcast when on, restored to POWER with no broadcast
                        // when off.
                        disableSleep(bPowerButonDisableMode);
                        // For example "3" gives 3000 ms and "0" falls back to 800 ms.
                        if (Integer.parseInt(pwrtime) != 0) {
                            powerButtonLongPressTime = Integer.parseInt(pwrtime) * 1000;
                        } else {
                            powerButtonLongPressTime = TIMEOUT_POWER_LONG_PRESS;
                        }
                    }

                }
                if (bPowerButonDisableMode) {
                    if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                        // With the screen off, the power entries keep their converted key but lose
                        // the broadcast, so presses stop reaching this receiver until screen on
                        // restores it; the dialog flag is reset too.
                        setResumeMode(true);
                        bShowShutdownDialog = false;
                    }
                    if (action.equals(Intent.ACTION_SCREEN_ON)) {
                        setResumeMode(false);
                    }
                    if (action.equals(ACTION_CASIO_POWER_KEY)) {
                        // Down and up are told apart by this boolean extra; a broadcast without it
                        // is treated as a release.
                        boolean iskeydown = intent.getBooleanExtra("EXTRA_ISKEYDOWN", false);
                        if (iskeydown == true) {
                            bKeydown = true;
                            startTime = System.currentTimeMillis();

                            // A long press is only scheduled while the screen is interactive, so
                            // holding the key with the screen off never opens the dialog.
                            if (powerManager.isInteractive()) {
                                Message msg = mCasioAccPplicyHandler.obtainMessage(MSG_POWER_LONG_PRESS);
                                msg.setAsynchronous(true);
                                // If the key-up arrives first, the removeMessages below cancels
                                // this; with 2000 ms configured, a release after 600 ms opens
                                // nothing.
                                mCasioAccPplicyHandler.sendMessageDelayed(msg, powerButtonLongPressTime);
                            }
                        } else {
                            bKeydown = false;
                            stopTime = System.currentTimeMillis();

                            mCasioAccPplicyHandler.removeMessages(MSG_POWER_LONG_PRESS);

                            if (bShowShutdownDialog) {
                                // The short-press limit is the fixed 800 ms, not the configured
                                // hold time; down at 10000 and up at 10500 gives 500, so the sleep
                                // key is sent, while startTime != 0 skips a release with no
                                // recorded press.
                                if ((stopTime - startTime) < TIMEOUT_POWER_LONG_PRESS && startTime != 0) {
                                    Message msg = mCasioAccPplicyHandler.obtainMessage(MSG_POWER_SHORT_PRESS);
                                    msg.setAsynchronous(true);
                                    mCasioAccPplicyHandler.sendMessage(msg);
                                }
                            }

                            // Back to the no-press value so a later stray release cannot pair with
                            // this press.
                            startTime = 0;
                        }
                    }
                }
            }
        }
    };

    /**
     * Its no-argument constructor binds it to the looper of the creating thread, the main thread
     * in onServiceConnected.
     */
    private class CASIOPolicyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_POWER_LONG_PRESS: {
                    powerLongPress();
                    break;
                }
                case MSG_POWER_SHORT_PRESS: {
                    powerShortPress();
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Runs once the key has been held for powerButtonLongPressTime: a 50 ms vibration, then the
     * system power dialog, which onAccessibilityEvent then detects.
     */
    public void powerLongPress() {
        Log.d(TAG, "powerLongPress");
        vibrate.vibrate(50);
        showShutdownDialog();
    }

    /**
     * Injects a KEYCODE_SLEEP down and up; it runs on a new thread because
     * Instrumentation.sendKeySync refuses to run on the app's main thread.
     */
    public void powerShortPress() {
        Log.d(TAG, "powerShortPress");

        new Thread(new Runnable() {
            @Override
            public void run() {
                Instrumentation m_Instrumentation = new Instrumentation();
                m_Instrumentation.sendKeySync(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SLEEP));
                m_Instrumentation.sendKeySync(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SLEEP));
            }
        }).start();

    }

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");
        super.onStartCommand(intent, flags, startId);
        // START_STICKY asks the system to recreate the service if its process is killed.
        return START_STICKY;
    }

    @Override
    public void onServiceConnected() {
        Log.d(TAG, "onServiceConnected");

        // Clears any press left over from an earlier connection.
        startTime = 0;

        vibrate = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

        mCasioAccPplicyHandler = new CASIOPolicyHandler();

        mCasioAccPplicyHandler.removeMessages(MSG_POWER_LONG_PRESS);
        mCasioAccPplicyHandler.removeMessages(MSG_POWER_SHORT_PRESS);
        mCasioAccPplicyHandler.removeMessages(MSG_POWER_DELAYED_PRESS);
        mCasioAccPplicyHandler.removeMessages(MSG_BACK_LONG_PRESS);

        SharedPreferences prefs = getSharedPreferences(getPackageName() + "_preferences",MODE_PRIVATE);

        // With prefs present but the switch never saved, the mode defaults to off; only a null
        // prefs object forces it on.
        if (prefs != null) {
            boolean pwrnable = prefs.getBoolean(KEY_PREF_SWITCH_PWRENABLE, false);
            String pwrtime = prefs.getString(KEY_PREF_SWITCH_PWRTIME, "1");

            if (Integer.parseInt(pwrtime) != 0) {
                powerButtonLongPressTime = Integer.parseInt(pwrtime) * 1000;
            } else {
                powerButtonLongPressTime = TIMEOUT_POWER_LONG_PRESS;
            }

            bPowerButonDisableMode = pwrnable;
        } else {
            powerButtonLongPressTime = TIMEOUT_POWER_LONG_PRESS;
            bPowerButonDisableMode = true;
        }

        filter = new IntentFilter();
        filter.addAction(ACTION_CASIO_POWER_KEY);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(ACTION_CASIO_PREFERENCE_CHANGE);
        filter.setPriority(PRIORITY_BROADCAST_RECEIVER);
        // Registered on the application context with the broadcast permission, so onUnbind must
        // unregister on that same context.
        getApplicationContext().registerReceiver(CASIOAccessibilityReceiver, filter, PERMISSION_CASIO_BROADCAST, null);

        // Applied after registration so the first key broadcast produced by the new mapping is
        // received.
        disableSleep(bPowerButonDisableMode);

        bShowShutdownDialog = false;

    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "onUnbind");
        // Teardown mirrors onServiceConnected: stop receiving, drop pending presses, and always
        // restore the normal power key, whatever the mode was.
        getApplicationContext().unregisterReceiver(CASIOAccessibilityReceiver);

        mCasioAccPplicyHandler.removeMessages(MSG_POWER_LONG_PRESS);
        mCasioAccPplicyHandler.removeMessages(MSG_POWER_SHORT_PRESS);
        mCasioAccPplicyHandler.removeMessages(MSG_POWER_DELAYED_PRESS);
        mCasioAccPplicyHandler.removeMessages(MSG_BACK_LONG_PRESS);

        disableSleep(false);

        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        return super.onKeyEvent(event);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // The flag goes up when a window event comes from package "android" with the global
        // actions dialog class.
        if ((bShowShutdownDialog == false) && (event.getPackageName() != null) && (event.getClassName() != null)) {
            if ((event.getPackageName().equals("android")) && (event.getClassName().equals("com.android.server.policy.GlobalActions$GlobalActionsDialog"))) {
                bShowShutdownDialog = true;
            }
        }

        // Any event from another package lowers it, so a quick press injects sleep only while the
        // power dialog is in front.
        if ((bShowShutdownDialog == true) && (event.getPackageName() != null)) {
            if (! event.getPackageName().equals("android")) {
                bShowShutdownDialog = false;
            }
        }
    }

    @Override
    public void onInterrupt() {
        // Do nothing
    }

    /**
     * Asks the system to open its power dialog through an accessibility global action.
     */
    public void showShutdownDialog() {
        Log.d(TAG, "showShutdownDialog");
        performGlobalAction(GLOBAL_ACTION_POWER_DIALOG);
    }

    /**
     * Creates one KeyManager lazily and reuses it for every later call.
     */
    private KeyManager getKeyManager() {
        if (mKeyManager == null) {
            mKeyManager = new KeyManager();
        }
        return mKeyManager;
    }

    /**
     * Writes the whole edited list back to KeyManager in a single call.
     */
    private int changeProperty(HiJackData[] mHiJackDataList) {
        int iRet = 0;

        try {
            iRet = getKeyManager().setAllHiJackData(mHiJackDataList);
            if (iRet > 0) {
                return 0;
            }
            return -1;
        } catch (RemoteException e) {
            e.printStackTrace();
            return iRet;
        } finally {
            // Because the finally block returns, the method yields 0 when setAllHiJackData
            // returned a positive count and -1 otherwise, including when it throws
            // RemoteException.
            return iRet > 0 ? 0 : -1;
        }
    }


    @SuppressWarnings("unused")
    private void dumpHiJackData() {
        try {
            // Display all HiJackData
            HiJackData[] mHiJackDataList = getKeyManager().getAllHiJackData();
            for (HiJackData hijackData : mHiJackDataList) {
                Log.d(TAG, "dumpHiJackData:ID(" + hijackData.getID()
                        + "), Label(" + hijackData.getLabel()
                        + "), DefaultKey(" + hijackData.getDefaultSymbol() + "-" + hijackData.getDefaultKeyCode()
                        + "), DefineKey(" + hijackData.getDefineSymbol() + "-" + hijackData.getDefineKeyCode()
                        + "), ConvertKey(" + hijackData.getConvertSymbol() + "-" + hijackData.getConvertKeyCode()
                        + "), Flag(" + hijackData.getFlag()
                        + "), Act(" + hijackData.getActivityNameOfExecuteApp()
                        + "), Pac(" + hijackData.getPackageNameOfExecuteApp() + ")" + ")"
                        + ", intent(" + hijackData.getCustomBroadcastIntent() + ")");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads every entry, edits those whose default key is POWER, and writes the whole list back
     * through changeProperty; when enabling and no POWER entry exists, one is appended.
     */
    public void disableSleep(boolean bDisable) {
        try {
            boolean isAdd = true;

            HiJackData[] mHiJackDataList = getKeyManager().getAllHiJackData();

            // The new entry's ID is the list length plus one; with 5 entries the ID is 6, the
            // array grows to 6 and the entry goes at index 5.
            int ID = mHiJackDataList.length + 1;

            if (bDisable) {
                isAdd = true;
                for (HiJackData hijackData : mHiJackDataList) {
                    if (hijackData.getDefaultKeyCode() == KeyEvent.KEYCODE_POWER) {
                        // An existing POWER entry is converted to WAKEUP and given the broadcast
                        // action the receiver listens for.
                        hijackData.setFlag(2);
                        hijackData.setConvertKeyCode(KeyEvent.KEYCODE_WAKEUP);
                        hijackData.setConvertSymbol(KeyEvent.keyCodeToString(KeyEvent.KEYCODE_WAKEUP));

                        hijackData.setCustomBroadcastIntent(ACTION_CASIO_POWER_KEY);

                        isAdd = false;
                    }
                }

                if (isAdd) {
                    HiJackData[] myHijackDataList = new HiJackData[1];
                    myHijackDataList[0] = new HiJackData();

                    myHijackDataList[0].setLabel("POWER");
                    myHijackDataList[0].setID(ID);
                    myHijackDataList[0].setFlag(1);

                    myHijackDataList[0].setDefaultKeyCode(KeyEvent.KEYCODE_POWER);
                    myHijackDataList[0].setDefineKeyCode(KeyEvent.KEYCODE_POWER);
                    myHijackDataList[0].setConvertKeyCode(KeyEvent.KEYCODE_WAKEUP);

                    myHijackDataList[0].setDefaultSymbol(KeyEvent.keyCodeToString(KeyEvent.KEYCODE_POWER));
                    myHijackDataList[0].setDefineSymbol(KeyEvent.keyCodeToString(KeyEvent.KEYCODE_POWER));
                    myHijackDataList[0].setConvertSymbol(KeyEvent.keyCodeToString(KeyEvent.KEYCODE_WAKEUP));

                    myHijackDataList[0].setActivityNameOfExecuteApp("");
                    myHijackDataList[0].setPackageNameOfExecuteApp("");

                    myHijackDataList[0].setCustomBroadcastIntent(ACTION_CASIO_POWER_KEY);

                    mHiJackDataList = Arrays.copyOf(mHiJackDataList, ID);
                    mHiJackDataList[ID - 1] = myHijackDataList[0];
                    changeProperty(mHiJackDataList);
                } else {
                    changeProperty(mHiJackDataList);
                }
            } else {
                // Disabling converts POWER entries back to POWER and clears their broadcast; it
                // never appends or removes an entry.
                for (HiJackData hijackData : mHiJackDataList) {
                    if (hijackData.getDefaultKeyCode() == KeyEvent.KEYCODE_POWER) {
                        hijackData.setFlag(2);
                        hijackData.setConvertKeyCode(KeyEvent.KEYCODE_POWER);
                        hijackData.setConvertSymbol(KeyEvent.keyCodeToString(KeyEvent.KEYCODE_POWER));

                        hijackData.setCustomBroadcastIntent("");
                    }
                }

                changeProperty(mHiJackDataList);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes only the broadcast on POWER entries and leaves their converted key as is: true
     * clears it, false sets ACTION_CASIO_POWER_KEY again.
     */
    public void setResumeMode(boolean bResumeMode) {
        try {
            HiJackData[] mHiJackDataList = getKeyManager().getAllHiJackData();

            if ( bResumeMode == true ) {
                for (HiJackData hijackData : mHiJackDataList) {
                    if (hijackData.getDefaultKeyCode() == KeyEvent.KEYCODE_POWER) {
                        hijackData.setFlag(2);
                        hijackData.setCustomBroadcastIntent("");
                    }
                }
                changeProperty(mHiJackDataList);
            } else {
                for (HiJackData hijackData : mHiJackDataList) {
                    if (hijackData.getDefaultKeyCode() == KeyEvent.KEYCODE_POWER) {
                        hijackData.setFlag(2);
                        hijackData.setCustomBroadcastIntent(ACTION_CASIO_POWER_KEY);
                    }
                }
                changeProperty(mHiJackDataList);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs a command and blocks until it exits; it returns true only for exit code 0 and false on
     * IOException or interruption. With bInstall the command follows a fixed executable path and
     * argument and is passed as an array; otherwise Runtime.exec splits the single string on
     * whitespace.
     */
    public boolean commandcall(String command, boolean bInstall) {
        boolean result = false;
        ArrayList<String> command_list = new ArrayList<>();

        int exit_code;

        if (bInstall) {
            String su_file = "/system/xbin/.casio_support";
            command_list.add(su_file);
            command_list.add("PY-032");
        }

        command_list.add(command);

        Log.i(TAG, command);

        try {
            Process p;
            if (bInstall) {
                p = Runtime.getRuntime().exec(command_list.toArray(new String[command_list.size()]));
            } else {
                p = Runtime.getRuntime().exec(command);
            }
            exit_code = p.waitFor();
            if (exit_code == 0) {
                // Success
                result = true;
            }
        } catch (IOException e) {
            result = false;
            e.printStackTrace();
        } catch (InterruptedException e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Maps existing entries for KEYCODE_SCAN_B to POWER when enabled and back to KEYCODE_SCAN_B
     * when disabled; no entry is added if none exists.
     */
    public void customTriggerB(boolean bEnable) {
        try {
            HiJackData[] mHiJackDataList = getKeyManager().getAllHiJackData();

            if (bEnable) {
                for (HiJackData hijackData : mHiJackDataList) {
                    if (hijackData.getDefaultKeyCode() == KEYCODE_SCAN_B) {
                        hijackData.setFlag(2);
                        hijackData.setConvertKeyCode(KeyEvent.KEYCODE_POWER);
                        hijackData.setConvertSymbol(KeyEvent.keyCodeToString(KeyEvent.KEYCODE_POWER));
                    }
                }

                changeProperty(mHiJackDataList);
            } else {
                for (HiJackData hijackData : mHiJackDataList) {
                    if (hijackData.getDefaultKeyCode() == KEYCODE_SCAN_B) {
                        hijackData.setFlag(2);
                        hijackData.setConvertKeyCode(KEYCODE_SCAN_B);
                        hijackData.setConvertSymbol(KeyEvent.keyCodeToString(KEYCODE_SCAN_B));
                    }
                }

                changeProperty(mHiJackDataList);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
