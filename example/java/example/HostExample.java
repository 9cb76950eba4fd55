/*
 * Runs the plug-in inside a Robolectric test so its behaviour can be watched from the console. The
 * steps go in a fixed order: set up the service and overlay permission, add the projection
 * display, load the plug-in, then run the activity and replay the events. After each step, idleFor
 * runs whatever main-looper work the step posted, so the next step sees its effects. The
 * projection field and the shown text are shared between run and printProjection, which prints
 * only when the window list differs from the last one printed.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.autonavi.amapauto.MainMapActivity;
import com.autonavi.amapauto.protocol.service.JsonProtocolService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import telraro.AutoamapPluginManage;

/**
 * Does the host app's part: serves its JSON protocol service, grants overlay permission, adds the
 * car's projection screen, loads the plug-in, opens the map screen and leaves it, then sends the
 * broadcasts of the events file named by -Devents ("am broadcast -a ACTION --ei/--es/--ez KEY
 * VALUE ..." and "sleep MS" lines). The log goes to standard output, and so do the windows on the
 * projection screen whenever they change.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    /**
     * Shadow of the window manager for the projection display, read by printProjection for the
     * windows on that display.
     */
    private ShadowWindowManagerImpl projection;
    /**
     * Starts as the text form of an empty list, so an empty projection screen prints nothing at
     * first.
     */
    private String shown = "[]";

    @Test
    public void run() throws Exception {
        // Routes every Log call to the console, which is how the plug-in's log reaches standard
        // output.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        // Binding to this component returns the binder of a service that Robolectric created in
        // this process, so a bind to JsonProtocolService is served locally.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app.getPackageName(), JsonProtocolService.class.getName()),
                Robolectric.setupService(JsonProtocolService.class).onBind(null));
        // With this set, Settings.canDrawOverlays reports true, so overlay windows can be added.
        ShadowSettings.setCanDrawOverlays(true);
        // The qualifiers give an 800 by 480 dp display, and the call returns the new display's id.
        int displayId = ShadowDisplayManager.addDisplay("w800dp-h480dp");
        System.out.println("host: projection display " + displayId);
        Context projectionContext = app.createDisplayContext(
                app.getSystemService(DisplayManager.class).getDisplay(displayId));
        // The window manager is taken from a context on the projection display.
        projection = Shadow.extract(projectionContext.getSystemService(Context.WINDOW_SERVICE));

        System.out.println("host: load plug-in");
        AutoamapPluginManage.load(app);
        // Zero milliseconds runs the main-looper tasks that are already due without moving the
        // clock, so the work posted during load finishes before the activity starts.
        idleFor(0);
        System.out.println("host: open the map screen, then leave it");
        // setup() takes the activity through create, start and resume, and pause() then leaves the
        // screen.
        Robolectric.buildActivity(MainMapActivity.class).setup().pause();
        idleFor(0);

        // The events property must be set, because a null path fails here.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("events")), StandardCharsets.UTF_8)) {
            // A blank line splits to a single empty word, which the next check skips along with
            // lines that start with #.
            String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty() || words[0].startsWith("#")) {
                continue;
            }
            System.out.println("host> " + line.trim());
            if (words[0].equals("sleep")) {
                // Moves the clock ahead by the given number of milliseconds and runs the delayed
                // tasks that fall due, so "sleep 3000" fires anything posted for 3 s. A missing
                // number throws.
                idleFor(Long.parseLong(words[1]));
            } else if (words[0].equals("am") && words[1].equals("broadcast")) {
                app.sendBroadcast(broadcast(words));
                // The broadcast is queued on the paused main looper, and idling delivers it to the
                // receivers.
                idleFor(0);
            } else {
                throw new IllegalArgumentException("unknown event: " + line);
            }
            // Runs after every event, so each change on the projection screen appears right after
            // the event that caused it.
            printProjection();
        }
    }

    private void printProjection() {
        List<String> windows = new ArrayList<>();
        for (View window : projection.getViews()) {
            windows.add(describe(window));
        }
        // Comparing the text forms means an unchanged screen prints nothing.
        if (!windows.toString().equals(shown)) {
            shown = windows.toString();
            System.out.println("host: projection screen shows " + shown);
        }
    }

    /**
     * A TextView appears as its quoted text, with newlines turned into spaces. Because this check
     * comes first, subclasses such as Button also show only their text. Other views show their
     * simple class name, and a ViewGroup adds its children in order, so a FrameLayout holding a
     * TextView "Hi" becomes FrameLayout["Hi"].
     */
    private static String describe(View view) {
        if (view instanceof TextView) {
            return "\"" + ((TextView) view).getText().toString().replace('\n', ' ') + "\"";
        }
        List<String> children = new ArrayList<>();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                children.add(describe(((ViewGroup) view).getChildAt(i)));
            }
        }
        return view.getClass().getSimpleName() + (children.isEmpty() ? "" : children.toString());
    }

    /**
     * Starts at index 2 to skip "am broadcast". Each option moves i past the words it uses, so "-a
     * X --ei KEY_TYPE 10048" sets action X and the int extra KEY_TYPE=10048. A missing value
     * throws an index exception, and a non-number given to --ei throws NumberFormatException.
     */
    private static Intent broadcast(String[] words) {
        Intent intent = new Intent();
        for (int i = 2; i < words.length; i++) {
            switch (words[i]) {
                case "-a":
                    intent.setAction(words[++i]);
                    break;
                case "--ei":
                    intent.putExtra(words[++i], Integer.parseInt(words[++i]));
                    break;
                case "--es":
                    intent.putExtra(words[++i], words[++i]);
                    break;
                case "--ez":
                    // parseBoolean gives true only for "true" in any letter case, and false for
                    // every other word.
                    intent.putExtra(words[++i], Boolean.parseBoolean(words[++i]));
                    break;
                default:
                    throw new IllegalArgumentException("unknown option: " + words[i]);
            }
        }
        return intent;
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
