/*
 * Checks the day/night mode the plug-in broadcasts as key type 10048. The mode is driven by the
 * system screen brightness and the night UI qualifier, and the looper is advanced so the plug-in's
 * periodic check runs. Mode 0 is sent on load and 2 once brightness drops, and a mode is sent
 * again only when it changes.
 */
package telraro;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.provider.Settings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DayNightTest {
    @After
    public void tearDown() {
        TestHost.reset();
    }

    private static List<Integer> modesSent() {
        List<Integer> modes = new ArrayList<>();
        for (Intent intent : TestHost.sent("AUTONAVI_STANDARD_BROADCAST_RECV", 10048)) {
            modes.add(intent.getIntExtra("EXTRA_DAY_NIGHT_MODE", -1));
        }
        return modes;
    }

    private static void brightness(int value) {
        // Writes the system brightness setting that the mode check reads.
        Settings.System.putInt(TestHost.app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, value);
    }

    @Test
    public void startSendsTheModeAndLowBrightnessSwitchesToNight() {
        TestHost.load();
        assertEquals(Collections.singletonList(0), modesSent());

        brightness(0); // the lowest brightness
        TestHost.advance(3000);
        assertEquals(Arrays.asList(0, 2), modesSent());
    }

    @Test
    public void nightBelow35PercentOrWithTheNightThemeAndOnlyOnChange() {
        // Set before load so the first mode sent is day.
        brightness(90);
        TestHost.load();
        TestHost.advance(10000);
        // 35 percent of the 255 maximum is 89.25, so 90 stays day and 89 switches to night.
        brightness(89);
        TestHost.advance(3000);
        // 200 brings day back; the +night qualifier then forces night although brightness is high,
        // which gives the final 2.
        brightness(200);
        TestHost.advance(3000);
        RuntimeEnvironment.setQualifiers("+night");
        TestHost.advance(5000);

        assertEquals(Arrays.asList(0, 2, 0, 2), modesSent());
    }
}
