/*
 * Checks the key=value settings file on external storage: its values change what is spoken, a
 * missing file is written with defaults, and malformed, duplicate and unknown lines fall back or
 * are skipped.
 */
package telraro.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;

import telraro.TestHost;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The tests write this file before TestHost.load() or ttsSettings.init() reads it.
     */
    private final File file = new File(Environment.getExternalStorageDirectory(), "ttsSettings.txt");

    @After
    public void tearDown() {
        TestHost.reset();
    }

    private void write(String text) throws IOException {
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
    }

    @Test
    public void usersValuesReachTheFeatures() throws IOException {
        // Road announcing is off and the guide speed limit is 60; the # text and the spaces before
        // it are not part of the value.
        write("当前道路播报=0\n导航播报速度=60   #km/h\n");
        TestHost.load();

        // At 50 km/h, under 60, the light is said but the road name is not.
        TestHost.send(TestHost.hostBroadcast(10001, "CUR_ROAD_NAME", "文一西路", "CUR_SPEED", 50));
        TestHost.send(TestHost.hostBroadcast(60073, "trafficLightStatus", 1, "dir", 4, "redLightCountDownSeconds", 5));

        assertEquals(Collections.singletonList("前方直行即将绿灯"), TestHost.saidStartingWith("前方"));
        assertTrue(TestHost.saidStartingWith("您已驶入").isEmpty());
    }

    @Test
    public void missingFileIsWrittenWithDefaultsThatReadBack() {
        // Deleting first makes init take the missing-file path, which writes the file with
        // defaults.
        file.delete();
        ttsSettings.init(TestHost.app());

        assertTrue(file.exists());
        assertEquals(1, ttsSettings.getRoadAnnounce());
        assertEquals(0, ttsSettings.getAutoDayNightMode());
        assertEquals(25, ttsSettings.getCruiseSpeedLimit());
        assertEquals(500L, ttsSettings.getWeatherDelay());
        assertEquals("", ttsSettings.getAudioChannelLock());
        assertEquals("", ttsSettings.getDpiValue());
    }

    @Test
    public void commentsEmptyValuesBadNumbersAndUnknownKeys() throws IOException {
        // Expected results: the # line and the lines lacking = or a key change nothing, abc keeps
        // 25, the later guide speed line wins with 40, 0x3E8 reads as 1000, and the unknown key is
        // ignored.
        write("# 注释=0\n当前道路播报\n=5\n巡航播报速度=abc\n导航播报速度=30\n导航播报速度=40 #后者为准\n"
                + "延迟天气播报=0x3E8  #hex\n锁定音频通道=   #留空\n设置dpi值=180\n未知设置=7\n带城市天气播报=0\n");
        ttsSettings.init(TestHost.app());

        assertEquals(1, ttsSettings.getRoadAnnounce());
        assertEquals(25, ttsSettings.getCruiseSpeedLimit());
        assertEquals(40, ttsSettings.getGuideSpeedLimit());
        assertEquals(1000L, ttsSettings.getWeatherDelay());
        assertEquals("", ttsSettings.getAudioChannelLock());
        assertEquals("180", ttsSettings.getDpiValue());
        assertEquals(0, ttsSettings.getWeatherAnnounce());

        // Reading again starts from defaults, so values only the earlier file set are lost.
        write("导航播报速度=35\n");
        ttsSettings.init(TestHost.app());
        assertEquals(35, ttsSettings.getGuideSpeedLimit());
        assertEquals("dropped lines return to their defaults", 1, ttsSettings.getWeatherAnnounce());
        assertEquals("", ttsSettings.getDpiValue());
    }
}
