/*
 * Feeds camera light data to the cruise voice the way the host does: a CameraLightInfoWrapper is
 * written to a Parcel and handed to CameraLightInteract, and what is spoken is then checked. One
 * test waits on the voice's own polling thread. The other stops that thread and calls the private
 * poll method directly, so each poll is deterministic, to cover one announcement per light cycle,
 * direction order and the speed limit.
 */
package telraro.trafficlight;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.autonavi.amapauto.CameraLightInfo.CameraLightInfo;
import com.autonavi.amapauto.CameraLightInfo.CameraLightInfoWrapper;
import com.autonavi.amapauto.CameraLightInfo.CameraLightInteract;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import telraro.TestHost;

@RunWith(RobolectricTestRunner.class)
public class CruiseTrafficLightVoiceTest {
    @Before
    public void setUp() {
        TestHost.load();
    }

    @After
    public void tearDown() {
        TestHost.reset();
    }

    /** The host's call: lights given as dir, status, countdown triples. */
    public static void notifyLights(int... lights) {
        CameraLightInfoWrapper wrapper = new CameraLightInfoWrapper();
        wrapper.cameraLightInfos = new ArrayList<>();
        for (int i = 0; i < lights.length; i += 3) {
            CameraLightInfo info = new CameraLightInfo();
            info.dir = lights[i];
            info.status = lights[i + 1];
            info.countdown = lights[i + 2];
            // waitRound is 1 for every light; the tests vary only direction, status and countdown.
            info.waitRound = 1;
            wrapper.cameraLightInfos.add(info);
        }
        Parcel parcel = Parcel.obtain();
        // Going through writeToParcel exercises the parcel path the host uses, not just the
        // in-memory object.
        wrapper.writeToParcel(parcel, 0);
        CameraLightInteract.notifyCameraLightInfos(parcel);
    }

    /** One poll of the cruise voice, as its thread makes each second. */
    private static void poll() throws Exception {
        Method poll = CruiseTrafficLightVoice.class.getDeclaredMethod("saveTrafficLightInfo");
        poll.setAccessible(true);
        // The poll runs on the static instance that load created.
        poll.invoke(CruiseTrafficLightVoice.instance);
    }

    @Test
    public void pollingThreadSaysTheComingChange() throws InterruptedException {
        notifyLights(1, 1, 5, 2, 1, 4, 3, 4, 6);

        // The real thread runs outside the looper, so the test sleeps in 50 ms steps, at most 100
        // times or about five seconds, until something is said.
        for (int i = 0; i < 100 && TestHost.said().isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals(Collections.singletonList("前方直行、左转即将红灯、右转即将绿灯"), TestHost.said());
    }

    @Test
    public void oncePerCycleInDirectionOrderAndWithinTheSpeedLimit() throws Exception {
        // The thread is stopped so only the explicit polls below run.
        CruiseTrafficLightVoice.instance.stop();
        notifyLights(0, 4, 4, 3, 4, 5);
        poll();
        // The same lights polled twice are said only once.
        poll();
        notifyLights(0, 4, 3, 3, 4, 4);
        // Lower countdowns on the same lights add nothing within the cycle already announced.
        poll();
        notifyLights(0, 1, 4, 3, 4, 30, 1, 1, 6, 2, 4, 7);
        poll();
        notifyLights(0, 4, 4, 3, 4, 5);
        // At speed 26 these lights are not said; at 25 the next change is, which gives the second
        // expected text.
        CruiseTrafficLightVoice.updateCurrentSpeed(26);
        poll();
        notifyLights(0, 1, 5, 3, 4, 5);
        CruiseTrafficLightVoice.updateCurrentSpeed(25);
        poll();

        assertEquals(Arrays.asList("前方右转、掉头即将绿灯", "前方左转、掉头即将红灯"), TestHost.said());
    }
}
