/*
 * Checks which road-name broadcasts the plug-in speaks, each one as 您已驶入 followed by the name.
 */
package telraro.road;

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
public class RoadTest {
    @Before
    public void setUp() {
        TestHost.load();
    }

    @After
    public void tearDown() {
        TestHost.reset();
    }

    private void road(String name) {
        TestHost.send(TestHost.hostBroadcast(10001, "CUR_ROAD_NAME", name));
    }

    @Test
    public void newRoadNameIsSaid() {
        road("文一西路");

        assertEquals(Collections.singletonList("您已驶入文一西路"), TestHost.said());
    }

    @Test
    public void placeholdersRepeatsAndTheRoadBeforeABridgeAreNotSaid() {
        // Surrounding spaces are trimmed, so the plain name after it counts as a repeat; the two
        // placeholder names and the blank name are skipped.
        road(" 文一西路 ");
        road("文一西路");
        road("当前道路");
        road("无名道路");
        road("   ");
        road("钱塘江大桥");
        // Going back from the bridge to the road held before it is silent, while a different road
        // after that, and the bridge again, are both said.
        road("文一西路");
        road("古墩路");
        road("钱塘江大桥");

        assertEquals(Arrays.asList("您已驶入文一西路", "您已驶入钱塘江大桥", "您已驶入古墩路", "您已驶入钱塘江大桥"),
                TestHost.said());
    }
}
