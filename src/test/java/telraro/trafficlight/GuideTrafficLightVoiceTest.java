/*
 * Checks when traffic-light warnings are spoken: each test sends host broadcasts through TestHost,
 * with the speed under type 10001 and the light status, direction and red countdown under type
 * 60073, then compares the sentences said that start with 前方.
 */
package telraro.trafficlight;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import telraro.TestHost;

@RunWith(RobolectricTestRunner.class)
public class GuideTrafficLightVoiceTest {
    @Before
    public void setUp() {
        TestHost.load();
    }

    @After
    public void tearDown() {
        TestHost.reset();
    }

    private void speed(int kmh) {
        TestHost.send(TestHost.hostBroadcast(10001, "CUR_SPEED", kmh));
    }

    private void light(int status, int dir, int countdown) {
        TestHost.send(TestHost.hostBroadcast(60073, "trafficLightStatus", status, "dir", dir,
                "redLightCountDownSeconds", countdown));
    }

    @Test
    public void lightAtCountdownFiveIsSaid() {
        speed(20);
        light(4, 1, 5);

        assertEquals(Collections.singletonList("前方左转即将红灯"), TestHost.saidStartingWith("前方"));
    }

    @Test
    public void oncePerWindowAndOnlyWithinTheSpeedLimit() {
        speed(25);
        light(1, 2, 6);
        light(1, 2, 5);
        light(1, 2, 5);
        light(4, 9, 0);
        light(4, 9, 5);
        light(0, 4, 11);
        speed(26);
        light(0, 4, 5);

        assertEquals(Arrays.asList("前方右转即将绿灯", "前方掉头即将红灯"), TestHost.saidStartingWith("前方"));
    }
}
