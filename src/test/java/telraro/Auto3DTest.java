/*
 * Drives the plug-in's 3D view and safety-tip behaviour with host state broadcasts of key type
 * 10019 and checks the results on the main looper's virtual clock. Map requests are read back from
 * the plug-in's outgoing broadcasts of key type 10027, and speech from the texts the protocol
 * service logged. States 24 and 8 schedule a view request and then a zoom. State 9 re-arms state
 * 8, state 22 cancels a pending zoom, and states 1 and 3 give the safety tip once. A traffic-light
 * broadcast is spoken only up to 100 km/h.
 */
package telraro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Auto3DTest {
    private static final String TIP = "友情提醒，注意开车不喝酒，喝酒不开车。";

    @Before
    public void setUp() {
        TestHost.load();
    }

    @After
    public void tearDown() {
        TestHost.reset();
    }

    private static void state(int state) {
        // send idles the looper, so the plug-in has handled the state before this returns.
        TestHost.send(TestHost.hostBroadcast(10019, "EXTRA_STATE", state));
    }

    /** The map requests sent, as EXTRA_TYPE/EXTRA_OPERA, "stop" marking the stop request. */
    private static List<String> mapRequests() {
        List<String> requests = new ArrayList<>();
        for (Intent intent : TestHost.sent("AUTONAVI_STANDARD_BROADCAST_RECV", 10027)) {
            // Each request is reduced to a short string so a whole sequence is compared with one
            // list equality.
            requests.add(intent.hasExtra("STOP_ZOOM_ACTIONS") ? "stop"
                    : intent.getIntExtra("EXTRA_TYPE", -1) + "/" + intent.getIntExtra("EXTRA_OPERA", -1));
        }
        return requests;
    }

    @Test
    public void state24Sends3DViewThenZoomAfterTheirDelays() {
        state(24);
        // Nothing at 1999 ms, and one more millisecond releases 2/2, which pins the view request's
        // delay at exactly 2000 ms.
        TestHost.advance(1999);
        assertTrue(mapRequests().isEmpty());
        TestHost.advance(1);
        assertEquals(Collections.singletonList("2/2"), mapRequests());
        // The zoom 1/1 follows 3000 ms after the view request, at 5000 ms in all.
        TestHost.advance(3000);
        assertEquals(Arrays.asList("2/2", "1/1"), mapRequests());
    }

    @Test
    public void state8SendsOnceUntilReset() {
        state(8);
        TestHost.advance(10000);
        // A repeated state 8 adds nothing, so only one 2/2, 1/1, 1/0 sequence is sent.
        state(8);
        TestHost.advance(10000);
        assertEquals(Arrays.asList("2/2", "1/1", "1/0"), mapRequests());

        // State 9 clears the once-only guard, so the next state 8 sends the whole sequence again.
        state(9);
        state(8);
        TestHost.advance(10000);
        assertEquals(Arrays.asList("2/2", "1/1", "1/0", "2/2", "1/1", "1/0"), mapRequests());
    }

    @Test
    public void state22StopsThePendingZoom() {
        state(8);
        // 5500 ms lets the view request through but not yet the zoom, so state 22 yields a stop
        // request in place of 1/1.
        TestHost.advance(5500);
        state(22);
        TestHost.advance(10000);

        assertEquals(Arrays.asList("2/2", "stop"), mapRequests());
    }

    @Test
    public void otherStatesSayTheSafetyTipOnceAfterTwoSeconds() {
        state(1);
        TestHost.advance(1999);
        assertTrue(TestHost.said().isEmpty());
        TestHost.advance(1);
        // State 3 comes after the tip was already said, and 3000 ms more adds no second tip.
        state(3);
        TestHost.advance(3000);

        assertEquals(Collections.singletonList(TIP), TestHost.said());
    }

    @Test
    public void lightAtCountdownFiveIsPromptedUpTo100Kmh() {
        List<String> prompts = Arrays.asList("直行前方红灯，减速慢行注意安全", "直行红灯要亮了，请提前刹车稳一点",
                "直行前面红灯，小心减速避让", "直行前方即将红灯，不要抢行，请耐心等待");
        // At speed 101 the countdown of 5 is not spoken.
        TestHost.send(TestHost.hostBroadcast(10001, "CUR_SPEED", 101));
        TestHost.send(TestHost.hostBroadcast(60073, "trafficLightStatus", 4, "dir", 4, "redLightCountDownSeconds", 5));
        assertTrue(TestHost.said().isEmpty());

        // At 100 the same light gives one prompt taken from four variants, so any of them is
        // accepted.
        TestHost.send(TestHost.hostBroadcast(10001, "CUR_SPEED", 100));
        TestHost.send(TestHost.hostBroadcast(60073, "trafficLightStatus", 4, "dir", 4, "redLightCountDownSeconds", 5));
        assertEquals(1, TestHost.said().size());
        assertTrue(TestHost.said().get(0), prompts.contains(TestHost.said().get(0)));
    }
}
