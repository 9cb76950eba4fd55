/*
 * Receives weather-info broadcasts and schedules a WeatherBroadcastTask to announce them through
 * the TTS service. Its public static fields are state shared with CityReceiver and
 * WeatherBroadcastTask. onReceive stores the latest weather values in the pending fields, and the
 * task reads them when it fires. The task itself updates lastCity, isAppStarted and
 * hasInitialBroadcast. readLocationFromFile reads back the name CityReceiver wrote, and speakText
 * initialises the TTS service on demand before speaking.
 */
package telraro.weather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.Log;

import com.autonavi.amapauto.widget.weather.WidgetWeatherInformation;

import telraro.tts.ttsService;
import telraro.tts.ttsSettings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class Weather extends BroadcastReceiver {
    public static String lastCity = null;
    public static boolean isCityChanged = false;
    public static boolean hasInitialBroadcast = false;
    public static boolean isAppStarted = false;
    public static Runnable delayedRunnable = null;
    public static Handler delayedHandler = null;
    public static String pendingWeatherState = null;
    public static String pendingTemperature = null;

    private static final long DEFAULT_DELAY = 500;

    public static String readLocationFromFile(Context context) {
        try {
            File file = new File(context.getFilesDir(), "city.txt");
            if (file.exists()) {
                Log.d("Weather", "Found city.txt file, reading content");
                // Only the first line is read; CityReceiver writes no newline, so this is the
                // whole name, and an empty file gives null, which makes the task skip.
                try (BufferedReader br = new BufferedReader(new FileReader(file))) {
                    // The static lastCity field is left untouched.
                    String city = br.readLine();
                    Log.d("Weather", "Read from city.txt: " + city);
                    return city;
                }
            } else {
                Log.d("Weather", "city.txt file not found");
            }
        } catch (Throwable th) {
            // Checked exceptions from opening or reading propagate unwrapped, even though the
            // method declares none.
            throw sneakyThrow(th);
        }
        return null;
    }

        public static void speakText(Context context, String text) {
        Log.d("Weather", "speakText called with: " + text);
        ttsService service = ttsService.getInstance();
        if (service != null) {
            Log.d("Weather", "TTS instance available");
            // When the service is not connected, init is called and the calling thread sleeps 500
            // ms before playSoundText; a connected service speaks immediately.
            if (!service.connected) {
                Log.d("Weather", "Initializing TTS");
                service.init(context);
                SystemClock.sleep(500);
            }
            Log.d("Weather", "Speaking text via TTS");
            service.playSoundText(text);
            Log.d("Weather", "TTS speak completed");
        } else {
            Log.e("Weather", "TTS instance not available");
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("Weather", "=== Weather onReceive START ===");


        if (!"com.autonavi.amapauto.AUTO_WIDGET_UPDATE_WEATHER_INFO".equals(intent.getAction())) {
            Log.d("Weather", "Not weather broadcast, skipping");
            Log.d("Weather", "=== Weather onReceive END ===");
            return;
        }
        Parcelable parcelableExtra = intent.getParcelableExtra("WEATHER_INFO_KEY");
        if (parcelableExtra == null) {
            Log.d("Weather", "No weather info, skipping");
            Log.d("Weather", "=== Weather onReceive END ===");
            return;
        }
        WidgetWeatherInformation weatherInfo = (WidgetWeatherInformation) parcelableExtra;

        Log.d("Weather", "Weather info cast successful");
        String weatherState = weatherInfo.d;
        String tempValue = weatherInfo.a;

        // These are overwritten on every weather broadcast, so a scheduled task reads whatever
        // arrived last, not the values current when it was posted.
        pendingWeatherState = weatherState;
        pendingTemperature = tempValue;

        Log.d("Weather", "Weather parsed - state: " + weatherState + ", temp: " + tempValue);


        // After a city change the task is posted even when announcements are disabled, and it is
        // neither stored in delayedRunnable nor cancels a pending task; if both run, the later one
        // finds lastCity equal to the file's city and returns.
        if (isCityChanged) {
            Log.d("Weather", "City changed detected, broadcasting immediately");
            isCityChanged = false;

            long delayTime = ttsSettings.getWeatherDelay();
            new Handler().postDelayed(new WeatherBroadcastTask(context), delayTime);

            Log.d("Weather", "=== Weather onReceive END (city changed) ===");
            return;
        }



        if (ttsSettings.getWeatherAnnounce() == 0) {
            Log.d("Weather", "Weather broadcast disabled by config");
            Log.d("Weather", "=== Weather onReceive END ===");
            return;
        }

        long delayTime = ttsSettings.getWeatherDelay();
        Log.d("Weather", "Using delay time from config: " + delayTime + "ms");

        // Cancelling the previous task debounces bursts: with a 3000 ms delay, broadcasts at 0 ms
        // and 1000 ms yield one announcement at about 4000 ms.
        if (delayedHandler != null && delayedRunnable != null) {
            delayedHandler.removeCallbacks(delayedRunnable);
            Log.d("Weather", "Previous delayed task cancelled");
        }

        // new Handler() binds to the looper of the thread running onReceive, so the task later
        // runs on that same thread.
        delayedHandler = new Handler();
        delayedRunnable = new WeatherBroadcastTask(context);
        delayedHandler.postDelayed(delayedRunnable, delayTime);

        Log.d("Weather", "Delayed weather broadcast scheduled for " + delayTime + "ms later");
        Log.d("Weather", "=== Weather onReceive END ===");
    }

    // Rethrows any throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
