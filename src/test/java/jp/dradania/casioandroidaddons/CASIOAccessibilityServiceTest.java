/*
 * Drives the accessibility service under Robolectric. Preferences are written first and
 * onServiceConnected is then called, because connecting is where the switch and the long-press
 * time are applied. Power-key presses arrive as broadcasts of the service's own action, with a
 * key-down or key-up extra. The looper clock is then advanced to cross the long-press threshold.
 * Results are read from three places: the KeyManager hijack entry for the power key, the shadow's
 * list of performed global actions, and "powerShortPress" lines logged under the tag
 * "CASIOAccessibility".
 */
package jp.dradania.casioandroidaddons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;

import device.common.HiJackData;
import device.sdk.KeyManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CASIOAccessibilityServiceTest {
    /**
     * Window class that the short-press test reports as the foreground window, with package
     * "android"; a short press is logged only while this window is the last one reported.
     */
    private static final String DIALOG =
            "com.android.server.policy.LegacyGlobalActions$GlobalActionsDialog";

    private Application app;
    private CASIOAccessibilityService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        service = Robolectric.setupService(CASIOAccessibilityService.class);
    }

    /**
     * The settings must be committed before onServiceConnected runs, since the tests expect that
     * call to read them. Seconds is a string because list_pwrtime holds the list's entry values
     * "0" to "3".
     */
    private void connect(boolean enable, String seconds) {
        settings(enable, seconds);
        service.onServiceConnected();
    }

    private void settings(boolean enable, String seconds) {
        // commit writes synchronously, so the service sees the new values on its very next read.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("switch_pwrenable", enable).putString("list_pwrtime", seconds).commit();
    }

    private void broadcast(Intent intent) {
        // Receivers run on the main looper, so idle() delivers the broadcast before this helper
        // returns; without it, assertions would see the state from before delivery.
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void powerKey(boolean down) {
        broadcast(new Intent(CASIOAccessibilityService.ACTION_CASIO_POWER_KEY)
                .putExtra("EXTRA_ISKEYDOWN", down));
    }

    private void idleFor(long ms) {
        // idleFor advances the fake clock and runs every delayed task that falls due, which is how
        // the long-press timer fires without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Returns the hijack entry whose default key code matches, or null. A fresh KeyManager is used
     * each time, and the tests rely on all instances seeing the same table.
     */
    private static HiJackData key(int defaultKeyCode) throws Exception {
        for (HiJackData data : new KeyManager().getAllHiJackData()) {
            if (data.getDefaultKeyCode() == defaultKeyCode) {
                return data;
            }
        }
        return null;
    }

    /**
     * Taken means the power entry converts to KEYCODE_WAKEUP and carries the service's broadcast
     * action. Not taken means it converts back to KEYCODE_POWER with an empty action string. When
     * not taken and no entry exists, nothing is compared, which covers the table emptied in
     * connectTakesOverPowerKeyOnlyWithSwitchOn.
     */
    private static void assertPowerKeyTakenOver(boolean taken) throws Exception {
        HiJackData power = key(KeyEvent.KEYCODE_POWER);
        if (taken || power != null) {
            assertEquals(taken ? KeyEvent.KEYCODE_WAKEUP : KeyEvent.KEYCODE_POWER, power.getConvertKeyCode());
            assertEquals(taken ? CASIOAccessibilityService.ACTION_CASIO_POWER_KEY : "",
                    power.getCustomBroadcastIntent());
        }
    }

    /**
     * Counts every matching log line so far, so callers compare against a count taken earlier in
     * the same test.
     */
    private static int shortPresses() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CASIOAccessibility")) {
            count += item.msg.equals("powerShortPress") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void manifestRegistersServiceWithSettingsActivity() throws Exception {
        // GET_META_DATA lets AccessibilityServiceInfo parse the service's configuration, from
        // which the settings activity and event types are read; only the first match is checked.
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(
                new Intent(AccessibilityService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
        assertEquals(CASIOAccessibilityService.class.getName(), found.get(0).serviceInfo.name);
        AccessibilityServiceInfo info = new AccessibilityServiceInfo(found.get(0), app);
        assertEquals(ServiceSettingsActivity.class.getName(), info.getSettingsActivityName());
        assertEquals(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, info.eventTypes);
    }

    @Test
    public void connectTakesOverPowerKeyOnlyWithSwitchOn() throws Exception {
        // The power entry is removed first. Connecting with the switch off must not add it back,
        // and connecting with it on must add exactly one entry and keep all the others.
        KeyManager keys = new KeyManager();
        List<HiJackData> others = new ArrayList<>();
        for (HiJackData data : keys.getAllHiJackData()) {
            if (data.getDefaultKeyCode() != KeyEvent.KEYCODE_POWER) {
                others.add(data);
            }
        }
        keys.setAllHiJackData(others.toArray(new HiJackData[0]));
        connect(false, "1");
        assertPowerKeyTakenOver(false);

        connect(true, "1");
        assertPowerKeyTakenOver(true);
        assertNotNull(key(KeyEvent.KEYCODE_POWER));
        assertEquals(others.size() + 1, keys.getAllHiJackData().length);
    }

    @Test
    public void longPressOpensPowerDialogAfterSetTime() {
        // "2" gives a 2000 ms threshold, so 1999 ms performs nothing and the next 1 ms opens the
        // dialog exactly on time.
        connect(true, "2");
        powerKey(false); // a key-up with no key-down before it is ignored
        powerKey(true);
        idleFor(1999);
        assertTrue(shadowOf(service).getGlobalActionsPerformed().isEmpty());
        idleFor(1);
        assertEquals(List.of(AccessibilityService.GLOBAL_ACTION_POWER_DIALOG),
                shadowOf(service).getGlobalActionsPerformed());
        // The dialog is accompanied by a 50 ms vibration, recorded on the service's vibrate field.
        assertEquals(50, shadowOf(service.vibrate).getMilliseconds());
    }

    @Test
    public void powerKeyFromAppWithoutPermissionIsIgnored() throws Exception {
        // The broadcast comes from another installed package, which is not granted the permission
        // the receiver requires, so even 2000 ms past a 1 s threshold nothing is performed.
        connect(true, "1");
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(app.getPackageManager()).installPackage(other);
        app.createPackageContext(other.packageName, 0).sendBroadcast(
                new Intent(CASIOAccessibilityService.ACTION_CASIO_POWER_KEY).putExtra("EXTRA_ISKEYDOWN", true));
        idleFor(2000);
        assertTrue(shadowOf(service).getGlobalActionsPerformed().isEmpty());
    }

    @Test
    public void keyUpBeforeTimeCancelsLongPress() {
        // "0" means 800 ms (see preferenceChangeAppliesNewSettings), so a release at 799 ms lands
        // 1 ms early and cancels the pending dialog for good.
        connect(true, "0");
        powerKey(true);
        idleFor(799);
        powerKey(false);
        idleFor(2000);
        assertTrue(shadowOf(service).getGlobalActionsPerformed().isEmpty());
    }

    @Test
    public void shortPressOnPowerDialogSendsSleep() {
        connect(true, "1");
        // Reporting the power dialog as the foreground window makes a 300 ms press-and-release
        // count as one short press.
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName("android");
        event.setClassName(DIALOG);
        service.onAccessibilityEvent(event);
        int before = shortPresses();
        powerKey(true);
        idleFor(300);
        powerKey(false);
        assertEquals(before + 1, shortPresses());

        // Once another window is reported, the same press logs nothing, so the short-press path
        // follows the last window-state event.
        event.setPackageName("com.example.other");
        event.setClassName("com.example.other.Main");
        service.onAccessibilityEvent(event);
        powerKey(true);
        powerKey(false);
        assertEquals(before + 1, shortPresses());
    }

    @Test
    public void screenOffClearsAndScreenOnSetsPowerKeyBroadcast() throws Exception {
        connect(true, "1");
        // Screen off empties the power entry's broadcast action, and screen on puts it back.
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertEquals("", key(KeyEvent.KEYCODE_POWER).getCustomBroadcastIntent());
        broadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertEquals(CASIOAccessibilityService.ACTION_CASIO_POWER_KEY,
                key(KeyEvent.KEYCODE_POWER).getCustomBroadcastIntent());
    }

    @Test
    public void preferenceChangeAppliesNewSettings() throws Exception {
        // "3" becomes 3000 ms. After the preferences are rewritten and the change is broadcast,
        // the service releases the power key and reloads "0" as 800 ms. With the switch now off, a
        // held key does nothing.
        connect(true, "3");
        assertEquals(3000, service.powerButtonLongPressTime);
        settings(false, "0");
        broadcast(new Intent(CASIOAccessibilityService.ACTION_CASIO_PREFERENCE_CHANGE));
        assertPowerKeyTakenOver(false);
        assertEquals(800, service.powerButtonLongPressTime);
        powerKey(true);
        idleFor(3000);
        assertTrue(shadowOf(service).getGlobalActionsPerformed().isEmpty());
    }

    @Test
    public void unbindStopsReceiverAndGivesPowerKeyBack() throws Exception {
        connect(true, "1");
        // Unbinding gives the power key back, and later power broadcasts perform nothing.
        service.onUnbind(new Intent());
        assertPowerKeyTakenOver(false);
        powerKey(true);
        idleFor(2000);
        assertTrue(shadowOf(service).getGlobalActionsPerformed().isEmpty());
    }

    @Test
    public void customTriggerBAndCommandCall() throws Exception {
        // true points the entry whose default key code is 279 at KEYCODE_POWER; false restores it
        // to 279.
        service.customTriggerB(true);
        assertEquals(KeyEvent.KEYCODE_POWER, key(279).getConvertKeyCode());
        service.customTriggerB(false);
        assertEquals(279, key(279).getConvertKeyCode());

        // With the flag off, the result follows the command string ("true" succeeds, "false"
        // fails); with the flag on, even "true" returns false.
        assertTrue(service.commandcall("true", false));
        assertFalse(service.commandcall("false", false));
        assertFalse(service.commandcall("true", true));
    }
}
