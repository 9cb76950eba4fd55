/*
 * Plays the host's side for the plug-in tests under Robolectric. It binds the JSON protocol
 * service so speech requests are logged, sends host broadcasts and runs the main looper after each
 * one, and reads back what the plug-in sent or said from the shadow application and the log. load
 * begins a test that needs the plug-in: it resets statics, serves speech, then loads. reset in
 * tearDown clears the static fields by reflection so one test's state cannot reach the next. All
 * timing goes through the main looper's idle and idleFor on Robolectric's virtual clock.
 */
package telraro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.autonavi.amapauto.protocol.service.JsonProtocolService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import telraro.trafficlight.CruiseTrafficLightVoice;
import telraro.tts.ttsService;

/** Does the host's part for the tests, and clears the plug-in's static state between them. */
public final class TestHost {
    /**
     * Matches a logged request for protocol 80082 whose line ends with the playSoundText field,
     * and captures the text; the greedy first group makes it the last playSoundText on the line.
     */
    private static final Pattern SAID = Pattern.compile("\"protocolId\":80082,.*\"playSoundText\":\"(.*)\"}}$");

    private TestHost() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Serves the JSON protocol service for bindService, as the host does. */
    public static void serveSpeech() {
        // Creates the service and passes the binder from its onBind, so the plug-in's binding
        // reaches a real service instance.
        serveSpeech(Robolectric.setupService(JsonProtocolService.class).onBind(null));
    }

    /** Hands the given binder to bindService for the JSON protocol service. */
    public static void serveSpeech(IBinder binder) {
        // Robolectric returns this binder for a bindService whose component matches this package
        // and service class name.
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app().getPackageName(), JsonProtocolService.class.getName()), binder);
    }

    /** Clears the plug-in's statics, serves speech and loads the plug-in. */
    public static Application load() {
        // Reset runs before serving and loading, so leftovers from an earlier test cannot affect
        // this load.
        reset();
        serveSpeech();
        AutoamapPluginManage.load(app());
        // Idling lets the startup work posted by load run before the caller asserts.
        idle();
        return app();
    }

    public static void reset() {
        // The live instance is stopped before its field is nulled, so its polling does not run on
        // into the next test.
        if (CruiseTrafficLightVoice.instance != null) {
            CruiseTrafficLightVoice.instance.stop();
        }
        set(CruiseTrafficLightVoice.class, "instance", null);
        set(CruiseTrafficLightVoice.class, "lastLightState", new java.util.HashMap());
        set(CruiseTrafficLightVoice.class, "broadcastedDirections", new java.util.HashMap());
        set(CruiseTrafficLightVoice.class, "currentSpeed", -1);
        // Each of these classes keeps a static field named instance; nulling it makes the next
        // load build a fresh one.
        for (Class<?> c : new Class<?>[]{AutoamapPluginManage.class, DayNight.class, FloatWindowsManage.class,
                AMapViewManage.class}) {
            set(c, "instance", null);
        }
        set(tech.norvira.floatplugin.WaitOverlay.class, "INSTANCE", null);
        set(Auto3D.class, "currentSpeed", -1);
        set(Auto3D.class, "zoomRunnable", null);
        set(telraro.trafficlight.GuideTrafficLightVoice.class, "currentSpeed", -1);
        set(telraro.road.Road.class, "lastRoadName", "");
        set(telraro.road.Road.class, "isOnBridge", false);
        set(telraro.road.Road.class, "roadBeforeBridge", "");
        set(WeatherInfoReceiver.class, "hasBroadcasted", false);
        set(WeatherInfoReceiver.class, "lastBroadcastTime", 0L);
        set(WeatherInfoReceiver.class, "broadcastCount", 0);
        // Nulled as a group; the flags below are set to false instead, since reflection cannot put
        // null into a primitive field.
        for (String name : new String[]{"lastCity", "delayedRunnable", "delayedHandler", "pendingWeatherState",
                "pendingTemperature"}) {
            set(telraro.weather.Weather.class, name, null);
        }
        for (String name : new String[]{"isCityChanged", "hasInitialBroadcast", "isAppStarted"}) {
            set(telraro.weather.Weather.class, name, false);
        }
        // The ttsService singleton is kept, and its connection fields are cleared in place.
        ttsService tts = ttsService.getInstance();
        set(tts, "connected", false);
        set(tts, "remoteBinder", null);
        set(tts, "requestCount", 0);
        set(tts, "retryCount", 0);
    }

    public static void idle() {
        // Runs every task already due on the main looper without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void advance(long ms) {
        // Moves the clock forward by ms and runs each task that falls due, so delays can be
        // checked to the millisecond.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A host broadcast: AUTONAVI_STANDARD_BROADCAST_SEND with KEY_TYPE and extras given as name, value pairs. */
    public static Intent hostBroadcast(int keyType, Object... extras) {
        Intent intent = new Intent("AUTONAVI_STANDARD_BROADCAST_SEND").putExtra("KEY_TYPE", keyType);
        // Extras come as name, value pairs. An odd count throws ArrayIndexOutOfBoundsException at
        // extras[i + 1]. Integers become int extras, and any other value is cast to String, so
        // other types throw ClassCastException.
        for (int i = 0; i < extras.length; i += 2) {
            Object value = extras[i + 1];
            if (value instanceof Integer) {
                intent.putExtra((String) extras[i], (Integer) value);
            } else {
                intent.putExtra((String) extras[i], (String) value);
            }
        }
        return intent;
    }

    public static void send(Intent intent) {
        app().sendBroadcast(intent);
        // Robolectric delivers broadcasts on the main looper, so idling here makes send
        // synchronous for the caller.
        idle();
    }

    /** The JSON requests that the host's protocol service received. */
    public static List<String> requests() {
        List<String> requests = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(JsonProtocolService.TAG)) {
            // Keeps what follows the first ": " in each message; if there is none, indexOf gives
            // -1 and only the first character is dropped.
            requests.add(item.msg.substring(item.msg.indexOf(": ") + 2));
        }
        return requests;
    }

    /** The texts that were said, in order. */
    public static List<String> said() {
        List<String> said = new ArrayList<>();
        for (String request : requests()) {
            Matcher m = SAID.matcher(request);
            // Requests other than speech are skipped, so only spoken texts remain, in log order.
            if (m.find()) {
                said.add(m.group(1));
            }
        }
        return said;
    }

    /** The texts that were said and start with the given prefix, in order. */
    public static List<String> saidStartingWith(String prefix) {
        List<String> said = new ArrayList<>();
        for (String text : said()) {
            if (text.startsWith(prefix)) {
                said.add(text);
            }
        }
        return said;
    }

    /** The broadcasts sent with the given action and KEY_TYPE, in order. */
    public static List<Intent> sent(String action, int keyType) {
        List<Intent> sent = new ArrayList<>();
        for (Intent intent : shadowOf(app()).getBroadcastIntents()) {
            // The shadow keeps every broadcast the application sent, the host's included, so both
            // action and KEY_TYPE are matched; a missing KEY_TYPE reads as -1.
            if (action.equals(intent.getAction()) && intent.getIntExtra("KEY_TYPE", -1) == keyType) {
                sent.add(intent);
            }
        }
        return sent;
    }

    private static void set(Object target, String name, Object value) {
        try {
            // A Class target means a static field set with a null receiver. Any other object is an
            // instance, and getDeclaredField looks only in its own class, not in superclasses.
            Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
            Field field = c.getDeclaredField(name);
            field.setAccessible(true);
            field.set(target instanceof Class ? null : target, value);
        } catch (ReflectiveOperationException e) {
            // Reflection failures become AssertionError so a renamed field fails the test instead
            // of passing silently.
            throw new AssertionError(e);
        }
    }
}
