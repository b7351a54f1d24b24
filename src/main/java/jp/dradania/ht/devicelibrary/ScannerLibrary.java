/*
 * Wraps the device's ScanManager barcode engine in an API whose public methods return CONSTANT int
 * codes or plain values instead of throwing. Each call creates the engine objects it needs on
 * first use. Many calls ask Information for the model name or part number to decide whether a
 * feature applies, then translate library constants to engine values and back, through switch
 * tables or symbologyTable. openScanner and closeScanner block: they register one shared
 * DecodeStateCallback that writes the volatile g_state, poll it until a target state or a
 * per-model timeout, then unregister. Symbology methods index symbologyTable by the
 * CONSTANT.SYMBOLOGY number minus one, so each validates the number with checkSymbology first.
 */
package jp.dradania.ht.devicelibrary;

import android.os.RemoteException;
import android.util.Log;

import device.common.DecodeResult;
import device.common.DecodeStateCallback;
import device.common.EngineConfig;
import device.sdk.Information;
import device.sdk.ScanManager;

import java.lang.reflect.Field;

/**
 * デバイスに内蔵されたスキャナをコントロールするクラスです．
 * 
 */
public class ScannerLibrary {
	//Module
	private ScanManager mScanManager;
	/**
	 * Created lazily by getmInformation and used only for the model-name and part-number lookups
	 * in checkDevice and checkDeviceModel.
	 */
	private Information mInformation;
	/**
	 * One DecodeResult is kept and refilled on every getScanResult call; ScanResult.value is
	 * assigned its decodeValue reference, and no copy is made in this class.
	 */
	private DecodeResult mDecodeResult;
	/**
	 * Built once by getmStateCallback and registered only while openScanner or closeScanner is
	 * polling; g_state is its only output.
	 */
	private DecodeStateCallback mStateCallback;

	//Device
	private String device_ITG400 = "IT-G400";
	/**
	 * checkDevice returns exactly this string, or the one above, when the model name starts with
	 * it, so callers compare the result against these fields with equals.
	 */
	private String device_DTX400 = "DT-X400";
	/**
	 * Matched as a prefix of Information.getPartNumber in checkDeviceModel; image, light and
	 * centering features return ERROR_UNSUPPORTED when it matches, and the laser swing and
	 * highlight features return it when it does not.
	 */
	private String deviceModel_DTX400Laser = "DT-X400-10";

	//Variable
	private volatile int g_state;
	/**
	 * Row 0 holds library IDs 1 to 23 and row 1 holds the engine symbology value in the same
	 * column, so CONSTANT.SYMBOLOGY n maps to symbologyTable[1][n - 1]. For example CODE128 (4)
	 * reads index 3 and gives engine value 13. Row 1 has 24 columns, one more than there are
	 * constants; its last value, 58, is also written by setSymbologyEnable for UPCE and ALL. Each
	 * engine value in row 1 appears once, which lets the reverse lookup stop at the first match.
	 */
	private int[][] symbologyTable = { 
			{ 1,2,3,4,5,6,7,8,9,10,11,12,13,14,
					15,16,17,18,19,20,21,22,23,23 },
			{ 3,10,11,13,15,16,18,19,21,25,26,24,62,64,33,34,
					38,40,42,45,49,56,57,58 } };

	/**
	 * APIで利用する定数をまとめたクラスです．
	 *
	 */
	public static class CONSTANT {
		/**
		 * API実行後の戻り値の意味です．
		 */
		public static class RETURN {
			/** 成功 */
			public static final int SUCCESS = 0;
			/** デバイス/OSが非対応/未実装 */
			public static final int ERROR_UNSUPPORTED = -1;
			/** パラメータ不正 */
			public static final int ERROR_PARAMETER = -2;
			/** スキャナが開いていない */
			public static final int ERROR_NOTOPENED = -3;
		}

		/**
		 * スキャナの状態を制御するのに使います．
		 *
		 */
		public static class CONTROL {
			/** トリガを離す上記トリガOFFと同じ効果 */
			public static final int TRIGGER_OFF = 0;
			/** ソフトウェアトリガとして動作．連続スキャンは安定しない */
			public static final int TRIGGER_ON = 1;
		}

		/**
		 * 照射モードを設定するのに使います．
		 *
		 */
		public static class LIGHT_MODE {
			/** 常時OFF ライトOFFモード */
			public static final int ALL_OFF = 0;
			/** 照準LEDのみON */
			public static final int AIMER_ON = 1;
			/** 照射LEDのみON（センタリングなどの時に利用） 照準LEDは非点灯 */
			public static final int ILLUMINATION_ON = 2;
			/** 読み取り時に照準ON+照射LEDが光るモード */
			public static final int ALL_ON = 3;
		}

		/**
		 * レーザーの振り幅を設定するのに使います．
		 *
		 */
		public static class SWING_WIDTH {
			/** 番号が大きくなるに従って細かくなる。スキャンタイム長い */
			public static final int MAX = 0;
			/**
			 * setLaserSwingWidth does not pass these through unchanged: WIDE, MIDDLE and NARROW
			 * are sent as engine angles 3, 2 and 1, which reverses their order, while MAX stays 0.
			 * getLaserSwingWidth undoes the same mapping.
			 */
			public static final int WIDE = 1;
			public static final int MIDDLE = 2;
			public static final int NARROW = 3;
		}

		/**
		 * レーザーのハイライト表示を設定するのに使います．
		 *
		 */
		public static class LASER_HIGHLIGHT_MODE {
			/** 無効 */
			public static final int DISABLE = 0;
			/** 有効 */
			public static final int ENABLE = 1;
		}

		/**
		 * センタリングモードを設定するのに使います．
		 *
		 */
		public static class CENTERING_WINDOW_MODE {
			/** 無効 */
			public static final int DISABLE = 0;
			/** 有効 */
			public static final int ENABLE = 1;
		}

		/**
		 * 報知状態を設定するのに使います．
		 *
		 */
		public static class NOTIFICATION {
			/**
			 * The SOUND, VIBRATOR and LED groups reuse the same numbers and are each accepted only
			 * by their own setter. For sound and vibration, FAIL_ON and SUCCESS_ON select which of
			 * two engine settings is cleared: beep file paths for sound, intervals for vibration.
			 */
			public static final int SOUND_ALL_OFF = 0;
			public static final int SOUND_FAIL_ON = 1;
			public static final int SOUND_SUCCESS_ON = 2;
			public static final int SOUND_ALL_ON = 3;
			public static final int VIBRATOR_ALL_OFF = 0;
			public static final int VIBRATOR_FAIL_ON = 1;
			public static final int VIBRATOR_SUCCESS_ON = 2;
			public static final int VIBRATOR_ALL_ON = 3;
			public static final int LED_OFF = 0;
			public static final int LED_ON = 1;
		}

		/**
		 * 各フラグのON,OFFを設定するのに使います．
		 *
		 */
		public static class SYMBOLOGY_PARAMETER {
			/**
			 * Passed unchanged as the engine enable flag by setSymbologyEnable, which rejects
			 * every other value, and returned by getSymbologyEnable only when the engine reports 0
			 * or 1.
			 */
			public static final int DISABLE = 0;
			public static final int ENABLE = 1;
		}

		/**
		 * 出力方法を設定するのに使います．
		 *
		 */
		public static class OUTPUT {
			/** クリップボード 人による確認（ペースト）が必要 */
			public static final int CLIP = 0;
			/** キーイベント 他のアプリも無条件にキーイベント受け取ってしまうので気をつけて */
			public static final int KEY = 1;
			/** ユーザー カスタムレシーバーをAndroidManifest.xmlに記述し，受け取る */
			public static final int USER = 2;
		}

		/**
		 * 付加コードを設定するのに使います．
		 *
		 */
		public static class SUFFIX {
			/**
			 * These are library codes, not terminator values: setSuffix sends 0, 5, 3 and 6 for
			 * them, and getSuffix maps those four engine values back.
			 */
			public static final int NONE = 0;
			public static final int LF = 1;
			public static final int TAB = 2;
			public static final int TAB_LF = 3;
		}

		/**
		 * 反転スキャン設定を設定するのに使います．
		 *
		 */
		public static class INVERSE {
			/**
			 * These match the engine's inverse 1D mode numbers, but setInverseMode still switches
			 * on each one, so any other input returns ERROR_PARAMETER instead of reaching the
			 * engine.
			 */
			public static final int DISABLE = 0;
			public static final int ENABLE = 1;
			public static final int AUTO = 2;
		}

		/**
		 * トリガの感知を設定するのに使います．
		 *
		 */
		public static class TRIGGERKEY {
			/**
			 * Sent unchanged to aDecodeSetTriggerEnable; getTriggerKeyEnable reports any engine
			 * value other than 0 or 1 as ERROR_UNSUPPORTED.
			 */
			public static final int DISABLE = 0;
			public static final int ENABLE = 1;
		}

		/**
		 * トリガの動作モードを設定するのに使います．
		 *
		 */
		public static class TRIGGER_MODE {
			/** 通常モード． 同一バーコードは連続で出力されない */
			public static final int NORMAL = 0;
			/** 連続読み取りモード. 同一コードでも連続で出力される */
			public static final int CONTINUOUS = 1;
			/** 複数コード読み取りモード. 設定した個数だけコードを読み取る */
			public static final int MULTI_STEP = 2;
			/** パッケージ読み取りモード 同一コードを複数回読み取る（読み取りに失敗しにくい）しかし出力に時間がかかる */
			public static final int PACKAGE = 3;
		}

		/**
		 * バーコードのシンボロジを指定するの使います．
		 *
		 */
		public static class SYMBOLOGY {
			/**
			 * Values 1 to 23 are symbologyTable column numbers plus one. checkSymbology finds
			 * valid values by reflecting over the public int fields of this class, so a new
			 * constant here passes validation at once and needs a matching table column.
			 */
			public static final int AZTEC = 1;
			public static final int CODABAR = 2;
			public static final int CODABLOCKF = 3;
			public static final int CODE128 = 4;
			public static final int CODE32 = 5;
			public static final int CODE39 = 6;
			public static final int CODE93 = 7;
			public static final int COMPOSITE = 8;
			public static final int DATAMATRIX = 9;
			public static final int EAN13 = 10;
			public static final int EAN8 = 11;
			public static final int GS1_128 = 12;
			public static final int GS1_DATABAR = 13;
			public static final int HANXIN = 14;
			public static final int ITF = 15;
			public static final int ISBT = 16;
			public static final int MAXICODE = 17;
			public static final int MICRO_PDF = 18;
			public static final int MSI = 19;
			public static final int PDF417 = 20;
			public static final int QR = 21;
			public static final int UPCA = 22;
			public static final int UPCE = 23;
			/**
			 * ALL is also a public int field, so checkSymbology accepts it. setSymbologyEnable
			 * treats it as a loop over all symbologies; every other symbology method rejects it
			 * explicitly before indexing the table, where 999 - 1 would be out of range.
			 */
			public static final int ALL = 999;
		}
	}

	/**
	 * 読み取ったバーコードの情報を格納します．
	 *
	 */
	public static class ScanResult {
		/** バーコードのデータ */
		public byte[] value;

		/** バーコードのデータ長 */
		public int length;

		/** AIMID */
		public byte aimID;

		/** modifiyのデータ */
		public byte aimModifier;

		/** バーコードの種別 */
		public String symbologyName;

		/** バーコードの種別 */
		public int symbologyID;

		/** バーコードの読み取りに掛かった時間 */
		public int time;

		/**
		 * Called by getScanResult before the new decode is copied in, so no field keeps a value
		 * from an earlier read; symbologyName becomes an empty string here, although the failure
		 * branch there sets it to null.
		 */
		private void clear() {
			this.symbologyID = 0;
			this.length = 0;
			this.time = 0;
			this.value = null;
			this.aimID = 0;
			this.aimModifier = 0;
			this.symbologyName = "";
		}
	}

	/**
	 * Creates the engine wrapper on first use. Many methods call this once and then use
	 * mScanManager directly, so those later references rely on this call having run earlier in the
	 * same method.
	 */
	private ScanManager getmScanManager() {
		if (mScanManager == null) {
			mScanManager = new ScanManager();
		}
		return mScanManager;
	}

	/**
	 * Lazily created on first model or part-number lookup and then reused by every device check.
	 */
	private Information getmInformation() {
		if (mInformation == null) {
			mInformation = new Information();
		}
		return mInformation;
	}

	/**
	 * Lazily created for getScanResult, which must call this before it reads the mDecodeResult
	 * field directly.
	 */
	private DecodeResult getmDecodeResult() {
		if (mDecodeResult == null) {
			mDecodeResult = new DecodeResult();
		}
		return mDecodeResult;
	}

	/**
	 * Builds the callback only once; openScanner and closeScanner register this same instance, so
	 * it must stay free of per-call state beyond g_state.
	 */
	private DecodeStateCallback getmStateCallback() {
		if (mStateCallback == null) {
			mStateCallback = new DecodeStateCallback() {
				@Override
				public void onChangedState(int state) {
					super.onChangedState(state);
					// openScanner and closeScanner clear g_state before registering this callback,
					// and their polling loops then see only the states reported since.
					g_state = state;
				}
			};
		}
		return mStateCallback;
	}

	//IT-G400 or DT-X400 or undefined
	private String checkDevice() {
		// Reduces the model name to one of the two prefix fields or "undefined". If getModelName
		// throws RemoteException, ret stays empty and matches neither field, so callers take their
		// unsupported branch.
		String ret = "";
		try {
			ret = getmInformation().getModelName();
			ret = ret.startsWith(device_ITG400) ? device_ITG400
					: ret.startsWith(device_DTX400) ? device_DTX400
							: "undefined";
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return ret;
	}

	//DT-X400 Laser or undefined
	private String checkDeviceModel() {
		// Same pattern as checkDevice, for the part number: the result is the laser prefix field
		// or "undefined", and it stays empty when the RemoteException is caught.
		String ret = "";
		try {
			ret = getmInformation().getPartNumber();
			ret = ret.startsWith(deviceModel_DTX400Laser) ? deviceModel_DTX400Laser
					: "undefined";
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return ret;
	}

	//Check symbologyTable
	private boolean checkSymbology(int symbology) {
		// Compares the argument with the value of every public int field of CONSTANT.SYMBOLOGY.
		// The result is true for 1 to 23 and for ALL (999), and false for 0, 24 or any negative
		// number. Because it uses reflection, it costs a full field scan on every call.
		for (Field mField : CONSTANT.SYMBOLOGY.class.getFields()) {
			try {
				// int.class.toString() is "int", so only primitive int fields are compared.
				if (mField.getType().toString().equals("int")) {
					if (symbology == new Integer(mField.get(null).toString())
							.intValue()) {
						return true;
					}
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	//Convert ScanManager symType => ScannerLibrary.CONSTANT.SYMBOLOGY
	private int change_symType_to_symbologyID(int symType) {
		// symType 0 gives 0 directly without scanning the fields, and getScanResult passes that
		// through as the symbology ID.
		int ret = 0;
		if (symType == 0) {
			ret = 0;
		} else {
			// Walks every constant except ALL and compares its row-1 engine value with symType.
			// Engine value 13 matches CODE128, whose column index is 3, so ret becomes 4. Because
			// the row-1 values are distinct, the field order from getFields does not change the
			// result.
			for (Field mField : CONSTANT.SYMBOLOGY.class.getFields()) {
				try {
					if (mField.getType().toString().equals("int")) {
						int symbologyID = new Integer(mField.get(null)
								.toString());
						// 999 is skipped because index 998 is out of range. Index 23, 58, is
						// reached by no constant and is checked after the loop.
						if (symbologyID != CONSTANT.SYMBOLOGY.ALL
								&& symType == symbologyTable[1]
										[symbologyID - 1]) {
							ret = symbologyID;
							// Each successful mapping is written at error level under the tag
							// "change".
							Log.e("change", String.valueOf(symType) + "to"
									+ String.valueOf(ret));
							break;
						}
					}
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
			// Row 0 gives the ID of the last column (58, UPCE). A symType in no column gives 0.
			if (ret == 0 && symType == symbologyTable[1][23]) {
				ret = symbologyTable[0][23];
			}
		}
		return ret;
	}

	/**
	 * スキャナアプリを起動します．<br>
	 * onCreate() や onResume() などでアプリの前面表示の準備が整った後に呼んでください．<br>
	 * Application に IAS インテントが発行されている場合，スキャナが正常に起動できないことがあります．<br>
	 * スキャナが既に開いている場合は，このAPI の呼び出しは無視されます．<br>
	 * <p>
	 * <b>[DT-X400の場合]</b><br>
	 * 処理はブロッキングされます<br>
	 * 5.0秒間経ってもオープンされない場合，処理を抜ける<br>
	 *
	 * <p>
	 * <b>[DT-X400 Laser の場合]</b><br>
	 * 処理はブロッキングされます<br>
	 * 5.0秒間経ってもオープンされない場合，処理を抜ける<br>
	 *
	 * <p>
	 * <b>[IT-G400の場合]</b><br>
	 * 処理はブロッキングされます<br>
	 * 2.0秒間経ってもオープンされない場合，処理を抜ける<br>
	 *
	 * @return	実行結果のコード
	 * @exception
	 * @see     {@link CONSTANT.RETURN}
	 */
	public int openScanner() {
		
		// Picks the open timeout by model: 2000 ms for the first prefix and 5000 ms for the
		// second. Any other model, or a failed lookup, returns ERROR_UNSUPPORTED before the engine
		// is touched.
		int timeout_ms = 0;

		// checkDevice is run again in the else-if, so the model lookup can happen twice per call.
		if (checkDevice().equals(device_ITG400)) {
			timeout_ms = 2000;
		} else if (checkDevice().equals(device_DTX400)) {
			timeout_ms = 5000;
		} else {
			return CONSTANT.RETURN.ERROR_UNSUPPORTED;

		}
		// start_ms is taken before the enable query, so the possible 300 ms wait below counts
		// against the timeout.
		long start_ms = System.currentTimeMillis();

		// A value of 1 means the scanner is already open, the same test isScannerOpen uses. In
		// that case no request is sent and SUCCESS is returned at once.
		int ret = getmScanManager().aDecodeGetDecodeEnable();

		// A -2 from the query adds a 300 ms pause. Since -2 is not 1, the enable polling below
		// still runs afterwards.
		if (ret == -2) {
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		if (ret != 1) {
			// The callback is registered before the first enable request, so a state change caused
			// by that request reaches g_state. A state left from an earlier open is cleared first.
			g_state = 0;
			mScanManager.aRegisterDecodeStateCallback(getmStateCallback());
			// Each pass sleeps and then re-sends enable(1), so the request is repeated until the
			// callback reports state 2 or the elapsed time reaches timeout_ms. With the 2000 ms
			// timeout and 50 ms sleeps, that is at most about 40 requests.
			while (g_state != 2) {
				if ((System.currentTimeMillis() - start_ms) >= timeout_ms) {
					break;
				}
				try {
					// While the callback reports state 10 or 11, the pause grows to 200 ms, so
					// enable requests are sent four times less often.
					if (g_state == 10 || g_state == 11) {
						Thread.sleep(200);
					} else {
						Thread.sleep(50);
					}
					mScanManager.aDecodeSetDecodeEnable(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Only an elapsed time strictly over timeout_ms is logged. The method returns SUCCESS
			// whether or not state 2 arrived, so a caller that needs certainty checks
			// isScannerOpen afterwards.
			if ((System.currentTimeMillis() - start_ms) > timeout_ms) {
				Log.e("ScannerLibrary",
						"opening timeout!"
								+ String.valueOf(System.currentTimeMillis()
										- start_ms));
			}
			// Unregistering ends g_state updates until the next open or close. mStateCallback is
			// non-null here because getmStateCallback ran above.
			mScanManager.aUnregisterDecodeStateCallback(mStateCallback);
		}
		return CONSTANT.RETURN.SUCCESS;
	}

	/**
	 * スキャナアプリを停止します．<br>
	 * onPause() や onDestory() の呼び出しに先行してアプリがバックグランドに移行する前に呼んでください．<br>
	 *
	 *<p>
	 * <b>[DT-X400 の場合]</b><br>
	 * 処理はブロッキングされます<br>
	 * 2.0秒間経ってもクローズされない場合，処理を抜けます<br>
	 *
	 * <p>
	 * <b>[DT-X400 Laser の場合]</b><br>
	 * 処理はブロッキングされます<br>
	 * 2.0秒間経ってもクローズされない場合，処理を抜けます<br>
	 *
	 * <p>
	 * <b>[IT-G400の場合]</b><br>
	 * 処理はブロッキングされます<br>
	 * 1.0秒間経ってもクローズされない場合，処理を抜けます<br>
	 *
	 * @return	実行結果のコード
	 * @exception
	 * @see     {@link CONSTANT.RETURN}
	 */
	public int closeScanner() {
		// Picks the close timeout by model: 1000 ms for the first prefix and 2000 ms for the
		// second. Any other model returns ERROR_UNSUPPORTED without querying the engine.
		int timeout_ms = 0;
		if (checkDevice().equals(device_ITG400)) {
			timeout_ms = 1000;
		} else if (checkDevice().equals(device_DTX400)) {
			timeout_ms = 2000;
		} else {
			return CONSTANT.RETURN.ERROR_UNSUPPORTED;
		}
		long start_ms = System.currentTimeMillis();

		// The enable state is read before the callback is registered; only a positive value leads
		// to a disable request below.
		int ret = getmScanManager().aDecodeGetDecodeEnable();

		// The callback is registered before the disable request, so the state change to 4 is not
		// missed. A state left from an earlier close is cleared first.
		g_state = 0;
		mScanManager.aRegisterDecodeStateCallback(getmStateCallback());

		// A positive state sends disable(0) and waits; 0 or another negative value skips straight
		// to unregistering, and -2 is also logged.
		if (ret > 0) {
			mScanManager.aDecodeSetDecodeEnable(0);
			// Polls every 50 ms until the callback reports state 4 or the timeout passes, which is
			// at most about 20 checks for 1000 ms. Unlike openScanner, disable is sent only once
			// before the loop.
			while (true) {
				if (g_state == 4) {
					break;
				}
				if ((System.currentTimeMillis() - start_ms) >= timeout_ms) {
					break;
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if ((System.currentTimeMillis() - start_ms) > timeout_ms) {
				Log.e("ScannerLibrary",
						"closing timeout! "
								+ String.valueOf(System.currentTimeMillis()
										- start_ms));
			}
		} else if (ret == -2) {
			Log.e("ScannerLibrary", "skip closing!");
		}
		// Runs on every path past the model check, because registration above happens whatever ret
		// was.
		mScanManager.aUnregisterDecodeStateCallback(mStateCallback);
		return CONSTANT.RETURN.SUCCESS;
	}

	/**
	 * スキャナが立ち上がっているか判断します．<br>
	 *
	 * @return 立ち上がっている場合true
	 * @exception
	 * @see
	 */
	public boolean isScannerOpen() {
		// Only an engine value of exactly 1 counts as open; 0, -2 and any other value give false.
		boolean ret = false;
		if (getmScanManager().aDecodeGetDecodeEnable() == 1) {
			ret = true;
		}
		return ret;
	}

	/**
	 * 設定可能な項目をすべてデフォルトに戻します．<br>
	 * このAPIはスキャナオープン中にも利用できます．<br>
	 *
	 * @return 実行結果のコード
	 * @exception
	 * @see
	 */
	public int setDefaultAll() {
		// Returns SUCCESS without checking anything; the engine call's outcome is not examined.
		getmScanManager().aDecodeSetDefaultAll();
		return CONSTANT.RETURN.SUCCESS;
	}

	/**
	 * バージョンのデータを渡します．
	 *
	 * @return バージョンのデータ ※データが長いため保持は推奨されません．使う直前に取得することを推奨します．
	 * @exception
	 * @see
	 */
	public String getAPIVersion() {
		//DT-X400Laser -> just call aDecodeAPIGetVersion()
		//others -> call both, and connect by "/"
		String ret = "";
		// The laser part number gets only the numeric engine API version as text. Every other
		// device gets the string version, a slash, and then the numeric version.
		if (checkDeviceModel().equals(deviceModel_DTX400Laser)) {
			ret = String.valueOf(getmScanManager().aDecodeAPIGetVersion());
		} else {
			ret = getmScanManager().aDecodeGetAPIVersion();
			ret += "/";
			ret += String.valueOf(mScanManager.aDecodeAPIGetVersion());
		}

		return ret;
	}

	/**
	 * モジュールバージョンのデータを渡します．
	 *
	 * @return モジュールバージョンのデータ ※データが長いため保持は推奨されません．使う直前に取得することを推奨します．
	 * @exception
	 * @see
	 */
	public String getModuleVersion() {
		// Returns the engine's module version string unchanged, with no device check.
		String ret = getmScanManager().aDecodeGetModuleVersion();
		return ret;
	}

	/**
	 * バーコードの読み取り結果を取得します．<br>
	 * このAPIは，スキャナが立ち上がっていても利用できます．<br>
	 * 読み取りデータが存在しない場合は値を返しません<br>
	 *
	 * @param mScanResult ScanResultのサブクラス<br>
	 *                    終了後データが入っています
	 * @return 実行結果のコード
	 * @exception
	 * @see     {@link CONSTANT.RETURN}
	 */
	public int getScanResult(ScanResult mScanResult) {
		// A null holder is rejected before the shared DecodeResult is touched.
		if (mScanResult == null) {
			return CONSTANT.RETURN.ERROR_PARAMETER;
		}
		//get result or not
		getmDecodeResult().recycle();
		getmScanManager().aDecodeGetResult(mDecodeResult);

		// clear runs first, so every field of the holder is written by this call, even those the
		// copy below does not set.
		mScanResult.clear();
		mScanResult.length = mDecodeResult.decodeLength;
		mScanResult.time = mDecodeResult.decodeTimeMillisecond;
		mScanResult.value = mDecodeResult.decodeValue;
		mScanResult.aimID = mDecodeResult.letter;
		mScanResult.aimModifier = mDecodeResult.modifier;
		mScanResult.symbologyName = mDecodeResult.symName;
		// The engine symType is mapped back to a CONSTANT.SYMBOLOGY value; an engine value found
		// in no table column gives 0.
		mScanResult.symbologyID = change_symType_to_symbologyID(mDecodeResult.symType);
		//Clear the result when the read failed
		if (mScanResult.symbologyName.equals("READ_FAIL") ||
				mScanResult.symbologyName.equals("READ FAIL") ||//for safe
				mScanResult.symbologyName.equals("SCAN AGAIN") ||
				mScanResult.length == 0) {
			// Reached for any failure name or a zero length. The holder is reset so callers can
			// test length == 0 or value == null, and the time field is kept while SUCCESS is still
			// returned.
			mScanResult.length = 0;
			mScanResult.value = null;
			mScanResult.aimID = 0;
			mScanResult.aimModifier = 0;
			mScanResult.symbologyName = null;
			mScanResult.symbologyID = 0;
		}

		return CONSTANT.RETURN.SUCCESS;
	}

	/**
	 * 読み取り時のLED発報状態を設定できます．<br>
	 * このAPIはスキャナオープン中にも利用できます．<br>
	 *
	 * @param status 報知状態（CONSTANT.NOTIFICATIONを利用）
	 * @return 実行結果のコード
	 * @exception
	 * @see     {@link CONSTANT.NOTIFICATION}
	 */
	public int setNotificationLED(int status) {
		// Only LED_OFF and LED_ON reach the engine, as 0 and 1; any other value returns
		// ERROR_PARAMETER with no change.
		switch (status) {
			case CONSTANT.NOTIFICATION.LED_OFF:
				getmScanManager().aDecodeSetLedEnable(0);
				break;
			case CONSTANT.NOTIFICATION.LED_ON:
				getmScanManager().aDecodeSetLedEnable(1);
				break;
			default:
				return CONSTANT.RETURN.ERROR_PARAMETER;
		}
		return CONSTANT.RETURN.SUCCESS;
	}

	/**
	 * 読み取り時のLED発報状態を取得できます．<br>
	 * このAPIはスキャナオープン中にも利用できます．<br>
	 *
	 * @return 実行結果のコード
	 * 設定値DISABLEの時0
	 *  設定値ENABLEの時1
	 * @exception
	 * @see     {@link CONSTANT.NOTIFICATION}
	 */
	public int getNotificationLED() {
		int ret = 0;
		// Engine values 0 and 1 map to LED_OFF and LED_ON; anything else is returned as
		// ERROR_UNSUPPORTED (-1), which the caller must tell apart from the LED codes.
		switch (getmScanManager().aDecodeGetLedEnable()) {
			case 0:
				ret = CONSTANT.NOTIFICATION.LED_OFF;
				break;
			case 1:
				ret = CONSTANT.NOTIFICATION.LED_ON;
				break;
			default:
				ret = CONSTANT.RETURN.ERROR_UNSUPPORTED;
				break;
		}
		return ret;
	}

	/**
	 * 読み取り時のバイブレーション発報状態を設定できます．<br>
	 * このAPIはスキャナオープン中にも利用できます．<br>
	 *
	 * @param status 報知状態（CONSTANT.NOTIFICATIONを利用）
	 * @return 実行結果のコード
	 * @exception
	 * @see     {@link CONSTANT.NOTIFICATION}
	 */
	public int setNotificationVibrator(int status) {
		// Per-outcome vibration is stored as intervals: 300 turns a kind on and 0 turns it off.
		// The master enable is 1 whenever at least one kind is on.
		switch (status) {
			case CONSTANT.NOTIFICATION.VIBRATOR_ALL_OFF:
				getmScanManager().aDecodeSetVibratorEnable(0);
				mScanManager.aDecodeSetVibratorFailInterval(0);
				mScanManager.aDecodeSetVibratorSuccessInterval(0);
				break;
			case CONSTANT.NOTIFICATION.VIBRATOR_FAIL_ON:
				getmScanManager().aDecodeSetVibratorEnable(1);
				mScanManager.aDecodeSetVibratorFailInterval(300);
				mScanManager.aDecodeSetVibratorSuccessInterval(0);
				break;
			case CONSTANT.NOTIFICATION.VIBRATOR_SUCCESS_ON:
				getmScanManager().aDecodeSetVibratorEnable(1);
				mScanManager.aDecodeSetVibratorFailInterval(0);
				mScanManager.aDecodeSetVibratorSuccessInterval(300);
				break;
			case CONSTANT.NOTIFICATION.VIBRATOR_ALL_ON:
				getmScanManager().aDecodeSetVibratorEnable(1);
				mScanManager.aDecodeSetVibratorFailInterval(300);
				mScanManager.aDecodeSetVibratorSuccessInterval(300);
				break;
			default:
				return CONSTANT.RETURN.ERROR_PARAMETER;
		}
		return CONSTANT.RETURN.SUCCESS;
	}

	/**
	 * 読み取り時のバイブレーション発報状態を取得できます．<br>
	 * このAPIはスキャナオープン中にも利用できます．<br>
	 *
	 * @return 実行結果のコード
	 * @exception
	 * @see     {@link CONSTANT.NOTIFICATION}
	 */
	public int getNotificationVibrator() {
		int ret = 0;
		switch (getmScanManager().aDecodeGetVibratorEnable()) {
			case 0:
				ret = CONSTANT.NOTIFICATION.VIBRATOR_ALL_OFF;
				break;
			case 1:
				// Decodes the interval pair with the success interval checked first. Success 0
				// gives FAIL_ON, else fail 0 gives SUCCESS_ON, else ALL_ON; so enable 1 with both
				// intervals 0 also reads as FAIL_ON.
				if (mScanManager.aDecodeGetVibratorSuccessInterval() == 0) {
					ret = CONSTANT.NOTIFICATION.VIBRATOR_FAIL_ON;
				} else if (mScanManager.aDecodeGetVibratorFailInterval() == 0) {
					ret = CONSTANT.NOTIFICATION.VIBRATOR_SUCCESS_ON;
				} else {
					ret = CONSTANT.NOTIFICATION.VIBRATOR_ALL_ON;
				}
				break;
			default:
				ret = CONSTANT.RETURN.ERROR_UNSUPPORTED;
				break;
		}
		return ret;
	}

	/**
	 * 読み取り時の音発報状態を設定できます．<br>
	 * このAPIはスキャナオープン中にも利用できます．<br>
	 *
	 * @param status 報知状態（CONSTANT.NOTIFICATIONを利用）
	 * @return 実行結果のコード
	 * @exception
	 * @see     {@link CONSTANT.NOTIFICATION}
	 */
	public int setNotificationSound(int status) {
		// Per-outcome sound is stored as beep file paths: an empty path silences that outcome, and
		// the system scanner WAV files enable it, with the master beep flag set whenever one path
		// is set.
		switch (status) {
			case CONSTANT.NOTIFICATION.SOUND_ALL_OFF:
				getmScanManager().aDecodeSetBeepEnable(0);
				mScanManager.aDecodeSetBeepFailFile("");
				mScanManager.aDecodeSetBeepSuccessFile("");
				break;
			case CONSTANT.NOTIFICATION.SOUND_FAIL_ON:
				getmScanManager().aDecodeSetBeepEnable(1);
				mScanManager.
						aDecodeSetBeepFailFile("/system/media/audio/scanner/ScanFail.wav");
				mScanManager.
						aDecodeSetBeepSuccessFile("");
				break;
			case CONSTANT.NOTIFICATION.SOUND_SUCCESS_ON:
				getmScanManager().aDecodeSetBeepEnable(1);
				mScanManager.
						aDecodeSetBeepFailFile("");
				mScanManager.
						aDecodeSetBeepSuccessFile("/system/media/audio/scanner/ScanSuccess.wav");
				break;
			case CONSTANT.NOTIFICATION.SOUND_ALL_ON:
				getmScanManager().aDecodeSetBeepEnable(1);
				mScanManager.
						aDecodeSetBeepFailFile("/system/media/audio/scanner/ScanFail.wav");
				mScanManager.
						aDecodeSetBeepSuccessFile("/system/media/audio/scanner/ScanSuccess.wav");
				break;
			default:
				return CONSTANT.RETURN.ERROR_PARAMETER;
		}
		return CONSTANT.RETURN.SUCCESS;
	}

	/**
	 * 読み取り時の音発報状態を取得できます．<br>
	 * このAPIはスキャナオープン中にも利用できます．<br>
	 *
	 * @return 実行結果のコード
	 * @exception
	 * @see     {@link CONSTANT.NOTIFICATION}
	 */
	public int getNotificationSound() {
		int ret = 0;
		switch (getmScanManager().aDecodeGetBeepEnable()) {
			case 0:
				ret = CONSTANT.NOTIFICATION.SOUND_ALL_OFF;
				break;
			case 1:
				// Mirrors getNotificationVibrator: an empty success file gives FAIL_ON, otherwise
				// an empty fail file gives SUCCESS_ON, otherwise ALL_ON. Both comparisons call
				// equals on the engine's returned strings.
				if (mScanManager.
						aDecodeGetBeepSuccessFile().equals("")) {
					ret = CONSTANT.NOTIFICATION.SOUND_FAIL_ON;
				} else if (mScanManager.
						aDecodeGetBeepFailFile().equals("")) {
					ret = CONSTANT.NOTIFICATION.SOUND_SUCCESS_ON;
				} else {
					ret = CONSTANT.NOTIFICATION.SOUND_ALL_ON;
				}
				break;
			default:
				ret = CONSTANT.RETURN.ERROR_UNSUPPORTED;
				break;
		}
		return ret;
	}

	/**
	 * バーコード読み取り時の照準のLEDの点灯状態を制御できます．<br>
	 * ※この機能はDT-X400 and IT-G400だけです
	 * ALL_OFFを選択した場合，照準LEDは点灯そせず，読み取りも行いません．
	 *
	 * @param mode 点灯モード
	 * @return 実行結果のコード
	 * @exception
	 * @see     {@link CONSTANT.LIGHT_MODE}
	 */
	public int setLightMode(int mode) {
		// Laser units have no light modes here; the part-number check comes before argument
		// validation, so on them even invalid modes return ERROR_UNSUPPORTED.
		if (checkDeviceModel().equals(deviceModel_DTX400Laser)) {
			return CONSTANT.RETURN.ERROR_UNSUPPORTED;
		}
		// Library and engine light-mode numbers are the same, 0 to 3, but each is switched on
		// explicitly so other values return ERROR_PARAMETER.
		switch (mode) {
			case CONSTANT.LIGHT_MODE.ALL_OFF:
				getmScanManager().aDecodeImageSetLightMode(0);
				break;
			case CONSTANT.LIGHT_MODE.AIMER_ON:
				getmScanManager().aDecodeImageSetLightMode(1);
				break;
			case CONSTANT.LIGHT_MODE.ILLUMINATION_ON:
				getmScanManager().aDecodeImageSetLightMode(2);
				break;
			case CONSTANT.LIGHT_MODE.ALL_ON:
				getmScanManager().aDecodeImageSetLightMode(3);
				break;
			default:
				return CONSTANT.RETURN.ERROR_PARAMETER;
		}
		return CONSTANT.RETURN.SUCCESS;
	}

	/**
	 * 現在の照準のLEDの点灯状態を取得できます．<br>
	 * このAPIはスキャナオープン中にも利用できます．<br>
	 *
	 * @return 実行結果のコード
	 * @exception
	 * @see     {@link CONSTANT.LIGHT_MODE}
	 */
	public int getLightMode() {
		int ret = 0;

		if (checkDeviceModel().equals(deviceModel_DTX400Laser)) {
			return CONSTANT.RETURN.ERROR_UNSUPPORTED;
		}
		// Engine values 0 to 3 map back one to one; any other value is reported as
		// ERROR_UNSUPPORTED.
		switch (getmScanManager().aDecodeImageGetLightMode()) {
			case 0:
				ret = CONSTANT.LIGHT_MODE.ALL_OFF;
				break;
			case 1:
				ret = CONSTANT.LIGHT_MODE.AIMER_ON;
				break;
			case 2:
				ret = CONSTANT.LIGHT_MODE.ILLUMINATION_ON;
				break;
			case 3:
				ret = CONSTANT.LIGHT_MODE.ALL_ON;
				break;
			default:
				ret = CONSTANT.RETURN.ERROR_UNSUPPORTED;
				break;
		}
		return ret;
	}

	/**
	 * 画像撮影時のデータサイズを取得できます<br>
	 * スキャナオープン中にはキャプチャ画像のデータのみを提供し，<br>
	 * スキャナオフ時にはデバイスの撮影スペックの上限値を提供します．<br>
	 * DT-X400 or IT-G400で利用できます．<br>
	 *
	 * @return キャプチャ分のデータ・サイズ
	 * @exception
	 * @see
	 */
	public int getImageDataSize() {
		// Starts at -1, equal to ERROR_UNSUPPORTED, which is what a closed scanner on an unmatched
		// model returns.
		int ret = -1;

		if (checkDeviceModel().equals(deviceModel_DTX400Laser)) {
			return CONSTANT.RETURN.ERROR_UNSUPPORTED;
		}
		// Only 0 counts as closed here; any other value, including -2, reads the live engine
		// configuration.
		if (getmScanManager().aDecodeGetDecodeEnable() == 0) {
			if (checkDevice().equals(device_ITG400)) {
				ret = 532480;//(1024x520 * 1)
			} else if (checkDevice().equals(device_DTX400)) {
				ret = 1024000;//(1280x800 * 1)
			}
		} else {
			EngineConfig config = new EngineConfig();
			getmScanManager().aDecodeGetEngineConfig(config);
			// One byte per pixel, columns times rows, the same formula behind the fixed
			// closed-scanner sizes: 1024 × 520 = 532480.
			ret = config.imagerCols * config.imagerRows;
		}
		return ret;
	}

	/**
	 * 画像撮影をして，画像データの取得を行います．<br>
	 * DT-X400 or IT-G400で利用できます．<br>
	 * このAPIはスキャナオープン中のみ利用できます．<br>
	 *
	 * @param buff バッファに対象の画像が格納されます
	 * @return 実行結果のコード
	 * 失敗した場合，エラーコードが返ります．
	 * @exception
	 * @see     {@link CONSTANT.RETURN,getImageDataSize()}
	 */
	public int captureImage(byte[] buff) {
		if (checkDeviceModel().equals(deviceModel_DTX400Laser)) {
			return CONSTANT.RETURN.ERROR_UNSUPPORTED;
		}
		// The image path needs an open scanner, checked after the laser test and before the buffer
		// checks.
		if (getmScanManager().aDecodeGetDecodeEnable() == 0) {
			return CONSTANT.RETURN.ERROR_NOTOPENED;
		}
		if (buff == null) {
			return CONSTANT.RETURN.ERROR_PARAMETER;
		} else {
			// Buffers above the fixed upper bound are rejected and logged. No lower bound against
			// getImageDataSize is checked here, so sizing is left to the caller.
			if (buff.length > 1039360) {
				Log.e("[SCN]", "Error. Buffer size is too large." + String.valueOf(buff.length));
				return CONSTANT.RETURN.ERROR_PARAMETER;
			}
		}
		// Records whether the beep was on, so it is turned back on afterwards only in that case.
		boolean isBeepOn = false;


		//Mute the beep while capturing
		if (mScanManager.aDecodeGetBeepEnable() == 1) {
			isBeepOn = true;
			mScanManager.aDecodeSetBeepEnable(0);

		}

		// The scan image mode is set to 1 for the capture and set back to 0 right after it,
		// whatever code the capture returned.
		mScanManager.aDecodeSetScanImageMode(1);//Video Mode

		int ret = mScanManager.aDecodeImageCapture(buff);


		mScanManager.aDecodeSetScanImageMode(0);//OnShot
		if (isBeepOn) {
			mScanManager.aDecodeSetBeepEnable(1);


		}

		// The engine's capture result is returned unchanged, so its values share the int range
		// with CONSTANT.RETURN.
		return ret;
	}

	/**
	 * 画像ストリームに必要なサイズを渡します．
	 *
	 * @return ストリーム用のバッファサイズ
	 * @exception
	 * @see     {@link CONSTANT.RETURN, readStream()}
	 */
	public int getStreamDataSize() {
		// The stream frame is half the capture size in each dimension: 512 × 260 = 133120 is a
		// quarter of 532480. As in getImageDataSize, -1 remains for a closed scanner on an
		// unmatched model.
		int ret = -1;

		if (checkDeviceModel().equals(deviceModel_DTX400Laser)) {
			return CONSTANT.RETURN.ERROR_UNSUPPORTED;
		}
		if (getmScanManager().aDecodeGetDecodeEnable() == 0) {
			if (checkDevice().equals(device_ITG400)) {
				ret = 133120;//(512 * 260 * 1)
			} else if (checkDevice().equals(device_DTX400)) {
				ret = 256000;//(640 * 400 * 1)
			}
		} else {
			EngineConfig config = new EngineConfig();
			getmScanManager().aDecodeGetEngineConfig(config);
			// Integer division halves each dimension before multiplying: 1280 / 2 × 800 / 2 = 640
			// × 400 = 256000. An odd column or row count loses its remainder.
			ret = (config.imagerCols / 2) * (config.imagerRows / 2);//画像データは縦・横半分に
		}
		return ret;
	}

	/**
	 * 画像ストリームを開始します．
	 *
	 * @return 実行結果のコード
	 * @exception
	 * @see     {@link CONSTANT.RETURN}
	 */
	public int startStream() {
		if (checkDeviceModel().equals(deviceModel_DTX400Laser)) {
			return CONSTANT.RETURN.ERROR_UNSUPPORTED;
		}
		// Mode 1 is set before init and start; stopStream reverses the sequence by stopping the
		// stream first and then restoring mode 0.
		getmScanManager().aDecodeSetScanImageMode(1);//Video Mode
		mScanManager.aDecodeImageStreamInit();
		mScanManager.aDecodeImageStreamStart();
		return CONSTANT.RETURN.SUCCESS;
	}

	/**
	 * 画像ストリームを読み出します．
	 *
	 * @param buff バッファに対象の画像が格納されます
	 * @return 実行結果のコード
	 * 失敗した場合，エラーコードが返ります．
	 * @exception
	 * @see     {@link CONSTANT.RETURN,startStream()}
	 */
	public int readStream(byte[] buff) {
		if (checkDeviceModel().equals(deviceModel_DTX400Laser)) {
			return CONSTANT.RETURN.ERROR_UNSUPPORTED;
		}
		if (buff == null) {
			return CONSTANT.RETURN.ERROR_PARAMETER;
		} else {
			// The minimum size is recomputed by getStreamDataSize on every read, which re-queries
			// the part number, the model and the engine state.
			if (buff.length < getStreamDataSize()) {
				Log.e("[SCN]", "Error. Buffer size is too small.");
				return CONSTANT.RETURN.ERROR_PARAMETER;
			}
		}

		return getmScanManager().aDecodeImageStreamRead(buff);
	}

	/**
	 * 画像ストリームを終了します．<br>
	 *
	 * @return 実行結果のコード
	 * @exception
	 * @see     {@link CONSTANT.RETURN}
	 */
	public int stopStream() {
		if (checkDeviceModel().equals(deviceModel_DTX400Laser)) {
			return CONSTANT.RETURN.ERROR_UNSUPPORTED;
		}
		// The stream is stopped before mode 0 is restored, the reverse of the order in
		// startStream.
		getmScanManager().aDecodeImageStreamStop();
		mScanManager.aDecodeSetScanImageMode(0);//OnShot
		return CONSTANT.RETURN.SUCCESS;
	}

	/**
	 * バーコード読み取り時のコントロールコードの状態を設定できます．<br>
	 * ※記号に紐付くコントロールコードすべてがON/OFFとなります。<br>
	 * ※このAPIはスキャナオープン中にも利用できます．<br>
	 *
	 * @param symbology バーコードの記号（CONSTANT.SYMBOLOGYを利用）
	 * @param status 読み取り状態（CONSTANT.SYMBOLOGY_PARAMETERを利用）
	 * @return 実行結果のコード
	 * @exception
	 * @see     {@link CONSTANT.SYMBOLOGY_PARAMETER,CONSTANT.SYMBOLOGY}
	 */
	public int setSymbologyEnable(int symbology, int status) {
		//ParameterCheck
		if (checkSymbology(symbology) == false) {
			return CONSTANT.RETURN.ERROR_PARAMETER;
		} else if (status != CONSTANT.SYMBOLOGY_PARAMETER.DISABLE && status != CONSTANT.SYMBOLOGY_PARAMETER.ENABLE) {
			return CONSTANT.RETURN.ERROR_PARAMETER;
		}

		// A single symbology writes its row-1 engine value. UPCE also writes 58, the extra last
		// table value, so both engine entries move together.
		if (symbology != CONSTANT.SYMBOLOGY.ALL) {
			getmScanManager().aDecodeSymSetEnable(
					symbologyTable[1][symbology - 1], status);
			if (symbology == CONSTANT.SYMBOLOGY.UPCE) {
				mScanManager.aDecodeSymSetEnable(58, status);
			}
		} else {
			// ALL walks i from 0 to 998 and lets checkSymbology select 1 to 23, since 999 itself
			// is excluded by the bound. A 100 ms pause follows each of the 23 writes, so the call
			// blocks for at least about 2.3 s.
			for (int i = 0; i < CONSTANT.SYMBOLOGY.ALL; i++) {
				if (checkSymbology(i)) {
					getmScanManager().aDecodeSymSetEnable(
							symbologyTable[1][i - 1], status);
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			// After the loop, 58 is written too, matching what the UPCE branch does for a single
			// symbology.
			mScanManager.aDecodeSymSetEnable(58, status);
		}
		return CONSTANT.RETURN.SUCCESS;
	}

	/**
	 * バーコード読み取り時のコントロールコードの状態を取得できます．<br>
	 * ※このAPIはスキャナオープン中にも利用できます．<br>
	 *
	 * @param symbology バーコードの記号（CONSTANT.SYMBOLOGYを利用）
	 * @return 実行結果のコード
	 * @exception
	 * @see     {@link CONSTANT.SYMBOLOGY, CONSTANT.SYMBOLOGY_PARAMETER}
	 */
	public int getSymbologyEnable(int symbology) {
		// ALL is rejected here because it has no single engine value to read.
		int ret = CONSTANT.RETURN.ERROR_PARAMETER;
		if ((symbology == CONSTANT.SYMBOLOGY.ALL) || (checkSymbology(symbology) == false)) {
			ret = CONSTANT.RETURN.ERROR_PARAMETER;
		} else {
			// Only the main row-1 engine value is read; for UPCE, the extra value 58 written by
			// setSymbologyEnable is not consulted. Engine values other than 0 and 1 come back as
			// ERROR_PARAMETER.
			switch (getmScanManager().aDecodeSymGetEnable(symbologyTable[1][symbology - 1])) {
				case 0:
					ret = CONSTANT.SYMBOLOGY_PARAMETER.DISABLE;
					break;
				case 1:
					ret = CONSTANT.SYMBOLOGY_PARAMETER.ENABLE;
					break;
				default:
					ret = CONSTANT.RETURN.ERROR_PARAMETER;
					break;
			}
		}
		return ret;
	}

	/**
	 * 対象の記号の最大値デフォルト値を取得できます．<br>
	 * 0が帰ってきた場合，対象のバーコードにパラメータの変更ができないことを示す<br>
	 * CONSTANT.RETURN.ERROR_PARAMETERも帰ってくることがあります．<br>
	 * ※このAPIはスキャナオープン中にも利用できます．<br>
	 *
	 * @param symbology バーコードの記号
	 * @return 実行結果のコード
	 * @exception
	 * @see     {@link CONSTANT.SYMBOLOGY, CONSTANT.SYMBOLOGY_PARAMETER}
	 */
	public int getSymbologyMaxDefault(int symbology) {


		// The engine's default maximum is returned unchanged. By the doc above, 0 means the length
		// is not adjustable, which also makes it distinct from the negative error codes.
		if ((symbology == CONSTANT.SYMBOLOGY.ALL) || (checkSymbology(symbology) == false)) {
			return CONSTANT.RETURN.ERROR_PARAMETER;
		} else {

			return getmScanManager().aDecodeSymGetDefaultMax(symbologyTable[1][symbology - 1]);
		}
	}

	/**
	 * 対象の記号の最小値デフォルト値を取得できます．<br>
	 * 0が帰ってきた場合，対象のバーコードにパラメータの変更ができないことを示す<br>
	 * CONSTANT.RETURN.ERROR_PARAMETERも帰ってくることがあります．<br>
	 * ※このAPIはスキャナオープン中にも利用できます．<br>
	 *
	 * @param symbology バーコードの記号
	 * @return 実行結果のコード
	 * @exception
	 * @see     {@link CONSTANT.SYMBOLOGY, CONSTANT.SYMBOLOGY_PARAMETER}
	 */
	public int getSymbologyMinDefault(int symbology) {


		// Same validation and lookup as getSymbologyMaxDefault, reading the default minimum
		// instead.
		if ((symbology == CONSTANT.SYMBOLOGY.ALL) || (checkSymbology(symbology) == false)) {
			return CONSTANT.RETURN.ERROR_PARAMETER;
		} else {

			return getmScanManager().aDecodeSymGetDefaultMin(symbologyTable[1][symbology - 1]);
		}
	}

	/**
	 * 対象の記号の最大値を設定します<br>
	 * 設定後の値が指定値と異なる場合はCONSTANT.RETURN.ERROR_PARAMETERが返ります．<br>
	 * ※このAPIはスキャナオープン中にも利用できます．<br>
	 *
	 * @param symbology バーコードの記号
	 * @param maximum 最大値
	 * @return 実行結果のコード
	 * @exception
	 * @see     {@link CONSTANT.SYMBOLOGY, CONSTANT.SYMBOLOGY_PARAMETER}
	 */
	public int setSymbologyMax(int symbology, int maximum) {


		if ((symbology == CONSTANT.SYMBOLOGY.ALL) || (checkSymbology(symbology) == false)) {
			return CONSTANT.RETURN.ERROR_PARAMETER;
		} else {
			// The write is followed by a read-back; any value the engine did not store exactly as
			// given returns ERROR_PARAMETER, so the range is enforced by the engine rather than
			// here.
			getmScanManager().aDecodeSymSetMax(symbologyTable[1][symbology - 1], maximum);
			if (maximum != mScanManager.aDecodeSymGetMax(
					symbologyTable[1][symbology - 1])) {
				return CONSTANT.RETURN.ERROR_PARAMETER;
			}
		}
		return CONSTANT.RETURN.SUCCESS;
	}

	/**
	 * 対象の記号の最大値を取得します<br>
	 * 0が帰ってきた場合，対象のバーコードにパラメータの変更ができないことを示す<br>
	 * CONSTANT.RETURN.ERROR_PARAMETERも帰ってくることがあります．<br>
	 * ※このAPIはスキャナオープン中にも利用できます．<br>
	 *
	 * @param symbology バーコードの記号
	 * @return 実行結果のコード
	 * @exception
	 * @see     {@link CONSTANT.SYMBOLOGY, CONSTANT.SYMBOLOGY_PARAMETER}
	 */
	public int getSymbologyMax(int symbology) {
		if ((symbology == CONSTANT.SYMBOLOGY.ALL) || (checkSymbology(symbology) == false)) {
			return CONSTANT.RETURN.ERROR_PARAMETER;
		} else {
			return getmScanManager().aDecodeSymGetMax(symbologyTable[1][symbology - 1]);
		}
	}

	/**
	 * 対象の記号の最小値を設定します<br>
	 * 設定後の値が指定値と異なる場合はCONSTANT.RETURN.ERROR_PARAMETERが返ります．<br>
	 * ※このAPIはスキャナオープン中にも利用できます．<br>
	 *
	 * @param symbology バーコードの記号
	 * @param mimimum 最小値
	 * @return 実行結果のコード
	 * @exception
	 * @see     {@link CONSTANT.SYMBOLOGY, CONSTANT.SYMBOLOGY_PARAMETER}
	 */
	public int setSymbologyMin(int symbology, int mimimum) {

		if ((symbology == CONSTANT.SYMBOLOGY.ALL) || (checkSymbology(symbology) == false)) {
			return CONSTANT.RETURN.ERROR_PARAMETER;
		} else {
			// The same write-then-verify sequence as setSymbologyMax, applied to the minimum.
			getmScanManager().aDecodeSymSetMin(symbologyTable[1][symbology - 1], mimimum);
			if (mimimum != mScanManager.aDecodeSymGetMin(symbologyTable[1][symbology - 1])) {
				return CONSTANT.RETURN.ERROR_PARAMETER;
			}
		}

		return CONSTANT.RETURN.SUCCESS;
	}

	/**
	 * 対象の記号の最小値を取得します<br>
	 * 0が帰ってきた場合，対象のバーコードにパラメータの変更ができないことを示す<br>
	 * CONSTANT.RETURN.ERROR_PARAMETERも帰ってくることがあります．<br>
	 * ※このAPIはスキャナオープン中にも利用できます．<br>
	 *
	 * @param symbology バーコードの記号
	 * @return 実行結果のコード
	 * @exception
	 * @see     {@link CONSTANT.SYMBOLOGY, CONSTANT.SYMBOLOGY_PARAMETER}
	 */
	public int getSymbologyMin(int symbology) {

		if ((symbology == CONSTANT.SYMBOLOGY.ALL) || (checkSymbology(symbology) == false)) {
			return CONSTANT.RETURN.ERROR_PARAMETER;
		} else {
			return getmScanManager().aDecodeSymGetMin(symbologyTable[1][symbology - 1]);
		}
	}

	/**
	 * 対象の記号の特殊パラメータを設定します<br>
	 * プロパティ番号が対象の記号のプロパティ数以上の場合，<br>
	 * CONSTANT.RETURN.ERROR_PARAMETERが返ります．<br>
	 * プロパティ番号はデバイス・記号によって異なります．詳しくはマニュアルを参照してください<br>
	 * ※このAPIはスキャナオープン中にも利用できます．<br>
	 *
	 * @param symbology バーコードの記号
	 * @param property バーコードの記号のプロパティ番号
	 * @param value 設定値
	 * @return 実行結果のコード
	 * @exception
	 * @see     {@link CONSTANT.SYMBOLOGY, CONSTANT.SYMBOLOGY_PARAMETER}
	 */
	public int setSymbologyProperty(int symbology, int property, int value) {
		// The property index must be below the engine's local property count for the mapped
		// symbology, so the count is queried on each call before any write.
		if ((symbology == CONSTANT.SYMBOLOGY.ALL) || (checkSymbology(symbology) == false)) {
			return CONSTANT.RETURN.ERROR_PARAMETER;
		} else {
			//プロパティ設定を行うが，まずそのプロパティを持っているかチェックする
			if (property >= getmScanManager().
					aDecodeSymGetLocalPropCount(symbologyTable[1][symbology - 1])) {
				return CONSTANT.RETURN.ERROR_PARAMETER;
			} else {
				//設定値が正しいかはわからないが，とりあえず実行してみる
				mScanManager.
						aDecodeSymSetLocalPropEnable(symbologyTable[1][symbology - 1], property, value);

				return CONSTANT.RETURN.SUCCESS;
			}
		}
	}

	/**
	 * 対象の記号の特殊パラメータを取得します<br>
	 * プロパティ番号が対象の記号のプロパティ数以上の場合，<br>
	 * CONSTANT.RETURN.ERROR_PARAMETERが返ります．<br>
	 * プロパティ番号はデバイス・記号によって異なります．詳しくはマニュアルを参照してください<br>
	 * ※このAPIはスキャナオープン中にも利用できます．<br>
	 *
	 * @param symbology バーコードの記号
	 * @param property バーコードの記号のプロパティ番号
	 * @return 実行結果のコード
	 * @exception
	 * @see     {@link CONSTANT.SYMBOLOGY, CONSTANT.SYMBOLOGY_PARAMETER}
	 */
	public int getSymbologyProperty(int symbology, int property) {
		if ((symbology == CONSTANT.SYMBOLOGY.ALL) || (checkSymbology(symbology) == false)) {
			return CONSTANT.RETURN.ERROR_PARAMETER;
		} else {
			//プロパティ取得を行うが，まずそのプロパティを持っているかチェックする
			if (property >= getmScanManager().
					aDecodeSymGetLocalPropCount(symbologyTable[1][symbology - 1])) {
				return CONSTANT.RETURN.ERROR_PARAMETER;
			} else {
				return getmScanManager().
						aDecodeSymGetLocalPropEnable(symbologyTable[1][symbology - 1], property);
			}
		}
	}

	/**
	 * バーコードの読み取りデータの出力方法を設定します．<br>
	 * ホストデバイスによってスキャナ出力状態は異なります．<br>
	 * 詳しくは開発マニュアルを参考ください．<br>
	 * ※このAPIはスキャナオープン中にも利用できます．<br>
	 *
	 * @param status 読み取りデータの出力方法の設定（CONSTANT.OUTPUTを利用）
	 * @return 実行結果のコード
	 * @exception
	 * @see     {@link CONSTANT.RETURN，CONSTANT.OUTPUT}
	 */
	public int setOutputType(int status) {
		// Library and engine numbering run in opposite directions: CLIP 0 is sent as 2, KEY 1 as 1
		// and USER 2 as 0. getOutputType reverses the same mapping.
		int type = 0;
		switch (status) {
			case CONSTANT.OUTPUT.CLIP:
				type = 2;
				break;
			case CONSTANT.OUTPUT.KEY:
				type = 1;
				break;
			case CONSTANT.OUTPUT.USER:
				type = 0;
				break;
			default:
				return CONSTANT.RETURN.ERROR_PARAMETER;
		}
		getmScanManager().aDecodeSetResultType(type);
		return CONSTANT.RETURN.SUCCESS;
	}

	/**
	 * バーコードの読み取りデータの出力方法を取得できます．<br>
	 * 詳しくは開発マニュアルを参考ください．<br>
	 * ※このAPIはスキャナオープン中にも利用できます．<br>
	 *
	 * @return 実行結果のコード
	 * @exception
	 * @see     {@link CONSTANT.RETURN，CONSTANT.OUTPUT}
	 */
	public int getOutputType() {
		int ret = 0;
		// Engine result types 0 to 2 map back to USER, KEY and CLIP; anything else is reported as
		// ERROR_UNSUPPORTED.
		switch (getmScanManager().aDecodeGetResultType()) {
			case 0:
				ret = CONSTANT.OUTPUT.USER;
				break;
			case 1:
				ret = CONSTANT.OUTPUT.KEY;
				break;
			case 2:
				ret = CONSTANT.OUTPUT.CLIP;
				break;
			default:
				ret = CONSTANT.RETURN.ERROR_UNSUPPORTED;
				break;
		}
		return ret;
	}

	/**
	 * バーコードの読み取りデータに付加するコードを設定します．<br>
	 * ホストデバイスによってスキャナ出力状態は異なります．<br>
	 * 詳しくは開発マニュアルを参考ください．<br>
	 * ※このAPIはスキャナオープン中にも利用できます．<br>
	 *
	 * @param status 読み取りデータの付加コードの設定（CONSTANT.SUFFIXを利用）
	 * @return 実行結果のコード
	 * @exception
	 * @see     {@link CONSTANT.RETURN，CONSTANT.SUFFIX}
	 */
	public int setSuffix(int status) {
		switch (status) {
			case CONSTANT.SUFFIX.NONE:
				getmScanManager().aDecodeSetTerminator(0);
				break;
			case CONSTANT.SUFFIX.LF:
				getmScanManager().aDecodeSetTerminator(5);
				break;
			case CONSTANT.SUFFIX.TAB:
				getmScanManager().aDecodeSetTerminator(3);
				break;
			case CONSTANT.SUFFIX.TAB_LF:
				getmScanManager().aDecodeSetTerminator(6);
				break;
			default:
				return CONSTANT.RETURN.ERROR_PARAMETER;
		}
		return CONSTANT.RETURN.SUCCESS;
	}

	/**
	 * バーコードの読み取りデータの付加コードの状態を取得できます．<br>
	 * 詳しくは開発マニュアルを参考ください．<br>
	 * ※このAPIはスキャナオープン中にも利用できます．<br>
	 *
	 * @return 実行結果のコード
	 * @exception
	 * @see     {@link CONSTANT.RETURN，CONSTANT.SUFFIX}
	 */
	public int getSuffix() {
		int ret = 0;
		// Only the four terminator values that setSuffix writes are recognized; any other engine
		// terminator reads as ERROR_UNSUPPORTED.
		switch (getmScanManager().aDecodeGetTerminator()) {
			case 0:
				ret = CONSTANT.SUFFIX.NONE;
				break;
			case 5:
				ret = CONSTANT.SUFFIX.LF;
				break;
			case 3:
				ret = CONSTANT.SUFFIX.TAB;
				break;
			case 6:
				ret = CONSTANT.SUFFIX.TAB_LF;
				break;
			default:
				ret = CONSTANT.RETURN.ERROR_UNSUPPORTED;
				break;
		}
		return ret;
	}

	/**
	 * 反転スキャンの設定ができます．<br>
	 * ※このAPIはスキャナオープン中にも利用できます．<br>
	 *
	 * @param status 反転スキャン（CONSTANT.INVERSEを利用）
	 * @return 実行結果のコード
	 * @exception
	 * @see     {@link CONSTANT.RETURN，CONSTANT.INVERSE}
	 */
	public int setInverseMode(int status) {
		switch (status) {
			case CONSTANT.INVERSE.DISABLE:
				getmScanManager().aDecodeSetInverse1DMode(0);
				break;
			case CONSTANT.INVERSE.ENABLE:
				getmScanManager().aDecodeSetInverse1DMode(1);
				break;
			case CONSTANT.INVERSE.AUTO:
				getmScanManager().aDecodeSetInverse1DMode(2);
				break;
			default:
				return CONSTANT.RETURN.ERROR_PARAMETER;
		}
		return CONSTANT.RETURN.SUCCESS;
	}

	/**
	 * 現在の反転スキャンの設定を取得できます．<br>
	 *
	 * @return 実行結果のコード
	 * @exception
	 * @see     {@link CONSTANT.RETURN，CONSTANT.INVERSE}
	 */
	public int getInverseMode() {

		int ret = 0;
		// The three engine modes map back one to one; any other value is reported as
		// ERROR_UNSUPPORTED.
		switch (getmScanManager().aDecodeGetInverse1DMode()) {
			case 0:
				ret = CONSTANT.INVERSE.DISABLE;
				break;
			case 1:
				ret = CONSTANT.INVERSE.ENABLE;
				break;
			case 2:
				ret = CONSTANT.INVERSE.AUTO;
				break;
			default:
				ret = CONSTANT.RETURN.ERROR_UNSUPPORTED;
				break;
		}
		return ret;

	}

	/**
	 * トリガキーの有効・無効が設定できます．<br>
	 * ※このAPIはスキャナオープン中にも利用できます．<br>
	 *
	 * @param status トリガキー有効無効（CONSTANT.TRIGGERKEYを利用）
	 * @return 実行結果のコード
	 * @exception
	 * @see     {@link CONSTANT.RETURN，CONSTANT.TRIGGERKEY}
	 */
	public int setTriggerKeyEnable(int status) {
		switch (status) {
			case CONSTANT.TRIGGERKEY.DISABLE:
				getmScanManager().aDecodeSetTriggerEnable(0);
				break;
			case CONSTANT.TRIGGERKEY.ENABLE:
				getmScanManager().aDecodeSetTriggerEnable(1);
				break;
			default:
				return CONSTANT.RETURN.ERROR_PARAMETER;
		}
		return CONSTANT.RETURN.SUCCESS;
	}

	/**
	 * 現在のトリガキーの有効・無効状態を取得できます．<br>
	 * ※このAPIはスキャナオープン中にも利用できます．<br>
	 *
	 * @return 実行結果のコード
	 * @exception
	 * @see     {@link CONSTANT.RETURN，CONSTANT.TRIGGERKEY}
	 */
	public int getTriggerKeyEnable() {
		int ret = 0;
		switch (getmScanManager().aDecodeGetTriggerEnable()) {
			case 0:
				ret = CONSTANT.TRIGGERKEY.DISABLE;
				break;
			case 1:
				ret = CONSTANT.TRIGGERKEY.ENABLE;
				break;
			default:
				ret = CONSTANT.RETURN.ERROR_UNSUPPORTED;
				break;
		}
		return ret;
	}

	/**
	 * トリガキーの動作モードを設定できます．<br>
	 *
	 * @param mode トリガキーの動作設定（CONSTANT.TRIGGER_MODEを利用）
	 * @return 実行結果のコード
	 * @exception
	 * @see     {@link CONSTANT.RETURN，CONSTANT.TRIGGER_MODE}
	 */
	public int setTriggerKeyMode(int mode) {


		// CONTINUOUS is sent as engine mode 2, so engine mode 1 is never written here and
		// getTriggerKeyMode reports it as ERROR_UNSUPPORTED.
		switch (mode) {
			case CONSTANT.TRIGGER_MODE.NORMAL:
				getmScanManager().aDecodeSetTriggerMode(0);
				break;
			case CONSTANT.TRIGGER_MODE.CONTINUOUS:
				getmScanManager().aDecodeSetTriggerMode(2);
				break;
			// MULTI_STEP is written only when the model matches the second prefix; the first
			// prefix and unknown models both return ERROR_UNSUPPORTED.
			case CONSTANT.TRIGGER_MODE.MULTI_STEP:
				//not support on IT-G400
				if (checkDevice().equals(device_ITG400)) {
					return CONSTANT.RETURN.ERROR_UNSUPPORTED;
				} else if (checkDevice().equals(device_DTX400)) {
					getmScanManager().aDecodeSetTriggerMode(3);
				} else {
					return CONSTANT.RETURN.ERROR_UNSUPPORTED;
				}
				break;
			// PACKAGE checks the laser part number before the model name, so a laser unit is
			// refused even when its model name matches the second prefix.
			case CONSTANT.TRIGGER_MODE.PACKAGE:
				//not support on IT-G400 or DT-X400Laser
				if (checkDevice().equals(device_ITG400)) {
					return CONSTANT.RETURN.ERROR_UNSUPPORTED;
				} else if (checkDeviceModel().equals(deviceModel_DTX400Laser)) {
					return CONSTANT.RETURN.ERROR_UNSUPPORTED;
				} else if (checkDevice().equals(device_DTX400)) {
					getmScanManager().aDecodeSetTriggerMode(4);
				} else {
					return CONSTANT.RETURN.ERROR_UNSUPPORTED;
				}
				break;
			default:
				return CONSTANT.RETURN.ERROR_PARAMETER;
		}
		return CONSTANT.RETURN.SUCCESS;
	}

	/**
	 * トリガキーの動作モードを取得できます．<br>
	 *
	 * @return 実行結果のコード
	 * @exception
	 * @see     {@link CONSTANT.RETURN，CONSTANT.TRIGGER_MODE}
	 */
	public int getTriggerKeyMode() {
		int ret = 0;
		switch (getmScanManager().aDecodeGetTriggerMode()) {
			case 0:
				ret = CONSTANT.TRIGGER_MODE.NORMAL;
				break;
			case 2:
				ret = CONSTANT.TRIGGER_MODE.CONTINUOUS;
				break;
			case 3:
				ret = CONSTANT.TRIGGER_MODE.MULTI_STEP;
				break;
			case 4:
				ret = CONSTANT.TRIGGER_MODE.PACKAGE;
				break;
			default:
				ret = CONSTANT.RETURN.ERROR_UNSUPPORTED;
				break;
		}
		return ret;
	}

	/**
	 * トリガキーの動作モードで複数コード読み込みした時の読み込み数を設定できます．<br>
	 * ※DT-X400のみ設定できます．設定できる値は2～10です．<br>
	 * ※このAPIはスキャナオープン中にも利用できます．<br>
	 *
	 * @param num 読み込み数
	 * @return 実行結果のコード
	 * @exception
	 * @see     {@link CONSTANT.RETURN}
	 */
	public int setNumberOfBarcodes(int num) {

		// Only the second model prefix accepts a count, and only from 2 to 10 inclusive;
		// out-of-range counts return ERROR_PARAMETER without reaching the engine.
		if (checkDevice().equals(device_ITG400)) {
			return CONSTANT.RETURN.ERROR_UNSUPPORTED;
		} else if (checkDevice().equals(device_DTX400)) {
			if (num < 2 || num > 10) {
				return CONSTANT.RETURN.ERROR_PARAMETER;
			}
			getmScanManager().aDecodeSetMultiScanNumber(num);
		} else {
			return CONSTANT.RETURN.ERROR_UNSUPPORTED;
		}
		return CONSTANT.RETURN.SUCCESS;
	}

	/**
	 * トリガキーの動作モードで複数コード読み込みした時の読み込み数を取得できます．<br>
	 * ※該当しない機器の場合はエラーが返ります
	 * このAPIはスキャナオープン中にも利用できます．<br>
	 *
	 * @return 実行結果のコード
	 * @exception
	 * @see     {@link CONSTANT.RETURN}
	 */
	public int getNumberOfBarcodes() {
		if (checkDevice().equals(device_ITG400)) {
			return CONSTANT.RETURN.ERROR_UNSUPPORTED;
		} else if (checkDevice().equals(device_DTX400)) {
			return getmScanManager().aDecodeGetMultiScanNumber();
		} else {
			return CONSTANT.RETURN.ERROR_UNSUPPORTED;
		}
	}

	/**
	 * トリガキーの動作モードで複数コード読み込みした時の読み込み区切り文字を設定できます．<br>
	 * ※該当しない機器の場合はエラーが返ります
	 * このAPIはスキャナオープン中にも利用できます．<br>
	 *
	 * @param sep 区切り文字（0～0x7F）
	 * @return 実行結果のコード
	 * @exception
	 * @see     {@link CONSTANT.RETURN}
	 */
	public int setDelimiter(int sep) {
		if (checkDevice().equals(device_ITG400) ||
				checkDeviceModel().equals(deviceModel_DTX400Laser)) {
			return CONSTANT.RETURN.ERROR_UNSUPPORTED;
		} else if (checkDevice().equals(device_DTX400)) {
			// Limited to 0 through 0x7F so the char cast below keeps the value unchanged.
			if (sep < 0 || sep > 0x7F) {
				return CONSTANT.RETURN.ERROR_PARAMETER;
			}
			getmScanManager().aDecodeSetMultiScanSeparator((char) sep);
		} else {
			return CONSTANT.RETURN.ERROR_UNSUPPORTED;
		}
		return CONSTANT.RETURN.SUCCESS;
	}

	/**
	 * トリガキーの動作モードで複数コード読み込みした時の読み込み区切り文字を取得できます．<br>
	 * ※該当しない機器の場合はエラーが返ります
	 * このAPIはスキャナオープン中にも利用できます．<br>
	 *
	 * @return 実行結果のコード
	 * @exception
	 * @see     {@link CONSTANT.RETURN}
	 */
	public int getDelimiter() {
		if (checkDevice().equals(device_ITG400) ||
				checkDeviceModel().equals(deviceModel_DTX400Laser)) {
			return CONSTANT.RETURN.ERROR_UNSUPPORTED;
		} else if (checkDevice().equals(device_DTX400)) {
			return getmScanManager().aDecodeGetMultiScanSeparator();
		} else {
			return CONSTANT.RETURN.ERROR_UNSUPPORTED;
		}
	}

	/**
	 * トリガキーの動作モードのタイムアウト時間を設定できます．<br>
	 *
	 * @param timeout トリガキーのタイムアウト時間（ミリ秒，1000～10000）
	 * @return 実行結果のコード
	 * @exception
	 * @see     {@link CONSTANT.RETURN}
	 */
	public int setTriggerKeyTimeout(int timeout) {
		// The timeout is in milliseconds, 1000 to 10000 inclusive, and applies on every model
		// since no device check is made.
		if (timeout < 1000 || timeout > 10000) {
			return CONSTANT.RETURN.ERROR_PARAMETER;
		}
		getmScanManager().aDecodeSetTriggerTimeout(timeout);
		return CONSTANT.RETURN.SUCCESS;
	}


	/**
	 * トリガキーの動作モードのタイムアウト時間を取得できます．<br>
	 *
	 * @return 実行結果のコード (単位: ミリ秒）
	 * @exception
	 * @see     {@link CONSTANT.RETURN}
	 */
	public int getTriggerKeyTimeout() {
		// Returned unchanged from the engine, with no device check.
		return getmScanManager().aDecodeGetTriggerTimeout();

	}

	/**
	 * ソフトウェアからトリガのON/OFFを操作します．<br>
	 * このAPIはスキャナオープン中にも利用できます．<br>
	 *
	 * @param mode トリガ状態（CONSTANT.CONTROLを利用）
	 * @return 実行結果のコード
	 * @exception
	 * @see     {@link CONSTANT.RETURN, CONSTANT.CONTROL}
	 */
	public int setTriggerKeyOn(int mode) {
		// Only TRIGGER_OFF and TRIGGER_ON reach the engine, as 0 and 1; other values return
		// ERROR_PARAMETER.
		switch (mode) {
			case CONSTANT.CONTROL.TRIGGER_OFF:
				getmScanManager().aDecodeSetTriggerOn(0);
				break;
			case CONSTANT.CONTROL.TRIGGER_ON:
				getmScanManager().aDecodeSetTriggerOn(1);
				break;
			default:
				return CONSTANT.RETURN.ERROR_PARAMETER;

		}
		return CONSTANT.RETURN.SUCCESS;
	}

	/**
	 * 一定時間スキャナトリガが押されない場合に，スキャナのオートパワーオフを設定できます
	 * つまり一定時間操作（バーコードリーダー利用）しないとスキャナOFF（トリガONでスキャナON）に設定できます．<br>
	 * 時間表記は，0なら無効 あとは秒表記です
	 * ※DT-X400Laserでは未搭載です．<br>
	 *
	 * @param seconds APOの時間設定（秒単位，無効の場合は0）
	 * @return 実行結果のコード
	 * @exception
	 * @see     {@link CONSTANT.RETURN}
	 */
	public int setScannerAPO(int seconds) {
		if (checkDeviceModel().equals(deviceModel_DTX400Laser)) {
			return CONSTANT.RETURN.ERROR_UNSUPPORTED;
		} else {
			// Accepts 0 to 65535 seconds. Zero switches power saving off and still sets the engine
			// timeout to 60; any other value switches it on with that timeout.
			if (seconds < 0 || seconds > 0xFFFF) {
				return CONSTANT.RETURN.ERROR_PARAMETER;
			} else if (seconds == 0) {
				//APO無効
				getmScanManager().aDecodeSetPowerSaveMode(0);
				mScanManager.aDecodeSetPowerSaveTimeOut(60);
			} else {
				//APO有効
				getmScanManager().aDecodeSetPowerSaveMode(1);
				mScanManager.aDecodeSetPowerSaveTimeOut(seconds);
			}
		}

		return CONSTANT.RETURN.SUCCESS;
	}


	/**
	 * スキャナのAPOの現在値を取得できます．<br>
	 * ※DT-X400Laserでは未搭載です．無効時は0
	 *
	 * @return 実行結果のコード
	 * @exception
	 * @see     {@link CONSTANT.RETURN}
	 */
	public int getScannerAPO() {
		if (checkDeviceModel().equals(deviceModel_DTX400Laser)) {
			return CONSTANT.RETURN.ERROR_UNSUPPORTED;
		} else {
			// With power saving off, 0 is reported whatever timeout is stored, so the 60 written
			// on disabling is never returned.
			if (getmScanManager().aDecodeGetPowerSaveMode() == 0) {
				return 0;
			} else if (checkDeviceModel().equals(deviceModel_DTX400Laser)) {
				//Laserの場合は代わりに「60」を出力する
				return 60;
			} else {
				//APO有効
				return getmScanManager().aDecodeGetPowerSaveTimeOut();
			}
		}
	}

	/**
	 * バーコード読み取り時のセンタリングウィンドウを設定できます．<br>
	 * このウィンドウ外のバーコードは読み取らなくする機能です．<br>
	 * ※DT-X400 or IT-G400で利用できます．<br>
	 *
	 * @param status センタリングウィンドウの有効化状態（CONSTANT.CENTERING_WINDOW_MODEを利用）
	 * @return 実行結果のコード
	 * @exception
	 * @see     {@link CONSTANT.CENTERING_WINDOW_MODE}
	 */
	public int setCenteringWindow(int status) {
		if (checkDeviceModel().equals(deviceModel_DTX400Laser)) {
			return CONSTANT.RETURN.ERROR_UNSUPPORTED;
		}
		switch (status) {
			case CONSTANT.CENTERING_WINDOW_MODE.DISABLE:
				getmScanManager().aDecodeSetCenterWindowEnable(0);
				break;
			case CONSTANT.CENTERING_WINDOW_MODE.ENABLE:
				getmScanManager().aDecodeSetCenterWindowEnable(1);
				break;
			default:
				return CONSTANT.RETURN.ERROR_PARAMETER;
		}
		return CONSTANT.RETURN.SUCCESS;
	}

	/**
	 * 現在のバーコード読み取り時のセンタリングウィンドウの設定値を取得できます．<br>
	 *
	 * @return 実行結果のコード
	 * @exception
	 * @see     {@link CONSTANT.CENTERING_WINDOW_MODE}
	 */
	public int getCenteringWindow() {
		if (checkDeviceModel().equals(deviceModel_DTX400Laser)) {
			return CONSTANT.RETURN.ERROR_UNSUPPORTED;
		}
		int ret = 0;
		// Engine values 0 and 1 map to DISABLE and ENABLE; anything else is reported as
		// ERROR_UNSUPPORTED.
		switch (getmScanManager().aDecodeGetCenterWindowEnable()) {
			case 0:
				ret = CONSTANT.CENTERING_WINDOW_MODE.DISABLE;
				break;
			case 1:
				ret = CONSTANT.CENTERING_WINDOW_MODE.ENABLE;
				break;
			default:
				ret = CONSTANT.RETURN.ERROR_UNSUPPORTED;
				break;
		}

		return ret;
	}

	/**
	 * バーコード読み取り時のセンタリングウィンドウの幅を設定できます．<br>
	 * この数値が大きいほど中央とバーコードの読み取り場所の距離の許容値が大きくなります．<br>
	 * ※DT-X400 or IT-G400で利用できます．<br>
	 *
	 * @param size 距離の許容値(mm）（0,1,2...10）
	 * @return 実行結果のコード
	 * @exception
	 * @see     {@link CONSTANT.RETURN}
	 */
	public int setDetectionAreaSize(int size) {
		if (checkDeviceModel().equals(deviceModel_DTX400Laser)) {
			return CONSTANT.RETURN.ERROR_UNSUPPORTED;
		}
		// The size is given in millimetres and sent in tenths, so a size of 3 is sent as 30 and
		// the largest allowed, 10, as 100.
		if (size < 0 || size > 10) {
			return CONSTANT.RETURN.ERROR_PARAMETER;
		}
		//0.1mm = 1でセットする 1mm = 10
		getmScanManager().aDecodeSetCenterWindowTolerance(size * 10);

		return CONSTANT.RETURN.SUCCESS;
	}

	/**
	 * バーコード読み取り時のセンタリングウィンドウの幅の設定値を取得できます．<br>
	 *
	 * @return 実行結果のコード
	 * @exception
	 * @see     {@link CONSTANT.RETURN}
	 */
	public int getDetectionAreaSize() {
		if (checkDeviceModel().equals(deviceModel_DTX400Laser)) {
			return CONSTANT.RETURN.ERROR_UNSUPPORTED;
		}
		//0.1mm = 1でセットする 1mm = 10
		int ret = getmScanManager().aDecodeGetCenterWindowTolerance() / 10;

		// Integer division turns tenths back into millimetres, so a tolerance of 30 reads as 3 and
		// one of 35 would also read as 3.
		return ret;
	}

	/**
	 * レーザーの振り幅を設定できます．<br>
	 * DT-X400 Laserで利用できます．<br>
	 *
	 * @param width （CONSTANT.SWING_WIDTHを利用）
	 * @return 実行結果のコード
	 * @exception
	 * @see     {@link CONSTANT.SWING_WIDTH}
	 */
	public int setLaserSwingWidth(int width) {
		if (checkDeviceModel().equals(deviceModel_DTX400Laser)) {
			// Only the laser part number reaches this switch; the swing widths are translated to
			// engine angles as described at SWING_WIDTH.
			switch (width) {
				case CONSTANT.SWING_WIDTH.MAX:
					getmScanManager().aDecodeSetScanAngle(0);
					break;
				case CONSTANT.SWING_WIDTH.WIDE:
					getmScanManager().aDecodeSetScanAngle(3);
					break;
				case CONSTANT.SWING_WIDTH.MIDDLE:
					getmScanManager().aDecodeSetScanAngle(2);
					break;
				case CONSTANT.SWING_WIDTH.NARROW:
					getmScanManager().aDecodeSetScanAngle(1);
					break;
				default:
					return CONSTANT.RETURN.ERROR_PARAMETER;
			}
			return CONSTANT.RETURN.SUCCESS;
		}
		return CONSTANT.RETURN.ERROR_UNSUPPORTED;
	}

	/**
	 * レーザーの振り幅の設定値を取得できます．<br>
	 *
	 * @return 実行結果のコード (CONSTANT.SWING_WIDTHを利用）
	 * @exception
	 * @see     {@link CONSTANT.SWING_WIDTH}
	 */
	public int getLaserSwingWidth() {

		if (checkDeviceModel().equals(deviceModel_DTX400Laser)) {
			// Angles 0 to 3 map back to library widths; any other angle falls through to
			// ERROR_PARAMETER after the switch.
			switch (getmScanManager().aDecodeGetScanAngle()) {
				case 0: return CONSTANT.SWING_WIDTH.MAX;
				case 1: return CONSTANT.SWING_WIDTH.NARROW;
				case 2: return CONSTANT.SWING_WIDTH.MIDDLE;
				case 3: return CONSTANT.SWING_WIDTH.WIDE;
				default:break;
			}
		} else {
			return CONSTANT.RETURN.ERROR_UNSUPPORTED;
		}
		return CONSTANT.RETURN.ERROR_PARAMETER;
	}

	/**
	 * レーザーのハイライト表示の有無を設定します<br>
	 * DT-X400 Laserで利用できます．<br>
	 *
	 * @param status （CONSTANT.LASER_HIGHLIGHT_MODEを利用）
	 * @return 実行結果のコード
	 * @exception
	 * @see     {@link CONSTANT.LASER_HIGHLIGHT_MODE}
	 */
	public int setLaserHighlightMode(int status) {
		if (checkDeviceModel().equals(deviceModel_DTX400Laser)) {
			// Highlight values go to the engine unchanged as 0 and 1, and only on the laser part
			// number.
			switch (status) {
				case CONSTANT.LASER_HIGHLIGHT_MODE.DISABLE:
					getmScanManager().aDecodeSetLaserFocusEnable(0);
					break;
				case CONSTANT.LASER_HIGHLIGHT_MODE.ENABLE:
					getmScanManager().aDecodeSetLaserFocusEnable(1);
					break;
				default:
					return CONSTANT.RETURN.ERROR_PARAMETER;
			}
			return CONSTANT.RETURN.SUCCESS;
		}
		return CONSTANT.RETURN.ERROR_UNSUPPORTED;
	}

	/**
	 * レーザーのハイライト表示有無の設定値を取得できます．<br>
	 *
	 * @return 実行結果のコード (CONSTANT.LASER_HIGHLIGHT_MODEを利用）
	 * @exception
	 * @see     {@link CONSTANT.LASER_HIGHLIGHT_MODE}
	 */
	public int getLaserHighlightMode() {

		if (checkDeviceModel().equals(deviceModel_DTX400Laser)) {
			// Engine values other than 0 and 1 fall through to the final ERROR_UNSUPPORTED, the
			// same code as non-laser devices.
			switch (getmScanManager().aDecodeGetLaserFocusEnable()) {
				case 0: return CONSTANT.LASER_HIGHLIGHT_MODE.DISABLE;
				case 1: return CONSTANT.LASER_HIGHLIGHT_MODE.ENABLE;
				default: break;
			}
		} else {
			return CONSTANT.RETURN.ERROR_UNSUPPORTED;
		}
		return CONSTANT.RETURN.ERROR_UNSUPPORTED;
	}

	/**
	 * 特殊な設定を行いたいときに利用します．<br>
	 * 利用する値はマニュアルを確認してください<br>
	 * DT-X400 or IT-G400で利用ができます．<br>
	 * このAPIはスキャナオープン中のみ利用できます<br>
	 *
	 * @param command 設定コマンド
	 * @param value 設定値
	 * @return 実行結果のコード
	 * @exception
	 * @see     {@link CONSTANT.RETURN}
	 */
	public int setInternalParameter(int command, int value) {
		// The open check comes before the model check, so a closed scanner reports ERROR_NOTOPENED
		// even on a laser unit.
		if (getmScanManager().aDecodeGetDecodeEnable() == 0) {
			return CONSTANT.RETURN.ERROR_NOTOPENED;
		}

		// Any java.lang.Error thrown while the parameter is set becomes ERROR_UNSUPPORTED;
		// exceptions are not caught by this block.
		try {
			if (checkDeviceModel().equals(deviceModel_DTX400Laser)) {
				return CONSTANT.RETURN.ERROR_UNSUPPORTED;
			} else {
				mScanManager.aDecodeSetParameter(command, value);
			}
		} catch (Error e) {
			//エラーが発生した場合適切な値ではないためエラー扱い
			return CONSTANT.RETURN.ERROR_UNSUPPORTED;
		}

		return CONSTANT.RETURN.SUCCESS;
	}


	/**
	 * 特殊な設定を行いたいときに利用します．<br>
	 * 利用する値はマニュアルを確認してください<br>
	 * 上記の設定とは違いコマンドを直接送ります．<br>
	 * DT-X400 Laserで利用ができます．<br>
	 * このAPIはスキャナオープン中のみ利用できます<br>
	 *
	 * @param command 設定コマンド
	 * @return 実行結果のコード
	 * @exception
	 * @see     {@link CONSTANT.RETURN}
	 */
	public int setInternalParameter(byte[] command) {
		if (getmScanManager().aDecodeGetDecodeEnable() == 0) {
			return CONSTANT.RETURN.ERROR_NOTOPENED;
		}

		// The raw command bytes are forwarded only on the laser part number, the opposite of the
		// int overload.
		if (checkDeviceModel().equals(deviceModel_DTX400Laser)) {
			mScanManager.aDecodeSendArbitraryCommand(command);
		} else {
			return CONSTANT.RETURN.ERROR_UNSUPPORTED;
		}

		return CONSTANT.RETURN.SUCCESS;
	}

	/**
	 * 特殊な設定の値を取得したいときに利用します．<br>
	 * 利用する値はマニュアルを確認してください<br>
	 * このAPIはスキャナオープン中のみ利用できます<br>
	 *
	 * @param command 設定コマンド
	 * @return 設定値，または実行結果のコード
	 * @exception
	 * @see     {@link CONSTANT.RETURN}
	 */
	public int getInternalParameter(int command) {
		// No model check is made. A successful read returns the raw parameter value, which shares
		// the int range with the error codes, so a stored -1 or -3 cannot be told apart from them.
		if (getmScanManager().aDecodeGetDecodeEnable() == 0) {
			return CONSTANT.RETURN.ERROR_NOTOPENED;
		}
		//エラーが発生した場合，ERROR_UNSUPPORTEDが返る
		try {
			return mScanManager.aDecodeGetParameter(command);
		} catch (Error e) {
			return CONSTANT.RETURN.ERROR_UNSUPPORTED;
		}
	}

}
