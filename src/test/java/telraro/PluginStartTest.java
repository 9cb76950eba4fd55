/*
 * Checks that loading the plug-in in the main process writes ttsSettings.txt and starts the
 * road-name feature. A load in the :push process neither writes the file nor speaks.
 */
package telraro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PluginStartTest {
    private final File settings = new File(Environment.getExternalStorageDirectory(), "ttsSettings.txt");

    @After
    public void tearDown() {
        TestHost.reset();
    }

    @Test
    public void loadWritesSettingsAndStartsFeaturesSoRoadNameIsSaid() {
        TestHost.load();
        assertTrue(settings.exists());

        // The road-name broadcast serves as a probe that the features were started.
        TestHost.send(TestHost.hostBroadcast(10001, "CUR_ROAD_NAME", "文一西路"));

        assertEquals(Collections.singletonList("您已驶入文一西路"), TestHost.said());
    }

    @Test
    public void loadOutsideMainProcessOnlyLogs() {
        // The process name is changed before load so the plug-in sees a process other than the
        // main one.
        ShadowApplication.setProcessName(TestHost.app().getPackageName() + ":push");
        TestHost.load();

        TestHost.send(TestHost.hostBroadcast(10001, "CUR_ROAD_NAME", "文一西路"));

        assertFalse(settings.exists());
        assertTrue(TestHost.said().isEmpty());
    }
}
