/*
 * Tests moving the map activity's two surfaces into an overlay window on the host's showmap
 * broadcast and back to their own parent on closemap. Setup grants overlay permission, loads the
 * plug-in, runs the activity to paused and remembers the surfaces' original parent. A second
 * showmap moves the existing overlay, and the activity starting again takes the surfaces back. A
 * display id without a size makes the overlay cover that display, and without permission nothing
 * moves. showMap is public because WaitOverlayTest sends the same broadcast.
 */
package telraro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.autonavi.amapClone.R;
import com.autonavi.amapauto.MainMapActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProjectionTest {
    private ActivityController<MainMapActivity> map;
    private View mapSurface;
    private View uiSurface;
    private ViewGroup root;

    @Before
    public void setUp() {
        ShadowSettings.setCanDrawOverlays(true);
        TestHost.load();
        // Left paused so broadcasts arrive with the map in the background.
        map = Robolectric.buildActivity(MainMapActivity.class).setup().pause();
        mapSurface = map.get().findViewById(R.id.map_surface);
        uiSurface = map.get().findViewById(R.id.ui_surface);
        // The original parent is kept so assertInPlace can check that the surfaces came back to
        // it.
        root = (ViewGroup) mapSurface.getParent();
    }

    @After
    public void tearDown() {
        TestHost.reset();
    }

    /** The host's showmap: x, y, w, h as given. */
    public static void showMap(int x, int y, int w, int h) {
        TestHost.send(new Intent("com.autonavi.plus.showmap").putExtra("x", x).putExtra("y", y)
                .putExtra("w", w).putExtra("h", h));
    }

    private static List<View> windows() {
        // Only the application's own window manager is consulted here, that is, the default
        // display.
        ShadowWindowManagerImpl wm = Shadow.extract(TestHost.app().getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    private void assertInPlace() {
        // Both identity and order are checked: map surface at index 0, UI surface at index 1.
        assertSame(mapSurface, root.getChildAt(0));
        assertSame(uiSurface, root.getChildAt(1));
    }

    @Test
    public void showMapMovesTheSurfacesIntoAnOverlayAndCloseMapPutsThemBack() {
        showMap(10, 20, 800, 480);

        // After showmap both surfaces share one new parent, and that parent is the view added as a
        // window.
        ViewGroup overlay = (ViewGroup) mapSurface.getParent();
        assertTrue(windows().contains(overlay));
        assertSame(overlay, uiSurface.getParent());
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlay.getLayoutParams();
        // x, y, width and height are taken straight from the extras: 10, 20, 800, 480.
        assertEquals(Arrays.asList(10, 20, 800, 480), Arrays.asList(params.x, params.y, params.width, params.height));
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params.type);

        TestHost.send(new Intent("com.autonavi.plus.closemap"));
        assertInPlace();
        assertFalse(windows().contains(overlay));

        // Here the show and the close each sent a SAMPLEVENDOR broadcast carrying the package
        // name, with status 1 and then 0.
        List<Integer> vendor = new ArrayList<>();
        for (Intent intent : shadowOf(TestHost.app()).getBroadcastIntents()) {
            if ("SAMPLEVENDOR".equals(intent.getAction())) {
                assertEquals(TestHost.app().getPackageName(), intent.getStringExtra("pkg"));
                vendor.add(intent.getIntExtra("status", -1));
            }
        }
        assertEquals(Arrays.asList(1, 0), vendor);
    }

    @Test
    public void aSecondShowMapMovesTheOverlayAndTheMapStartingAgainHidesIt() {
        showMap(0, 0, 400, 300);
        View overlay = (View) mapSurface.getParent();
        // The second showmap reuses the same overlay and only moves it to 50, 60.
        showMap(50, 60, 400, 300);

        assertSame(overlay, mapSurface.getParent());
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlay.getLayoutParams();
        assertEquals(Arrays.asList(50, 60, 400, 300), Arrays.asList(params.x, params.y, params.width, params.height));

        // Stopping and starting the activity again and idling the looper puts the surfaces back
        // and removes the overlay.
        map.stop().restart().start();
        TestHost.idle();
        assertInPlace();
        assertFalse(windows().contains(overlay));

        // A showmap after the restart leaves the surfaces in place.
        showMap(0, 0, 400, 300);
        assertInPlace();
    }

    @Test
    public void aDisplayWithoutASizeGetsAnOverlayCoveringIt() {
        int projection = ShadowDisplayManager.addDisplay("w1024dp-h600dp");
        // Only x is given, with no w or h, so the overlay covers the whole display at 0, 0, 1024
        // by 600 and x is ignored.
        TestHost.send(new Intent("com.autonavi.plus.showmap").putExtra("x", 10).putExtra("displayId", projection));

        WindowManager.LayoutParams params = (WindowManager.LayoutParams) ((View) mapSurface.getParent()).getLayoutParams();
        assertEquals(Arrays.asList(0, 0, 1024, 600), Arrays.asList(params.x, params.y, params.width, params.height));
    }

    @Test
    public void withoutOverlayPermissionNothingIsShown() {
        ShadowSettings.setCanDrawOverlays(false);
        // Compared with the count taken before, so windows already present do not matter.
        int before = windows().size();
        showMap(0, 0, 400, 300);

        assertInPlace();
        assertEquals(before, windows().size());
    }
}
