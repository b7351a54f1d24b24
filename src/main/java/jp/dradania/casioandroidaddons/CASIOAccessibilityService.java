/*
 * Accessibility service that takes over the power key through the KeyManager remap table while the
 * switch_pwrenable preference is on. The power entry converts to KEYCODE_WAKEUP and carries
 * ACTION_CASIO_POWER_KEY, the action the receiver handles. The receiver times each press. Holding
 * past powerButtonLongPressTime posts a message that vibrates and opens the system power dialog. A
 * quick tap while that dialog is up injects KEYCODE_SLEEP. onAccessibilityEvent keeps
 * bShowShutdownDialog in step with the dialog. onServiceConnected must build the handler, power
 * manager and vibrator before the receiver can fire, and onUnbind restores the normal power
 * mapping.
 */
package jp.dradania.casioandroidaddons;

import android.accessibilityservice.AccessibilityService;
import android.app.Instrumentation;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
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

public class CASIOAccessibilityService extends AccessibilityService{
    /**
     * Action written into the power key's remap entry and handled by the receiver; its boolean
     * extra EXTRA_ISKEYDOWN is true on press and false on release.
     */
    public static final String ACTION_CASIO_POWER_KEY = "casio.intent.action.POWERKEY";
    /**
     * Sent by the settings fragment when either power preference changes; the literal must stay
     * equal to the one in ServiceSettingsActivity.SettingsFragment.
     */
    public static final String ACTION_CASIO_PREFERENCE_CHANGE = "casio.intent.action.PREFERENCE_CHANGE";

    private static final String TAG = "CASIOAccessibility";
    /**
     * Preference keys shared with the settings fragment; both sides use the file named package
     * name plus "_preferences".
     */
    private static final String KEY_PREF_SWITCH_PWRENABLE = "switch_pwrenable";
    private static final String KEY_PREF_SWITCH_PWRTIME = "list_pwrtime";
    /**
     * Raw key code matched by customTriggerB against each remap entry's default key code.
     */
    private static final int KEYCODE_SCAN_B = 279;

    private static final int PRIORITY_BROADCAST_RECEIVER = 800;

    private static final int MSG_POWER_DELAYED_PRESS = 1;
    private static final int MSG_POWER_SHORT_PRESS = 2;
    private static final int MSG_POWER_LONG_PRESS = 3;
    private static final int MSG_BACK_LONG_PRESS = 4;
    /**
     * Fallback long-press delay in ms, used when the time preference is "0". It is also the fixed
     * upper bound for a short press in the release branch, whatever powerButtonLongPressTime is.
     */
    private static final int TIMEOUT_POWER_LONG_PRESS = 800;

    public PowerManager powerManager;
    public IntentFilter filter;
    private KeyManager mKeyManager;

    public Vibrator vibrate;
    public Handler mCasioAccPplicyHandler;
    public boolean bKeydown = false;
    /**
     * True while the system power dialog is on screen, managed by onAccessibilityEvent and reset
     * on SCREEN_OFF; a short press only sends sleep while it is true.
     */
    public boolean bShowShutdownDialog = false;
    /**
     * Time of the last key-down broadcast in ms, reset to 0 after each release so a release
     * without a matching press never counts as a short press.
     */
    public long startTime = 0;
    public long stopTime = 0;
    /**
     * Mirrors switch_pwrenable; while false the receiver ignores screen and power key broadcasts.
     */
    public boolean bPowerButonDisableMode = false;
    /**
     * Delay in ms before a held power key counts as a long press: the preference value in seconds
     * times 1000.
     */
    public int powerButtonLongPressTime = TIMEOUT_POWER_LONG_PRESS;

    /**
     * Built in onServiceConnected without a Looper, so it runs the press actions on that calling
     * thread's looper; message kinds other than long and short press are dropped.
     */
    private class CASIOPolicyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_POWER_LONG_PRESS:
                    CASIOAccessibilityService.this.powerLongPress();
                    break;

                case MSG_POWER_SHORT_PRESS:
                    CASIOAccessibilityService.this.powerShortPress();
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * Registered with a permission in onServiceConnected. A preference change is applied before
     * the disable-mode check, so a broadcast that turns the mode on takes effect for the next key
     * broadcast.
     */
    public BroadcastReceiver CASIOAccessibilityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }

            if (action.equals(ACTION_CASIO_PREFERENCE_CHANGE)) {
                SharedPreferences SP = CASIOAccessibilityService.this.getSharedPreferences(getPackageName() + "_preferences", Context.MODE_PRIVATE);
                if(SP != null){
                    boolean bPwrenable = SP.getBoolean(KEY_PREF_SWITCH_PWRENABLE, false);
                    String strPwrtime = SP.getString(KEY_PREF_SWITCH_PWRTIME, "1");

                    if(bPwrenable){
                        bPowerButonDisableMode = true;
                    }else{
                        bPowerButonDisableMode = false;
                        // Dropping a pending long press keeps the power dialog from opening when
                        // the feature is switched off mid-press.
                        mCasioAccPplicyHandler.removeMessages(MSG_POWER_LONG_PRESS);
                    }
                    // Rewrites the power key's remap entry to match the new mode.
                    disableSleep(bPowerButonDisableMode);

                    // The list value is whole seconds: "3" gives 3000 ms, the default "1" gives
                    // 1000 ms, and "0" falls back to 800 ms.
                    if(Integer.parseInt(strPwrtime) != 0) {
                        powerButtonLongPressTime = Integer.parseInt(strPwrtime) * 1000;
                    }else{
                        powerButtonLongPressTime = TIMEOUT_POWER_LONG_PRESS;
                    }
                }
            }
            if (bPowerButonDisableMode) {
                // While the screen is off the power entry's broadcast is cleared, so presses reach
                // the timing below only with the screen on; SCREEN_ON puts it back.
                if (action.equals("android.intent.action.SCREEN_OFF")) {
                    setResumeMode(true);
                    bShowShutdownDialog = false;
                }
                if (action.equals("android.intent.action.SCREEN_ON")) {
                    setResumeMode(false);
                }
                if (action.equals(ACTION_CASIO_POWER_KEY)) {
                    boolean isKeyDown = intent.getBooleanExtra("EXTRA_ISKEYDOWN", false);
                    if (isKeyDown) {
                        bKeydown = true;
                        startTime = System.currentTimeMillis();

                        // A long press is only scheduled while the device is interactive, so a
                        // press with the screen off queues no dialog.
                        if (powerManager.isInteractive()) {
                            Message msg = mCasioAccPplicyHandler.obtainMessage(MSG_POWER_LONG_PRESS);
                            // Asynchronous messages are not held back by sync barriers in the
                            // handler's queue.
                            msg.setAsynchronous(true);
                            mCasioAccPplicyHandler.sendMessageDelayed(msg, powerButtonLongPressTime);
                        }
                    } else {
                        bKeydown = false;

                        stopTime = System.currentTimeMillis();
                        // Releasing before the delay cancels the pending long press: with a 1000
                        // ms delay, a release at t+500 means the long press never fires.
                        mCasioAccPplicyHandler.removeMessages(MSG_POWER_LONG_PRESS);

                        // A tap sends sleep only if the dialog is showing, a key-down was seen and
                        // the press lasted under 800 ms: press at t, release at t+300 with the
                        // dialog up posts MSG_POWER_SHORT_PRESS, while a 900 ms press does not.
                        if (bShowShutdownDialog &&
                                (stopTime - startTime < TIMEOUT_POWER_LONG_PRESS) &&
                                (startTime != 0)) {

                            Message msg = mCasioAccPplicyHandler.obtainMessage(MSG_POWER_SHORT_PRESS);
                            msg.setAsynchronous(true);
                            mCasioAccPplicyHandler.sendMessage(msg);

                        }
                        startTime = 0;
                    }
                }
            }
        }
    };

    public CASIOAccessibilityService(){
        super();
    }

    /**
     * Runs on the policy handler once the key has been held for powerButtonLongPressTime: a 50 ms
     * vibration, then the system power dialog.
     */
    public void powerLongPress()
    {
        Log.d(TAG, "powerLongPress");
        vibrate.vibrate(50);

        showShutdownDialog();
    }

    /**
     * Injects a sleep key down and up. Instrumentation's synchronous key injection refuses to run
     * on the main thread, so it runs on a new worker thread.
     */
    public void powerShortPress()
    {
        Log.d(TAG, "powerShortPress");
        new Thread(new Runnable() {
            @Override
            public void run() {
                //キーイベント生成
                Instrumentation inst = new Instrumentation();
                inst.sendKeySync(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SLEEP));
                inst.sendKeySync(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SLEEP));
            }
        }).start();
    }

    @Override
    public void onCreate(){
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
        startTime = 0;

        // Everything the receiver touches is created before it is registered, because it can fire
        // as soon as registration returns.
        vibrate = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mCasioAccPplicyHandler = new CASIOAccessibilityService.CASIOPolicyHandler();
        mCasioAccPplicyHandler.removeMessages(MSG_POWER_LONG_PRESS);
        mCasioAccPplicyHandler.removeMessages(MSG_POWER_SHORT_PRESS);
        mCasioAccPplicyHandler.removeMessages(MSG_POWER_DELAYED_PRESS);
        mCasioAccPplicyHandler.removeMessages(MSG_BACK_LONG_PRESS);

        // Reads the same preferences with the same seconds-to-ms mapping as the receiver. If no
        // preferences object comes back, the mode defaults to on with the 800 ms delay.
        SharedPreferences SP = this.getSharedPreferences(getPackageName() + "_preferences", Context.MODE_PRIVATE);
        if(SP != null){
            boolean bPwrenable = SP.getBoolean(KEY_PREF_SWITCH_PWRENABLE, false);
            String strPwrtime = SP.getString(KEY_PREF_SWITCH_PWRTIME, "1");

            if(Integer.parseInt(strPwrtime) != 0) {
                powerButtonLongPressTime = Integer.parseInt(strPwrtime) * 1000;
            }else{
                powerButtonLongPressTime = TIMEOUT_POWER_LONG_PRESS;
            }
            bPowerButonDisableMode = bPwrenable;
        }else{
            powerButtonLongPressTime = TIMEOUT_POWER_LONG_PRESS;
            bPowerButonDisableMode = true;
        }

        filter = new IntentFilter();
        filter.addAction(ACTION_CASIO_POWER_KEY);
        filter.addAction("android.intent.action.SCREEN_OFF");
        filter.addAction("android.intent.action.SCREEN_ON");
        filter.addAction(ACTION_CASIO_PREFERENCE_CHANGE);
        filter.setPriority(PRIORITY_BROADCAST_RECEIVER);
        // Registered on the application context and removed again in onUnbind; only senders
        // holding CASIOAndroidAddons.PERMISSION_CASIO_BROADCAST are delivered.
        this.getApplicationContext().registerReceiver(CASIOAccessibilityReceiver, filter, CASIOAndroidAddons.PERMISSION_CASIO_BROADCAST, null);

        // Applies the starting mode to the power entry; with the mode off this writes the normal
        // POWER mapping.
        disableSleep(bPowerButonDisableMode);

        bShowShutdownDialog = false;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "onUnbind");
        // Undoes onServiceConnected: stop receiving, drop queued presses and give the power key
        // back its normal mapping, so nothing stays remapped once the service is unbound.
        this.getApplicationContext().unregisterReceiver(CASIOAccessibilityReceiver);

        mCasioAccPplicyHandler.removeMessages(MSG_POWER_LONG_PRESS);
        mCasioAccPplicyHandler.removeMessages(MSG_POWER_SHORT_PRESS);
        mCasioAccPplicyHandler.removeMessages(MSG_POWER_DELAYED_PRESS);
        mCasioAccPplicyHandler.removeMessages(MSG_BACK_LONG_PRESS);

        disableSleep(false);
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy(){
        Log.i(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        String GLOBAL_ACTION_DIALOG_NAME;
        CharSequence eventPackageName;
        CharSequence eventClassName;

        // 電源メニューダイアログのクラス名 (API 24 未満 / 24 以降)
        if( Build.VERSION.SDK_INT < 24 ) {
            GLOBAL_ACTION_DIALOG_NAME = "com.android.server.policy.GlobalActions$GlobalActionsDialog";
        }else{
            GLOBAL_ACTION_DIALOG_NAME = "com.android.server.policy.LegacyGlobalActions$GlobalActionsDialog";
        }

        // The flag goes up when an event from package "android" names the power dialog class, and
        // drops on the first event from any other package. The event that raises it comes from
        // "android", so the second check does not clear it at once.
        if(bShowShutdownDialog == false) {
            if (event.getPackageName() == null || event.getClassName() == null) {
            } else {
                eventPackageName = event.getPackageName();
                eventClassName = event.getClassName();
                if (eventPackageName.equals("android") && eventClassName.equals(GLOBAL_ACTION_DIALOG_NAME)) {
                    bShowShutdownDialog = true;
                }
            }
        }
        // 電源長押しダイアログ表示後に他アプリが呼ばれた際は、フラグを解除する
        if (bShowShutdownDialog == true) {
            if (event.getPackageName() == null) {
            } else {
                eventPackageName = event.getPackageName();
                if ( !eventPackageName.equals("android") ) {
                    bShowShutdownDialog = false;
                }
            }
        }
    }

    @Override
    public void onInterrupt() {

    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {

        return super.onKeyEvent(event);
    }

    /**
     * Asks the system for the global power menu; onAccessibilityEvent then sees its window and
     * sets bShowShutdownDialog.
     */
    public void showShutdownDialog(){
        Log.d(TAG, "showShutdownDialog");
        performGlobalAction(GLOBAL_ACTION_POWER_DIALOG);
    }

    /**
     * Creates the KeyManager on first use and reuses it afterwards.
     */
    private KeyManager getKeyManager()
    {
        if(mKeyManager == null){
            mKeyManager = new KeyManager();
        }

        return mKeyManager;
    }

    /**
     * Writes the whole remap table back in one call. Returns 0 when the manager reports a positive
     * result, otherwise -1. Every exception becomes -1, and callers in this class ignore the
     * value.
     */
    private int changeProperty(HiJackData[] data){
        try {
            int restul = getKeyManager().setAllHiJackData(data);
            if (restul > 0){
                return 0;
            }else {
                return -1;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        } catch (Throwable e) {
            return -1;
        }
    }

    //For DEBUG
    private void dumpHiJackData()
    {
        // Logs every field of each remap entry; a RemoteException is only printed.
        HiJackData[] data = null;
        try {
            data = getKeyManager().getAllHiJackData();
            for(HiJackData cdata : data){
                Log.d(TAG, "dumpHiJackData:ID(" + cdata.getID() + "), " +
                        "Label(" + cdata.getLabel() + "), " +
                        "DefaultKey(" + cdata.getDefaultSymbol() + "-" + cdata.getDefaultKeyCode() + "), " +
                        "DefineKey(" + cdata.getDefineSymbol() + "-" + cdata.getDefineKeyCode() + "), " +
                        "ConvertKey(" + cdata.getConvertSymbol() + "-" + cdata.getConvertKeyCode() + "), " +
                        "Flag(" + cdata.getFlag() + "), " +
                        "Act(" + cdata.getActivityNameOfExecuteApp() + "), " +
                        "Pac(" + cdata.getPackageNameOfExecuteApp() + ")), " +
                        "intent(" + cdata.getCustomBroadcastIntent() + ")");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Enabling rewrites each entry whose default key is POWER to convert to KEYCODE_WAKEUP and
     * carry ACTION_CASIO_POWER_KEY. If there is none, a POWER entry with ID length+1 is appended:
     * for 5 entries iMax is 6, the array grows to 6 and the new entry lands at index 5. Disabling
     * converts POWER back to POWER and clears the broadcast. If reading the table throws
     * RemoteException, nothing is written.
     */
    public void disableSleep(boolean bDisable){
        HiJackData[] data = null;

        try {
            data = getKeyManager().getAllHiJackData();
            int iMax = data.length + 1;

            if (bDisable) {
                boolean bfind = true;
                for (HiJackData cData : data) {
                    if (cData.getDefaultKeyCode() == KeyEvent.KEYCODE_POWER) {
                        cData.setFlag(2);
                        cData.setConvertKeyCode(KeyEvent.KEYCODE_WAKEUP);
                        cData.setConvertSymbol(KeyEvent.keyCodeToString(KeyEvent.KEYCODE_WAKEUP));
                        cData.setCustomBroadcastIntent(ACTION_CASIO_POWER_KEY);
                        bfind = false;
                    }
                }
                if(bfind) {
                    //Create new Data
                    HiJackData[] tmpData;
                    tmpData = new HiJackData[1];
                    tmpData[0] = new HiJackData();

                    tmpData[0].setLabel("POWER");
                    tmpData[0].setID(iMax);
                    tmpData[0].setFlag(1);

                    tmpData[0].setDefaultKeyCode(KeyEvent.KEYCODE_POWER);
                    tmpData[0].setDefineKeyCode(KeyEvent.KEYCODE_POWER);
                    tmpData[0].setConvertKeyCode(KeyEvent.KEYCODE_WAKEUP);

                    tmpData[0].setDefaultSymbol(KeyEvent.keyCodeToString(KeyEvent.KEYCODE_POWER));
                    tmpData[0].setDefineSymbol(KeyEvent.keyCodeToString(KeyEvent.KEYCODE_POWER));
                    tmpData[0].setConvertSymbol(KeyEvent.keyCodeToString(KeyEvent.KEYCODE_WAKEUP));

                    tmpData[0].setActivityNameOfExecuteApp("");
                    tmpData[0].setPackageNameOfExecuteApp("");
                    tmpData[0].setCustomBroadcastIntent(ACTION_CASIO_POWER_KEY);
                    data = Arrays.copyOf(data, iMax);
                    data[iMax - 1] = tmpData[0];
                    changeProperty(data);
                }else{
                    changeProperty(data);
                }
            } else {
                for (HiJackData cData : data) {
                    if (cData.getDefaultKeyCode() == KeyEvent.KEYCODE_POWER) {
                        cData.setFlag(2);
                        cData.setConvertKeyCode(KeyEvent.KEYCODE_POWER);
                        cData.setConvertSymbol(KeyEvent.keyCodeToString(KeyEvent.KEYCODE_POWER));
                        cData.setCustomBroadcastIntent("");
                    }
                }
                changeProperty(data);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the converted key code and only toggles the power entry's broadcast: cleared when
     * bForSystem is true, set to ACTION_CASIO_POWER_KEY otherwise.
     */
    public void setResumeMode(boolean bForSystem){
        HiJackData[] data = null;
        try {
            data = getKeyManager().getAllHiJackData();

            if (bForSystem) {
                for (HiJackData cData : data) {
                    if (cData.getDefaultKeyCode() == KeyEvent.KEYCODE_POWER) {
                        cData.setFlag(2);
                        cData.setCustomBroadcastIntent("");
                    }
                }
                changeProperty(data);
            }else{
                for (HiJackData cData : data) {
                    if (cData.getDefaultKeyCode() == KeyEvent.KEYCODE_POWER) {
                        cData.setFlag(2);
                        cData.setCustomBroadcastIntent(ACTION_CASIO_POWER_KEY);
                    }
                }
                changeProperty(data);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs a command and waits, returning true only on exit code 0. With support, the argument
     * list is the helper path, its fixed argument and the command as one final argument. Without
     * it, Runtime.exec splits the command string at whitespace. A failed start or an interrupt
     * gives false.
     */
    public boolean commandcall(String command, boolean support)
    {
        ArrayList<String> cmds = new ArrayList<String>();
        int code = -1;
        // prefix with the casio support helper
        if (support) {
            cmds.add("/system/xbin/.casio_support");
            cmds.add("PY-032");
        }
        cmds.add(command);
        Log.i(TAG, command);
        try {
            Process mProcess = support ? Runtime.getRuntime().exec(cmds.toArray(new String[cmds.size()])) : Runtime.getRuntime().exec(command);
            code = mProcess.waitFor();
        } catch(IOException ie) {
            ie.printStackTrace();
            return false;
        } catch(InterruptedException ie) {
            ie.printStackTrace();
            return false;
        }
        return (code == 0);
    }

    //カスタムトリガーB(279)
    public void customTriggerB(boolean bEnable){
        // Maps the entry with default key 279 to POWER when enabled and back to 279 when disabled,
        // writing the whole table back either way.
        HiJackData[] data = null;
        try {
            data = getKeyManager().getAllHiJackData();

            if (bEnable) {
                for (HiJackData cData : data) {
                    if (cData.getDefaultKeyCode() == KEYCODE_SCAN_B) {
                        cData.setFlag(2);
                        cData.setConvertKeyCode(KeyEvent.KEYCODE_POWER);
                        cData.setConvertSymbol(KeyEvent.keyCodeToString(KeyEvent.KEYCODE_POWER));
                    }
                }
                changeProperty(data);
            }else{
                for (HiJackData cData : data) {
                    if (cData.getDefaultKeyCode() == KEYCODE_SCAN_B) {
                        cData.setFlag(2);
                        cData.setConvertKeyCode(KEYCODE_SCAN_B);
                        cData.setConvertSymbol(KeyEvent.keyCodeToString(KEYCODE_SCAN_B));
                    }
                }
                changeProperty(data);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
