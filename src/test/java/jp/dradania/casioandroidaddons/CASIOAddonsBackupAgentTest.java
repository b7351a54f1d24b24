/*
 * Checks that the manifest names the backup agent and that the created agent registers exactly one
 * SharedPreferencesBackupHelper. The helper is keyed "casioaddonsprefs" and covers the default
 * preferences file. Both the dispatcher's helper map and the helper's file list are private, so
 * they are read through reflection.
 */
package jp.dradania.casioandroidaddons;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.backup.BackupHelperDispatcher;
import android.app.backup.SharedPreferencesBackupHelper;
import android.content.pm.ApplicationInfo;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host can't run a backup pass (its native backup data calls write nothing), so this
 * follows the agent to the helper that the pass would run.
 */
@RunWith(RobolectricTestRunner.class)
public class CASIOAddonsBackupAgentTest {

    /**
     * getDeclaredField sees only fields declared on the class passed in, so callers give the
     * declaring class (BackupHelperDispatcher, SharedPreferencesBackupHelper) and not the owner's
     * own class.
     */
    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void manifestNamesAgentWhichBacksUpDefaultPreferences() throws Exception {
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        assertEquals(CASIOAddonsBackupAgent.class.getName(), info.backupAgentName);

        CASIOAddonsBackupAgent agent = Robolectric.setupBackupAgent(CASIOAddonsBackupAgent.class);
        Map<?, ?> helpers = (Map<?, ?>) field(agent.getDispatcher(), BackupHelperDispatcher.class, "mHelpers");
        assertEquals(Set.of("casioaddonsprefs"), helpers.keySet());
        Object helper = helpers.get("casioaddonsprefs");
        // This is the default-preferences name, the package name plus "_preferences", which is the
        // file getDefaultSharedPreferences writes to.
        assertArrayEquals(new String[] {"jp.dradania.casioandroidaddons_preferences"},
                (String[]) field(helper, SharedPreferencesBackupHelper.class, "mPrefGroups"));
    }
}
