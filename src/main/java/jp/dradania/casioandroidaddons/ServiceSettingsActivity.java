/*
 * Settings screen for the power key service. The activity only places SettingsFragment as its
 * content. The fragment loads the preference XML and keeps the time list enabled only while the
 * disable switch is on. When either setting changes it sends ACTION_CASIO_PREFERENCE_CHANGE, and
 * CASIOAccessibilityService then re-reads both values. The change listener is attached in onResume
 * and removed in onPause, so changes made while paused send no broadcast.
 */
package jp.dradania.casioandroidaddons;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.util.Log;

public class ServiceSettingsActivity extends Activity {
    private static final String TAG = "CASIOSettings";

    public static class SettingsFragment extends PreferenceFragment
                                implements SharedPreferences.OnSharedPreferenceChangeListener {
        private static final String TAG = "CASIOFragment";
        /**
         * Must equal CASIOAccessibilityService.ACTION_CASIO_PREFERENCE_CHANGE, or the service is
         * never told of changes.
         */
        public static final String ACTION_CASIO_PREFERENCE_CHANGE = "casio.intent.action.PREFERENCE_CHANGE";

        public SwitchPreference  switch_pwrenable = null;
        public ListPreference    list_pwrtime;
        /**
         * Set in onAttach and cleared in onDetach; the broadcast is only sent while it is
         * non-null.
         */
        private Context rootContext = null;

        /**
         * Must match the keys the service reads from the default preferences file, named package
         * name plus "_preferences".
         */
        private static final String KEY_PREF_SWITCH_PWRENABLE = "switch_pwrenable";
        private static final String KEY_PREF_LIST_PWRTIME = "list_pwrtime";


        public SettingsFragment() {
        }

        public void onAttach(Context context) {
            Log.d(TAG, "onAttach");
            super.onAttach(context);
            rootContext = context;
        }

        public void onDetach() {
            Log.d(TAG, "onDetach");
            rootContext = null;
            super.onDetach();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            Log.d(TAG, "onCreate");
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.accessibilityservice_settings);

            switch_pwrenable = (SwitchPreference)findPreference(KEY_PREF_SWITCH_PWRENABLE);
            list_pwrtime = (ListPreference)findPreference(KEY_PREF_LIST_PWRTIME);
            // The time list is editable only while the switch is on; if the switch is not found,
            // only an error is logged.
            if (switch_pwrenable != null) {
                if (switch_pwrenable.isChecked()) {
                    list_pwrtime.setEnabled(true);
                } else {
                    list_pwrtime.setEnabled(false);
                }
            }else {
                Log.e(TAG, "findPreference error! switch_pwrenable is null.");
            }
        }

        @Override
        public void onResume(){
            Log.d(TAG, "onResume");
            super.onResume();
            getPreferenceScreen().getSharedPreferences()
                    .registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onPause(){
            Log.d(TAG, "onPause");
            super.onPause();
            getPreferenceScreen().getSharedPreferences()
                    .unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onDestroy(){
            Log.d(TAG, "onDestroy");
            super.onDestroy();
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            Log.d(TAG, "onSharedPreferenceChanged");
            boolean timepwr_changed = false;
            // The switch already holds the new value when this runs, so the list's enabled state
            // follows it.
            if (key.equals(KEY_PREF_SWITCH_PWRENABLE)) {
                if (switch_pwrenable.isChecked()) {
                    list_pwrtime.setEnabled(true);
                } else {
                    list_pwrtime.setEnabled(false);
                }
                timepwr_changed = true;
            }
            if (key.equals(KEY_PREF_LIST_PWRTIME)) {
                timepwr_changed = true;
            }
            // A change to either key sends the broadcast with no extras; the service reloads both
            // values from the shared file itself.
            if (timepwr_changed) {
                // Send Broadcast
                Intent broadCastIntent = new Intent(ACTION_CASIO_PREFERENCE_CHANGE);
                if(rootContext != null) {
                    rootContext.sendBroadcast(broadCastIntent);
                } else {
                    Log.d(TAG, "Can't sendBroadcast! rootContext is null.");
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Replacing android.R.id.content makes the fragment fill the activity's whole content
        // area.
        getFragmentManager().beginTransaction().replace(android.R.id.content,
                new SettingsFragment()).commit();
    }

    @Override
    public void onResume(){
        Log.d(TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onPause(){
        Log.d(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onDestroy(){
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }

}
