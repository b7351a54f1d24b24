/*
 * Registers the app's default shared-preferences file, named from the package name plus
 * "_preferences", with Android's backup framework. onCreate adds the helper under one key, and the
 * base class then hands every backup and restore to that helper.
 */
package jp.dradania.casioandroidaddons;

import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;
import android.util.Log;

public class CASIOAddonsBackupAgent extends BackupAgentHelper{
	public static final String TAG = "CasioAddonsBackup";
	/**
	 * Key that tags this helper's data in the backup set; restore finds the data again only under
	 * the same key.
	 */
	static final String MY_PREFS_BACKUP_KEY = "casioaddonsprefs";
    @Override
    public void onCreate()
    {
    	Log.d(TAG , "onCreate");
        super.onCreate();
 
        // データ保存先として、パッケージ名を含むファイルを指定する
        // ヘルパーにより、バックアップキーとファイルが関連づけられる
        SharedPreferencesBackupHelper helper =
                new SharedPreferencesBackupHelper(this, getPackageName() + "_preferences");
 
        // ヘルパーの登録
        addHelper(MY_PREFS_BACKUP_KEY, helper);
    }
    @Override
    public void onDestroy()
    {
    	Log.d(TAG , "onDestroy");
        super.onDestroy();
    }


}
