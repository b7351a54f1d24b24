/*
 * Launching the main activity either starts the CASIOAndroidAddons service or, if the activity
 * manager already lists it as running, shows a toast and finishes without starting anything. In
 * the first case, the service is built from the recorded start intent and a start command is run
 * on it. The test then checks the dialog's texts and confirms that its OK button finishes the
 * activity.
 */
package jp.dradania.casioandroidaddons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CASIOAndroidAddonsMainTest {

    @Test
    public void launchStartsServiceAndShowsDialog() {
        CASIOAndroidAddonsMain main = Robolectric.setupActivity(CASIOAndroidAddonsMain.class);

        Application app = RuntimeEnvironment.getApplication();
        // Robolectric only records the start request, so the service is then created and started
        // from that intent by hand before the dialog is checked.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CASIOAndroidAddons.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(CASIOAndroidAddons.class, started).create().startCommand(0, 1);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        String title = shadowOf(dialog).getTitle().toString();
        String message = shadowOf(dialog).getMessage().toString();
        System.out.println("Dialog shown: " + title + " / " + message);
        assertEquals(app.getString(R.string.dlgtitle), title);
        assertEquals(app.getString(R.string.dlgmessage), message);
        assertEquals(app.getString(R.string.dlgok),
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        // The click's effect is posted to the main looper, and idle() runs it before isFinishing
        // is checked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void launchWhileServiceRunsShowsToastAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, CASIOAndroidAddons.class);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Listing the service as running is what sends the activity down the toast-and-close path.
        shadowOf(am).setServices(Collections.singletonList(running));

        CASIOAndroidAddonsMain main = Robolectric.setupActivity(CASIOAndroidAddonsMain.class);

        assertEquals(app.getString(R.string.allreadystart), ShadowToast.getTextOfLatestToast());
        // Null confirms that no second start was requested.
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(main.isFinishing());
    }
}
