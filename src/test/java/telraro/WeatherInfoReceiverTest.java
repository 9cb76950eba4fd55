/*
 * Checks the spoken weather reminder produced by WeatherTest.weather reports. A negative
 * temperature is read with a 零下 prefix. A second report within fifteen minutes is dropped. A
 * report missing both values is spoken as 晴朗 and 25 degrees, with a different closing line.
 */
package telraro;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import telraro.weather.WeatherTest;

@RunWith(RobolectricTestRunner.class)
public class WeatherInfoReceiverTest {
    @Before
    public void setUp() {
        TestHost.load();
    }

    @After
    public void tearDown() {
        TestHost.reset();
    }

    @Test
    public void weatherIsSaidAsAReminder() {
        WeatherTest.weather("-5", "晴");

        assertEquals(Collections.singletonList("天气提醒,当前天气晴,温度零下5度,准备出发！愿前路无险，归途平安！"),
                TestHost.saidStartingWith("天气提醒"));
    }

    @Test
    public void atMostOncePerQuarterHourWithDefaultsForMissingValues() throws ReflectiveOperationException {
        WeatherTest.weather("20", "多云");
        // Comes within the throttle window, so nothing is said for 21.
        WeatherTest.weather("21", "多云");
        // The throttle reads the wall clock, which Robolectric's clock does not drive: move the last time back.
        Field last = WeatherInfoReceiver.class.getDeclaredField("lastBroadcastTime");
        last.setAccessible(true);
        // Subtracting 15 * 60 * 1000 ms puts the last time at least fifteen minutes in the past,
        // so the next report passes the throttle.
        last.set(null, (Long) last.get(null) - 15 * 60 * 1000);
        WeatherTest.weather(null, null);

        assertEquals(Arrays.asList("天气提醒,当前天气多云,温度20度,准备出发！愿前路无险，归途平安！",
                "天气提醒,当前天气晴朗,温度25度,请关注沿途天气信息，专心驾驶，祝您平安抵达！"),
                TestHost.saidStartingWith("天气提醒"));
    }
}
