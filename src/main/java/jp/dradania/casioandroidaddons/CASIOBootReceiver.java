/*
 * Starts the command service whenever it fires, ignoring the intent's action and extras.
 */
package jp.dradania.casioandroidaddons;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CASIOBootReceiver extends BroadcastReceiver {

	private static final String TAG = "CASIOBootReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {

		Log.i(TAG, "onReceive");
		context.startService(new Intent(context, CASIOAndroidAddons.class));
	}
}
