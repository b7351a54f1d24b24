/*
 * Opens the settings activity and drives its fragment's two preferences. The switch starts off and
 * the time list starts disabled, with value "1" and entry values "0" to "3". Checking the switch
 * enables the list and unchecking disables it. Every change to either preference broadcasts the
 * action the accessibility service reloads its settings on, so the test counts those broadcasts
 * cumulatively after each step.
 */
package jp.dradania.casioandroidaddons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceSettingsActivityTest {

    /**
     * Scans every broadcast the app has sent so far, so the count only grows and each step expects
     * one more.
     */
    private static int preferenceChanges(Application app) {
        int count = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            count += CASIOAccessibilityService.ACTION_CASIO_PREFERENCE_CHANGE.equals(intent.getAction()) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void settingsEnableListWithSwitchAndBroadcastChanges() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceSettingsActivity activity = Robolectric.setupActivity(ServiceSettingsActivity.class);
        // The activity places the fragment in android.R.id.content through the framework
        // FragmentManager, which is where it is looked up.
        ServiceSettingsActivity.SettingsFragment fragment = (ServiceSettingsActivity.SettingsFragment)
                activity.getFragmentManager().findFragmentById(android.R.id.content);

        assertFalse(fragment.switch_pwrenable.isChecked());
        assertFalse(fragment.list_pwrtime.isEnabled());
        assertEquals("1", fragment.list_pwrtime.getValue());
        assertEquals(List.of("0", "1", "2", "3"), List.of(fragment.list_pwrtime.getEntryValues()));

        fragment.switch_pwrenable.setChecked(true);
        // idle() lets the change listener's work finish before the list state and broadcast count
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment.list_pwrtime.isEnabled());
        assertEquals(1, preferenceChanges(app));

        // Changing the list value broadcasts on its own, even with the switch unchanged.
        fragment.list_pwrtime.setValue("2");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, preferenceChanges(app));

        fragment.switch_pwrenable.setChecked(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(fragment.list_pwrtime.isEnabled());
        assertEquals(3, preferenceChanges(app));
    }
}
