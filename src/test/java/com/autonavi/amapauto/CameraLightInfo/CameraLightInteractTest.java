/*
 * Checks the relay broadcast that follows a lights notification, in one case with two lights and
 * in one case with none. Each case checks the single broadcast sent with the relay action and
 * 60073.
 */
package com.autonavi.amapauto.CameraLightInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import telraro.TestHost;
import telraro.trafficlight.CruiseTrafficLightVoiceTest;

@RunWith(RobolectricTestRunner.class)
public class CameraLightInteractTest {
    /**
     * Requires exactly one matching broadcast, so an extra or missing relay fails the test.
     */
    private static Intent lastRelay() {
        List<Intent> sent = TestHost.sent("AUTONAVI_STANDARD_BROADCAST_SEND", 60073);
        assertEquals(1, sent.size());
        return sent.get(0);
    }

    @Test
    public void lightsAreRebroadcastAndHandedToTheHost() {
        CruiseTrafficLightVoiceTest.notifyLights(1, 4, 5, 2, 1, 12);

        // The single-value extras carry the first light's status, countdown, dir and waitRound.
        Intent relay = lastRelay();
        assertEquals(4, relay.getIntExtra("trafficLightStatus", -1));
        assertEquals(5, relay.getIntExtra("redLightCountDownSeconds", -1));
        assertEquals(1, relay.getIntExtra("dir", -1));
        assertEquals(1, relay.getIntExtra("waitRound", -1));
        // The JSON lists every light in order. waitRound appears under the key waitNum, and
        // showType is 0 for both lights.
        assertEquals("[{\"status\":4,\"countdown\":5,\"dir\":1,\"waitNum\":1,\"showType\":0},"
                + "{\"status\":1,\"countdown\":12,\"dir\":2,\"waitNum\":1,\"showType\":0}]",
                relay.getStringExtra("lightsData"));
        assertEquals(2, relay.getIntExtra("lightsCount", -1));
        assertFalse(relay.getBooleanExtra("clearLights", true));
        assertEquals("updateCameraLightInfo lights=2", ShadowLog.getLogsForTag("CameraLightManager").get(0).msg);
    }

    @Test
    public void noLightsSendTheClearForm() {
        // With no lights, the relay has no single-light extras, an empty JSON array, a count of 0,
        // and both clear flags set to true.
        CruiseTrafficLightVoiceTest.notifyLights();

        Intent relay = lastRelay();
        assertFalse(relay.hasExtra("trafficLightStatus"));
        assertEquals("[]", relay.getStringExtra("lightsData"));
        assertEquals(0, relay.getIntExtra("lightsCount", -1));
        assertTrue(relay.getBooleanExtra("clearLights", false));
        assertTrue(relay.getBooleanExtra("EXTRA_CLEAR_LIGHTS", false));
    }
}
