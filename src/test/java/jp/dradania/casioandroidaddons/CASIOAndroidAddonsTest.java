/*
 * Drives the CASIOAndroidAddons service in two ways: start commands carrying a "command" extra,
 * and broadcasts of its own actions. Effects are observed through the PowerManager shadow's reboot
 * reasons, the activities the app started, scanner state read back through ScannerLibrary, and log
 * lines tagged "CASIOAndroidAddons". Each test gets one created service from setUp. Broadcast
 * tests rely on create() alone, and command tests reuse the same controller.
 */
package jp.dradania.casioandroidaddons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.PowerManager;

import java.util.List;

import jp.dradania.ht.devicelibrary.ScannerLibrary;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CASIOAndroidAddonsTest {
    private Application app;
    private PowerManager pm;
    private ScannerLibrary scanner;
    private ServiceController<CASIOAndroidAddons> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        pm = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        scanner = new ScannerLibrary();
        // Scanner state persists between ScannerLibrary instances, since this test reads back what
        // the service changed through its own instance, so it is closed and reset before every
        // test.
        scanner.closeScanner();
        scanner.setDefaultAll();
        // create() alone is enough for the broadcast tests to reach the service; startCommand is
        // run separately per command.
        controller = Robolectric.buildService(CASIOAndroidAddons.class).create();
    }

    @After
    public void tearDown() {
        // System properties outlive a test, so the backup-battery value is cleared here as well as
        // the service ended.
        controller.destroy();
        System.clearProperty("terminal.backupbattery");
    }

    private void command(String word) {
        // withIntent swaps the intent on the same controller, so every word runs on the one
        // service instance; 0 and 1 are the flags and the start id.
        controller.withIntent(new Intent().putExtra("command", word)).startCommand(0, 1);
    }

    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CASIOAndroidAddons")) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void bootCompletedStartsService() {
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        assertEquals(CASIOAndroidAddons.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void startCommandsRunEachWord() {
        command("CASIO_REBOOT");
        // The reboot goes through PowerManager with the reason "CASIOAndroidAddons".
        assertEquals(List.of("CASIOAndroidAddons"), shadowOf(pm).getRebootReasons());

        command("CASIO_SHUTDOWN");
        Intent shutdown = shadowOf(app).getNextStartedActivity();
        // Shutdown is requested by starting an activity with that action. FLAG_ACTIVITY_NEW_TASK
        // is set because it is started from a service, not an activity.
        assertEquals("android.intent.action.ACTION_REQUEST_SHUTDOWN", shutdown.getAction());
        assertTrue((shutdown.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        command("CASIO_SCANNER_ON");
        assertTrue(scanner.isScannerOpen());
        command("CASIO_SCANNER_OFF");
        assertFalse(scanner.isScannerOpen());

        command("CASIO_TRIGGER_DISABLE");
        assertEquals(ScannerLibrary.CONSTANT.TRIGGERKEY.DISABLE, scanner.getTriggerKeyEnable());
        command("CASIO_TRIGGER_ENABLE");
        assertEquals(ScannerLibrary.CONSTANT.TRIGGERKEY.ENABLE, scanner.getTriggerKeyEnable());

        command("CASIO_NO_SUCH_WORD");
        // An unknown word only logs and changes nothing.
        assertTrue(logged("Unknown command."));
    }

    @Test
    public void powerFailRecoveryActionIsIgnored() {
        // A start intent with this action is skipped even though it carries a valid command.
        controller.withIntent(new Intent("android.intent.action.ACTION_POWER_FAIL_RECOVERY_ERROR")
                .putExtra("command", "CASIO_REBOOT")).startCommand(0, 1);
        assertTrue(shadowOf(pm).getRebootReasons().isEmpty());
    }

    @Test
    public void broadcastsRunEachCommand() {
        // Each broadcast action has the same effect as the matching command word.
        broadcast(CASIOAndroidAddons.ACTION_CASIO_REBOOT);
        assertEquals(List.of("CASIOAndroidAddons"), shadowOf(pm).getRebootReasons());

        broadcast(CASIOAndroidAddons.ACTION_CASIO_SHUTDOWN);
        assertEquals("android.intent.action.ACTION_REQUEST_SHUTDOWN",
                shadowOf(app).getNextStartedActivity().getAction());

        broadcast(CASIOAndroidAddons.ACTION_CASIO_SCANNER_ON);
        assertTrue(scanner.isScannerOpen());
        broadcast(CASIOAndroidAddons.ACTION_CASIO_SCANNER_OFF);
        assertFalse(scanner.isScannerOpen());

        broadcast(CASIOAndroidAddons.ACTION_CASIO_TRIGGER_DISABLE);
        assertEquals(ScannerLibrary.CONSTANT.TRIGGERKEY.DISABLE, scanner.getTriggerKeyEnable());
        broadcast(CASIOAndroidAddons.ACTION_CASIO_TRIGGER_ENABLE);
        assertEquals(ScannerLibrary.CONSTANT.TRIGGERKEY.ENABLE, scanner.getTriggerKeyEnable());
    }

    @Test
    public void broadcastFromAppWithoutPermissionIsIgnored() throws Exception {
        // A broadcast from a package without the required permission is not delivered, so no
        // shutdown activity is started.
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(app.getPackageManager()).installPackage(other);
        app.createPackageContext(other.packageName, 0)
                .sendBroadcast(new Intent(CASIOAndroidAddons.ACTION_CASIO_SHUTDOWN));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void batteryChangedLogsBackupBatteryStatus() {
        // The property is read when the battery changes, and its value appears verbatim at the end
        // of the log line.
        System.setProperty("terminal.backupbattery", "LOW");
        broadcast(Intent.ACTION_BATTERY_CHANGED);
        assertTrue(logged("onReceive ACTION_BATTERY_CHANGED : Backup Battery=LOW"));
    }
}
