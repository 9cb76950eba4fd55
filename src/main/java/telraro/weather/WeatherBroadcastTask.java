/*
 * Builds and speaks the weather announcement once the delay set in Weather.onReceive has passed.
 * It reads the city from city.txt and the weather from the pending fields. It skips if any of them
 * is missing, or if the city equals the last one announced. Otherwise it records the city and
 * passes the text to Weather.speakText.
 */
package telraro.weather;

import android.content.Context;
import android.util.Log;

class WeatherBroadcastTask implements Runnable {
    final Context context;

    WeatherBroadcastTask(Context ctx) {
        this.context = ctx;
    }

        @Override
    public void run() {
        Log.d("Weather", "=== Delayed weather broadcast START ===");

        String currentCity = Weather.readLocationFromFile(context);

        String savedWeather = Weather.pendingWeatherState;
        String savedTemp = Weather.pendingTemperature;

        Log.d("Weather", "Current city: " + currentCity + ", weather: " + savedWeather + ", temp: " + savedTemp);

        // Returning here leaves isAppStarted false, so the next run with complete data still
        // counts as the first.
        if (savedWeather == null || savedTemp == null || currentCity == null) {
            Log.d("Weather", "Missing weather data (city/weather/temp null), skipping broadcast");
            return;
        }

        boolean isFirstBroadcast = false;

        // The first complete run always speaks, even for an unchanged city; later runs speak only
        // when the city differs from lastCity.
        if (!Weather.isAppStarted) {
            Log.d("Weather", "App first start, must broadcast weather");
            Weather.isAppStarted = true;
            Weather.hasInitialBroadcast = true;
            isFirstBroadcast = true;
        } else {
            if (Weather.lastCity != null && currentCity.equals(Weather.lastCity)) {
                Log.d("Weather", "Same city, skipping broadcast");
                return;
            }
            Log.d("Weather", "City changed, broadcasting weather");
            Weather.hasInitialBroadcast = true;
        }

        Weather.lastCity = currentCity;

        StringBuilder builder;
        if (isFirstBroadcast) {
            builder = new StringBuilder();
            builder.append("高德地图提醒您，");
            builder.append(currentCity);
            builder.append("当前天气:");
            builder.append(savedWeather);
            builder.append("，");
        } else {
            builder = new StringBuilder();
            builder.append("您已进入");
            builder.append(currentCity);
            builder.append("市，");
            builder.append(currentCity);
            builder.append("当前天气:");
            builder.append(savedWeather);
            builder.append("，");
        }


        // A leading minus becomes the words for below zero: -5 gives 零下5 followed by 度, while 23
        // stays 23.
        if (savedTemp.startsWith("-")) {
            builder.append("零下");
            builder.append(savedTemp.substring(1));
        } else {
            builder.append(savedTemp);
        }
        builder.append("度");

        String finalText = builder.toString();
        Log.d("Weather", "Final TTS text: " + finalText);
        Weather.speakText(context, finalText);

        Log.d("Weather", "=== Delayed weather broadcast END ===");
    }
}
