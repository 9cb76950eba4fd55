/*
 * Checks where broadcasts end up by counting log lines under two tags. Requests handled by
 * processor 333 log under RequestRouter, and other actions log under ServiceManager. Each test
 * resets the test host afterwards, so state from one test does not carry into the next.
 */
package com.autonavi.amapauto.adapter.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import telraro.TestHost;

@RunWith(RobolectricTestRunner.class)
public class AmapAutoBroadcastReceiverTest {
    @After
    public void tearDown() {
        TestHost.reset();
    }

    /**
     * Collects only the message text of each log item for the given tag, in logged order.
     */
    private static List<String> logs(String tag) {
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            logs.add(item.msg);
        }
        return logs;
    }

    @Test
    public void thePluginsOwnRequestsReachTheHostsProcessor() {
        TestHost.load();

        List<String> handled = logs("RequestRouter");
        // Loading produces exactly one handled request, and it carries KEY_TYPE=10048.
        assertEquals(1, handled.size());
        assertTrue(handled.get(0), handled.get(0).startsWith("processor 333 handles AUTONAVI_STANDARD_BROADCAST_RECV"));
        assertTrue(handled.get(0), handled.get(0).contains("KEY_TYPE=10048"));
    }

    @Test
    public void testActionGoesToTheProcessorAndOtherActionsToServiceManager() {
        TestHost.send(new Intent("com.autonavi.amapauto.receiver_test").putExtra("KEY_TYPE", 10021));
        AmapAutoBroadcastReceiver receiver = new AmapAutoBroadcastReceiver();
        receiver.onReceive(TestHost.app(), new Intent("AUTONAVI_STANDARD_BROADCAST_OTHER"));
        // A null intent and a null context add nothing under either tag, because each tag ends up
        // with exactly one line.
        receiver.onReceive(TestHost.app(), null);
        receiver.onReceive(null, new Intent("AUTONAVI_STANDARD_BROADCAST_RECV"));

        assertEquals(1, logs("RequestRouter").size());
        assertTrue(logs("RequestRouter").get(0).startsWith("processor 333 handles com.autonavi.amapauto.receiver_test"));
        assertEquals(1, logs("ServiceManager").size());
        assertTrue(logs("ServiceManager").get(0).startsWith("onReceive AUTONAVI_STANDARD_BROADCAST_OTHER"));
    }
}
