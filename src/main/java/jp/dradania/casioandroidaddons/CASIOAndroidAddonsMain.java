/*
 * Launcher activity that starts the command service if it is not already running and tells the
 * user the outcome. onCreate loads the layout and resources, then onPostCreate looks for the
 * service by class name among the running services. If the service is absent, it starts it and
 * shows a non-cancelable dialog whose OK button closes the activity. If the service is found, it
 * shows a toast and finishes at once.
 */
package jp.dradania.casioandroidaddons;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.util.List;

public class CASIOAndroidAddonsMain extends Activity {

    public static final String TAG = "CASIOAndroidAddonsMain";
	public Resources myRes;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen);
        myRes = getResources();
    }
    @Override
    protected void onPostCreate(Bundle savedInstanceState){
    	Log.i(TAG, "onPostCreate");
    	super.onPostCreate(savedInstanceState);
    	
    	boolean bStartService = false;

    	ActivityManager actMan = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
    	// Integer.MAX_VALUE asks for every entry. Newer Android versions return only the caller's
    	// own services, which still covers this package's service.
    	List<RunningServiceInfo> ServiceInfo = actMan.getRunningServices(Integer.MAX_VALUE);
    	for(RunningServiceInfo item : ServiceInfo){
    		// Compares the fully qualified class name, case-insensitively.
    		if (item.service.getClassName().equalsIgnoreCase(CASIOAndroidAddons.class.getName())){
    			bStartService = true;
    			break;
    		}
    	}

    	if (!bStartService){
        	startService(new Intent(this,CASIOAndroidAddons.class));
    		// The negative text is null, so the dialog offers only the OK button.
    		showDialog(myRes.getString(R.string.dlgtitle),
    				myRes.getString(R.string.dlgmessage),
    				myRes.getString(R.string.dlgok),
    				null);
    	}
    	else{
    		Toast.makeText(this, myRes.getString(R.string.allreadystart), Toast.LENGTH_SHORT).show();
    		finish();
    	}
     }
    /**
     * Builds an alert in which either button is left out when its text is null. The positive
     * button finishes the activity, while the negative one only dismisses the dialog. It is not
     * cancelable, so Back or an outside touch cannot close it.
     */
    public void showDialog( String strtitle, String text , String strPos ,  String strNeg ){
		AlertDialog.Builder ad = new AlertDialog.Builder(this);

		ad.setCancelable(false);
		ad.setTitle( strtitle );
		ad.setMessage( text );

		if( null != strPos ){
			ad.setPositiveButton( strPos , new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	finish();
               }
            });
		}

		if( null != strNeg ){
			ad.setNegativeButton( strNeg , new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
               }
            });
		}
		ad.show();
	}
	
    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
    }
}
