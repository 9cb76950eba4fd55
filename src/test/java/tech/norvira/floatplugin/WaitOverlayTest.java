/*
 * Tests the tip window shown after the host's closemap broadcast. Setup grants overlay permission,
 * adds a second display as the projection target, loads the plug-in and leaves the map activity
 * paused, so broadcasts arrive with the map in the background. Windows are read per display from
 * Robolectric's window manager for that display's context. The tip goes away on a tap or a
 * closeshowtip broadcast, and it appears on the display named by the last showmap.
 */
package tech.norvira.floatplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.view.View;
import android.widget.TextView;

import com.autonavi.amapauto.MainMapActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import telraro.ProjectionTest;
import telraro.TestHost;

@RunWith(RobolectricTestRunner.class)
public class WaitOverlayTest {
    private int projection;

    @Before
    public void setUp() {
        ShadowSettings.setCanDrawOverlays(true);
        // The qualifier string sets the new display's size; the returned id is what windows()
        // queries.
        projection = ShadowDisplayManager.addDisplay("w800dp-h480dp");
        TestHost.load();
        // setup() runs the activity to resumed and pause() then leaves it in the background.
        Robolectric.buildActivity(MainMapActivity.class).setup().pause();
    }

    @After
    public void tearDown() {
        TestHost.reset();
    }

    private static List<View> windows(int displayId) {
        Context app = TestHost.app();
        // A context for that display yields that display's window manager, so only views added
        // there are returned.
        Context display = app.createDisplayContext(app.getSystemService(DisplayManager.class).getDisplay(displayId));
        ShadowWindowManagerImpl wm = Shadow.extract(display.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    private static void closeMap() {
        TestHost.send(new Intent("com.autonavi.plus.closemap"));
    }

    @Test
    public void closeMapShowsTheTipUntilTappedOrClosed() {
        ProjectionTest.showMap(0, 0, 800, 480);
        closeMap();

        List<View> tip = windows(projection);
        // Exactly one window on the projection display: the tip, whose first child is a text view
        // with non-empty text.
        assertEquals(1, tip.size());
        assertTrue(((TextView) ((android.view.ViewGroup) tip.get(0)).getChildAt(0)).getText().length() > 0);
        // A tap on the tip removes it.
        tip.get(0).performClick();
        assertTrue(windows(projection).isEmpty());

        // A second closemap shows the tip again, and the closeshowtip broadcast removes it without
        // a tap.
        closeMap();
        assertEquals(1, windows(projection).size());
        TestHost.send(new Intent("closeshowtip"));
        assertTrue(windows(projection).isEmpty());
    }

    @Test
    public void theDisplayThatShowMapNamedGetsTheMapAndTheTip() {
        int other = ShadowDisplayManager.addDisplay("w1024dp-h600dp");
        // The displayId extra names the other display, so the map and, after closemap, the tip go
        // there while the projection display stays empty.
        TestHost.send(new Intent("com.autonavi.plus.showmap").putExtra("w", 1024).putExtra("h", 600)
                .putExtra("displayId", other));
        // The single window here is the map overlay.
        assertEquals(1, windows(other).size());

        closeMap();
        // After closemap the map window is replaced by the tip, so the count on the other display
        // stays at one.
        assertEquals(1, windows(other).size());
        assertTrue(windows(projection).isEmpty());
    }
}
