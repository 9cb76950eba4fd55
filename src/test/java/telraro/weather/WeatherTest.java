/*
 * Checks city weather announcing: a city broadcast of type 10030 saves a shortened name to
 * city.txt, and the host's weather broadcast is spoken for that city after a delay run through
 * TestHost.advance. Weather is said again only for a new city, and settings can change the delay.
 */
package telraro.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import com.autonavi.amapauto.widget.weather.WidgetWeatherInformation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import telraro.TestHost;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
    @After
    public void tearDown() {
        TestHost.reset();
    }

    /** The host's weather broadcast. */
    public static void weather(String temperature, String weather) {
        WidgetWeatherInformation info = new WidgetWeatherInformation();
        info.a = temperature;
        info.d = weather;
        TestHost.send(new Intent("com.autonavi.amapauto.AUTO_WIDGET_UPDATE_WEATHER_INFO")
                .putExtra("WEATHER_INFO_KEY", info));
    }

    private static void city(String name) {
        TestHost.send(TestHost.hostBroadcast(10030, "CITY_NAME", name));
    }

    private static String savedCity() throws IOException {
        // The whole file is read with the platform charset and compared exactly, so the saved name
        // must have nothing after it.
        return new String(Files.readAllBytes(new File(TestHost.app().getFilesDir(), "city.txt").toPath()));
    }

    /** The city weather sentences said, each from the part after its greeting. */
    private static List<String> weatherSaid() {
        List<String> said = new ArrayList<>();
        for (String text : TestHost.said()) {
            if (text.contains("当前天气:")) {
                // indexOf finds the first full-width comma, so 您已进入上海市，上海当前天气:多云，20度 becomes
                // 上海当前天气:多云，20度; a sentence without one is kept whole, as -1 + 1 is 0.
                said.add(text.substring(text.indexOf('，') + 1));
            }
        }
        return said;
    }

    @Test
    public void cityIsSavedAndItsWeatherSaidAfterTheDelay() throws IOException {
        TestHost.load();
        city("杭州市");
        assertEquals("杭州", savedCity());

        weather("-5", "晴");
        // The default delay is 500 ms: nothing at 499, the sentence at 500, with -5 said as 零下5度.
        TestHost.advance(499);
        assertTrue(weatherSaid().isEmpty());
        TestHost.advance(1);
        assertEquals(Collections.singletonList("杭州当前天气:晴，零下5度"), weatherSaid());
    }

    @Test
    public void laterWeatherIsSaidOnlyForANewCity() {
        TestHost.load();
        city("杭州市");
        weather("3", "阴");
        TestHost.advance(500);
        // Same city again, so this weather is expected to stay silent.
        weather("4", "阴");
        TestHost.advance(500);
        // A new city brings the 您已进入 greeting with the full name before its weather.
        city("上海市");
        weather("20", "多云");
        TestHost.advance(500);

        assertEquals(Arrays.asList("杭州当前天气:阴，3度", "上海当前天气:多云，20度"), weatherSaid());
        assertEquals(Collections.singletonList("您已进入上海市，上海当前天气:多云，20度"), TestHost.saidStartingWith("您已进入"));
    }

    @Test
    public void switchedOffOnlyACityChangeIsSaidAfterTheConfiguredDelay() throws IOException {
        try (FileWriter writer = new FileWriter(new File(Environment.getExternalStorageDirectory(), "ttsSettings.txt"))) {
            writer.write("带城市天气播报=0\n延迟天气播报=2000\n");
        }
        TestHost.load();
        // With no city known yet, this weather stays unsaid even after 3000 ms.
        weather("1", "雪");
        TestHost.advance(3000);
        city("北京市");
        weather("2", "雪");
        // The configured 2000 ms delay counts from the weather after the city change.
        TestHost.advance(1999);
        assertTrue(weatherSaid().isEmpty());
        TestHost.advance(1);

        assertEquals(Collections.singletonList("北京当前天气:雪，2度"), weatherSaid());
    }

    @Test
    public void namesAreShortened() throws IOException {
        TestHost.load();
        // Pairs of broadcast name and saved name; a name already short, such as 杭州, is saved as it
        // is.
        String[][] names = {{"阿坝藏族羌族自治州", "阿坝"}, {"巴音郭楞蒙古自治州", "巴州"}, {"香港特别行政区", "香港"},
                {"澳门特别行政区", "澳门"}, {"阿里地区", "阿里"}, {"阿拉善盟", "阿拉善"}, {"北京市", "北京"}, {"杭州", "杭州"}};
        for (String[] name : names) {
            city(name[0]);
            assertEquals(name[1], savedCity());
        }
    }
}
