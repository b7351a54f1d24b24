/*
 * Long-running service that carries out device commands: reboot, a shutdown request, barcode
 * scanner on and off, and trigger key enable and disable. Commands arrive two ways: as a "command"
 * string extra to startService, handled in onStartCommand, or as broadcasts handled by a receiver
 * that onCreate registers behind a permission. Both paths drive the same ScannerLibrary instance
 * and the system PowerManager, so onCreate must run before any command. onDestroy unregisters the
 * receiver and drops the scanner reference, and the receiver also logs the backup battery status
 * on every battery change.
 */
package jp.dradania.casioandroidaddons;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.util.Log;

import device.sdk.Information;

import jp.dradania.ht.devicelibrary.ScannerLibrary;

public class CASIOAndroidAddons extends Service
{
    private static final String TAG = "CASIOAndroidAddons";
    /**
     * Action of the system activity started to ask the device to shut down; both command paths use
     * it.
     */
    private static final String ACTION_REQUEST_SHUTDOWN = "android.intent.action.ACTION_REQUEST_SHUTDOWN";
	private static final String ACTION_POWER_FAIL_RECOVERY_ERROR = "android.intent.action.ACTION_POWER_FAIL_RECOVERY_ERROR";
    /**
     * Name of the string extra that selects the command. Values are matched case-sensitively
     * against the EXTRA_VALUE constants.
     */
    private static final String EXTRA_KEY = "command";
    private static final String EXTRA_VALUE_REBOOT = "CASIO_REBOOT";
    private static final String EXTRA_VALUE_SHUTDOWN = "CASIO_SHUTDOWN";
	private static final String EXTRA_VALUE_DISABLEWAKELOCK = "CASIO_DISABLE_WAKELOCK";
	private static final String EXTRA_VALUE_ENABLEWAKELOCK = "CASIO_ENABLE_WAKELOCK";
	private static final String EXTRA_VALUE_DISABLESUSPEND = "CASIO_DISABLE_SUSPEND";
	private static final String EXTRA_VALUE_ENABLESUSPEND = "CASIO_ENABLE_SUSPEND";
	private static final String EXTRA_VALUE_SHOWSYSTEMBAR = "CASIO_SHOW_SYSTEMBAR";
	private static final String EXTRA_VALUE_HIDESYSTEMBAR = "CASIO_HIDE_SYSTEMBAR";
	private static final String EXTRA_VALUE_POWER_FAIL_RECOVERY_ERROR = "POWER_FAIL_RECOVERY_ERROR";

	private static final String EXTRA_VALUE_SCANNER_ON = "CASIO_SCANNER_ON";
	private static final String EXTRA_VALUE_SCANNER_OFF = "CASIO_SCANNER_OFF";
	private static final String EXTRA_VALUE_TRIGGER_ENABLE = "CASIO_TRIGGER_ENABLE";
	private static final String EXTRA_VALUE_TRIGGER_DISABLE = "CASIO_TRIGGER_DISABLE";


	/**
	 * Broadcast actions that mirror the reboot, shutdown, scanner and trigger commands; the
	 * receiver gets them only from senders holding PERMISSION_CASIO_BROADCAST.
	 */
	public static final String ACTION_CASIO_REBOOT = "casio.intent.action.REBOOT";
	public static final String ACTION_CASIO_SHUTDOWN = "casio.intent.action.SHUTDOWN";
	public static final String ACTION_CASIO_TRIGGER_ENABLE = "casio.intent.action.TRIGGER_ENABLE";
	public static final String ACTION_CASIO_TRIGGER_DISABLE = "casio.intent.action.TRIGGER_DISABLE";
	public static final String ACTION_CASIO_SCANNER_ON = "casio.intent.action.SCANNER_ON";
	public static final String ACTION_CASIO_SCANNER_OFF = "casio.intent.action.SCANNER_OFF";
	// Only senders holding it (the system and apps with the same signature) reach the receivers
	public static final String PERMISSION_CASIO_BROADCAST = "jp.dradania.casioandroidaddons.permission.CASIO_BROADCAST";


	/**
	 * Static, and set only when a reboot command arrives through onStartCommand.
	 */
	private static PowerManager mPM;
	public Context mContext;
	/**
	 * Single scanner handle shared by onStartCommand and the receiver. It exists only between
	 * onCreate and onDestroy.
	 */
	public ScannerLibrary mScanLib;

	public CASIOAndroidAddons() {
        Log.i(TAG, "CASIOAndroidAddons");
	}
	@Override
	public void onCreate() {
		Log.i(TAG, "onCreate");
		super.onCreate();
		mContext = this;
		mScanLib = new ScannerLibrary();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(ACTION_CASIO_REBOOT);
        filter.addAction(ACTION_CASIO_SHUTDOWN);
        filter.addAction(ACTION_CASIO_SCANNER_ON);
        filter.addAction(ACTION_CASIO_SCANNER_OFF);
        filter.addAction(ACTION_CASIO_TRIGGER_ENABLE);
        filter.addAction(ACTION_CASIO_TRIGGER_DISABLE);
        // The permission argument applies to every action in this filter, battery change included.
        // The null handler makes onReceive run on the main thread.
        getApplicationContext().registerReceiver(CASIOAndroidAddonsReceiver, filter, PERMISSION_CASIO_BROADCAST, null);
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
    	// Must undo the registration made in onCreate on the same application context;
    	// unregistering a receiver that is not registered throws IllegalArgumentException.
    	getApplicationContext().unregisterReceiver(CASIOAndroidAddonsReceiver);
		mContext = null;
		mScanLib = null;
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		Log.i(TAG, "onStartCommand");
		// Sentinels for an intent with no action or no command extra. A null intent, which
		// START_STICKY delivers when the system restarts the service, skips all handling.
		String act = "no_action";
		String arg = "no_command";
		int ret = Service.START_STICKY;
		if (intent != null){
			if (intent.getAction() != null) {
				act = intent.getAction();
			}
			// A power-fail-recovery-error start only keeps the service running; any command extra
			// on that intent is ignored.
			if (act.equalsIgnoreCase(ACTION_POWER_FAIL_RECOVERY_ERROR)) {
				return ret;
			}
			if (intent.getStringExtra(EXTRA_KEY) != null) {
				arg = intent.getStringExtra(EXTRA_KEY);
			}
			// The sentinel is checked case-insensitively but commands case-sensitively. For
			// example, "CASIO_SCANNER_ON" calls openScanner, while "casio_scanner_on" matches no
			// branch and logs Unknown command.
			if (!arg.equalsIgnoreCase("no_command")) {
				if (arg.equals(EXTRA_VALUE_REBOOT)) {
					Log.i(TAG, "Reboot.");
					mPM = (PowerManager) getSystemService(Context.POWER_SERVICE);
					// Needs the REBOOT permission; without it this call throws SecurityException.
					mPM.reboot("CASIOAndroidAddons");
				}else if (arg.equals(EXTRA_VALUE_SHUTDOWN)) {
					Log.i(TAG, "Shutdown.");
					Intent intent_shutdown = new Intent(ACTION_REQUEST_SHUTDOWN);
					// NEW_TASK is required because a Service has no activity task to start into.
					intent_shutdown.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent_shutdown);
				}else if (arg.equals(EXTRA_VALUE_DISABLEWAKELOCK)){
					Log.i(TAG, "Disable wake lock.");
					
				}else if (arg.equals(EXTRA_VALUE_ENABLEWAKELOCK)){
					Log.i(TAG, "Enable wake lock.");
				}
				else if (arg.equals(EXTRA_VALUE_DISABLESUSPEND)){
					Log.i(TAG, "Disable suspend.");
				}
				else if (arg.equals(EXTRA_VALUE_ENABLESUSPEND)){
					Log.i(TAG, "Enable suspend.");
				}
				else if (arg.equals(EXTRA_VALUE_SCANNER_ON)){
					Log.i(TAG, "Scanner on.");
					
					// Same scanner calls as the broadcast path, on the shared handle.
					mScanLib.openScanner();
				}
				else if (arg.equals(EXTRA_VALUE_SCANNER_OFF)){
					Log.i(TAG, "Scanner off.");
					mScanLib.closeScanner();
				}
				else if (arg.equals(EXTRA_VALUE_TRIGGER_ENABLE)){
					Log.i(TAG, "Trigger enable.");
					mScanLib.setTriggerKeyEnable(ScannerLibrary.CONSTANT.TRIGGERKEY.ENABLE);
				}
				else if (arg.equals(EXTRA_VALUE_TRIGGER_DISABLE)){
					Log.i(TAG, "Trigger disable.");
					mScanLib.setTriggerKeyEnable(ScannerLibrary.CONSTANT.TRIGGERKEY.DISABLE);
				}
				else{
					Log.i(TAG, "Unknown command.");
				}
			}
		}
		// START_STICKY is returned on every path, so the system restarts the service after killing
		// it.
		return ret;
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.i(TAG, "onBind");
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.i(TAG, "onUnbind");
		return super.onUnbind(intent);
	}

    /**
     * Each action is tested with a separate if rather than else-if. An intent carries one action,
     * so at most one block runs. The receiver uses mContext and mScanLib of the enclosing service.
     */
    public BroadcastReceiver CASIOAndroidAddonsReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
				// The backup battery status is only logged; a RemoteException from the status call
				// is printed and ignored.
				Information info = new Information();
				try {
					String backbatsts = info.getBackupBatteryStatus();
					Log.i(TAG, "onReceive ACTION_BATTERY_CHANGED : Backup Battery=" + backbatsts);
				} catch (RemoteException re) {
					re.printStackTrace();
				}
			}
			if (action.equals(ACTION_CASIO_REBOOT)) {
				Log.i(TAG, "Reboot.");
				// Same reboot as the command path, reached through the application context's
				// PowerManager.
				PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
				pm.reboot("CASIOAndroidAddons");
			}
			if (action.equals(ACTION_CASIO_SHUTDOWN)) {
				Log.i(TAG, "Shutdown.");
				Intent intent_shutdown = new Intent(ACTION_REQUEST_SHUTDOWN);
				intent_shutdown.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Starts the activity from the service's context, which is why NEW_TASK is set.
				mContext.startActivity(intent_shutdown);
			}
			if (action.equals(ACTION_CASIO_SCANNER_ON)) {
				Log.i(TAG, "Scanner on.");
				mScanLib.openScanner();
			}
			if (action.equals(ACTION_CASIO_SCANNER_OFF)) {
				Log.i(TAG, "Scanner off.");
				mScanLib.closeScanner();
			}
			if (action.equals(ACTION_CASIO_TRIGGER_ENABLE)) {
				Log.i(TAG, "Trigger enable.");
				mScanLib.setTriggerKeyEnable(ScannerLibrary.CONSTANT.TRIGGERKEY.ENABLE);
			}
			if (action.equals(ACTION_CASIO_TRIGGER_DISABLE)) {
				Log.i(TAG, "Trigger disable.");
				mScanLib.setTriggerKeyEnable(ScannerLibrary.CONSTANT.TRIGGERKEY.DISABLE);
			}
		}
    };
}
