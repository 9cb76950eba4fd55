package core;

import android.app.ActivityThread;
import android.app.Application;
import android.content.IntentFilter;
import android.util.Log;

import telraro.road.Road;
import telraro.trafficlight.CruiseTrafficLightVoice;
import telraro.trafficlight.GuideTrafficLightVoice;
import telraro.tts.ttsSettings;
import telraro.weather.CityReceiver;
import telraro.weather.Weather;

/**
 * Starts the parts that nothing else starts: the settings file, the features that it switches on,
 * and the city and weather receivers.
 */
public class PluginStarter {
    private static final String TAG = "PluginStarter";

    public static void start() {
        Application context = ActivityThread.currentApplication();
        ttsSettings.init(context);
        Log.d(TAG, "start: road=" + ttsSettings.getRoadAnnounce()
                + " trafficLight=" + ttsSettings.getTrafficLightAnnounce()
                + " cruiseTrafficLight=" + ttsSettings.getCruiseTrafficLightAnnounce());

        if (ttsSettings.getRoadAnnounce() == 1) {
            Road.init(context);
        }
        if (ttsSettings.getTrafficLightAnnounce() == 1) {
            GuideTrafficLightVoice.init(context);
        }
        if (ttsSettings.getCruiseTrafficLightAnnounce() == 1) {
            new CruiseTrafficLightVoice(context).start();
        }

        // Weather checks its own setting when the weather arrives.
        context.registerReceiver(new CityReceiver(), new IntentFilter("AUTONAVI_STANDARD_BROADCAST_SEND"));
        context.registerReceiver(new Weather(), new IntentFilter("com.autonavi.amapauto.AUTO_WIDGET_UPDATE_WEATHER_INFO"));
    }
}
