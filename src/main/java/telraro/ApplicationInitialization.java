/*
 * Sets up the plugin at application start. It registers the activity lifecycle callbacks, a
 * ControlReceiver for the three plugin map actions, and a WeatherInfoReceiver for widget weather
 * updates. It also initialises the TTS service and starts PluginStarter.
 */
package telraro;

import core.PluginStarter;
import telraro.tts.ttsService;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;

public class ApplicationInitialization {

    public static void init(Application application) {
        application.registerActivityLifecycleCallbacks(new LifecycleCallbacks());

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.autonavi.plus.showmap");
        filter.addAction("com.autonavi.plus.closemap");
        filter.addAction("com.autonavi.plus.offset");

        Context context = application.getApplicationContext();

        // The showmap and closemap actions here are the same strings that
        // FloatWindowsManage.control switches on.
        context.registerReceiver(new ControlReceiver(), filter);


        ttsService.getInstance().init(context);
        PluginStarter.start();


        IntentFilter weatherFilter = new IntentFilter();
        weatherFilter.addAction("com.autonavi.amapauto.AUTO_WIDGET_UPDATE_WEATHER_INFO");
        context.registerReceiver(new WeatherInfoReceiver(), weatherFilter);
    }
}
