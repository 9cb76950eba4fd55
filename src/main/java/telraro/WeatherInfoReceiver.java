/*
 * Turns a weather broadcast into one spoken sentence and throttles it: after a successful
 * announcement, broadcasts in the next 15 minutes are ignored. The throttle time, the done flag
 * and the count are static, so they persist across receiver objects. The first announcement ends
 * with a departure greeting and later ones with a driving reminder.
 */
package telraro;

import telraro.tts.ttsService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.util.Log;

import com.autonavi.amapauto.widget.weather.WidgetWeatherInformation;

public class WeatherInfoReceiver extends BroadcastReceiver {
    private static boolean hasBroadcasted = false;
    private static long lastBroadcastTime = 0;
    /**
     * 15 * 60 * 1000 = 900000 ms.
     */
    private static final long BROADCAST_INTERVAL_MS = 15 * 60 * 1000;
    private static int broadcastCount = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        // 忽略空的Intent
        if (intent == null)
            return;

        // 获取Intent中的数据
        Parcelable weatherInfo = null;
        long currentTime = System.currentTimeMillis();
        // The window applies only once hasBroadcasted is set, so until one announcement succeeds
        // every broadcast is spoken.
        if (currentTime - lastBroadcastTime < BROADCAST_INTERVAL_MS && hasBroadcasted) {
            return;
        }
        // Without this extra, the sentence has only the fixed opening and the closing phrase.
        weatherInfo = intent.getParcelableExtra("WEATHER_INFO_KEY");
        StringBuilder ttsContent = new StringBuilder("天气提醒,当前天气");

        if (weatherInfo != null) {
            try {
                // The cast is the first step in the try block, so a ClassCastException appends the
                // whole fallback phrase with nothing partial before it.
                WidgetWeatherInformation widgetWeatherInfo = (WidgetWeatherInformation) weatherInfo;

                if (widgetWeatherInfo.d != null) {
                    ttsContent.append(widgetWeatherInfo.d);
                } else {
                    ttsContent.append("晴朗");
                }
                ttsContent.append(",温度");

                if (widgetWeatherInfo.a != null) {
                    String temp = widgetWeatherInfo.a;
                    // A leading minus is replaced by the spoken word for below zero. Example:
                    // field a "-5" becomes 零下5度.
                    boolean isNegative = temp.startsWith("-");

                    if (isNegative) {
                        ttsContent.append("零下");
                        // 移除负号，只保留零下表达
                        temp = temp.substring(1);
                    }

                    ttsContent.append(temp).append("度");
                } else {
                    ttsContent.append("25").append("度");
                }

            } catch (ClassCastException e) {
                ttsContent.append("晴朗,温度25度");
            }
        }
        // broadcastCount counts only successful announcements, so the departure greeting is used
        // until one is actually played.
        if (broadcastCount < 1) {
            ttsContent.append(",准备出发！愿前路无险，归途平安！");
        } else {
            ttsContent.append(",请关注沿途天气信息，专心驾驶，祝您平安抵达！");
        }
        try {
            ttsService ttsBroadcaster = ttsService.getInstance();
            // The throttle state changes only after playSoundText returns. A null instance or an
            // exception leaves it as is, so the next broadcast tries again.
            if (ttsBroadcaster != null) {
                ttsBroadcaster.playSoundText(ttsContent.toString());
                hasBroadcasted = true;
                lastBroadcastTime = currentTime; 
                broadcastCount++;
                Log.d("WeatherInfoReceiver", "Weather broadcast sent successfully");
            }
        } catch (Exception e) {
            Log.e("WeatherInfoReceiver", "TTS broadcast exception", e);
        }
    }
}
