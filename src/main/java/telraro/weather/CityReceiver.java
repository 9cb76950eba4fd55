/*
 * Turns a city name received in a broadcast into a short spoken form and stores it for the weather
 * announcer. onReceive filters the broadcast and passes the name through processLocationName. It
 * then overwrites city.txt in the app files directory with the result, sets Weather.isCityChanged
 * and sends the weather-update broadcast. The flag is set before that broadcast goes out because
 * Weather.onReceive checks it on the next weather broadcast, and when it is set, an announcement
 * is scheduled whatever the announce setting is.
 */
package telraro.weather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class CityReceiver extends BroadcastReceiver {
    // Shortens an administrative region name to the form used for announcements.
    private String processLocationName(String location) {
        if (location == null) return "";

        String cleanLocation = location;

        // The map is rebuilt on every call.
        Map<String, String> autonomousRegionMap = getAutonomousRegionMap();
        // Only exact full names match, and a hit returns the short form with no suffix stripping;
        // for example, 巴音郭楞蒙古自治州 gives 巴州.
        String mappedLocation = autonomousRegionMap.get(cleanLocation);
        if (mappedLocation != null) {
            return mappedLocation;
        }

        if (cleanLocation.equals("香港特别行政区")) {
            return "香港";
        } else if (cleanLocation.equals("澳门特别行政区")) {
            return "澳门";
        }

        // Suffixes are stripped in this order, each at most once: 深圳市 becomes 深圳, 大兴安岭地区 becomes
        // 大兴安岭 and 锡林郭勒盟 becomes 锡林郭勒, while a name with none of them is returned unchanged.
        if (cleanLocation.endsWith("市")) {
            cleanLocation = cleanLocation.substring(0, cleanLocation.length() - 1);
        }
        if (cleanLocation.endsWith("地区")) {
            cleanLocation = cleanLocation.substring(0, cleanLocation.length() - 2);
        }
        if (cleanLocation.endsWith("盟")) {
            cleanLocation = cleanLocation.substring(0, cleanLocation.length() - 1);
        }
        return cleanLocation;
    }

    private void saveLocationToFile(Context context, String location) {
        // Opening without append truncates the file, so it holds only the latest name, with no
        // newline and encoded in the platform default charset; an IOException is printed and
        // ignored, so onReceive still goes on to set the flag and send the request.
        try (FileOutputStream fos = new FileOutputStream(new File(context.getFilesDir(), "city.txt"))) {
            fos.write(location.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        if ("AUTONAVI_STANDARD_BROADCAST_SEND".equals(intent.getAction())) {
            // An intent without a KEY_TYPE extra defaults to 10030 and is accepted too, while any
            // other type value is ignored.
            if (intent.getIntExtra("KEY_TYPE", 10030) == 10030) {
                String city = intent.getStringExtra("CITY_NAME");
                if (city != null) {
                    String processedCity = processLocationName(city);
                    saveLocationToFile(context, processedCity);
                    Log.d("City", "Location saved: " + processedCity + " (original: " + city + ")");

                    Log.d("City", "City changed, setting flag and requesting weather update");
                    Weather.isCityChanged = true;

                    // The request intent carries no extras, so the new city reaches the announcer
                    // only through city.txt.
                    Intent updateIntent = new Intent("com.autonavi.amapauto.AUTO_WIDGET_UPDATE_WEATHER_INFO");
                    context.sendBroadcast(updateIntent);
                    Log.d("City", "Weather update request sent");
                }
            }
        }
    }

    // Full autonomous prefecture names mapped to their short forms.
    private static Map<String, String> getAutonomousRegionMap() {
        Map<String, String> map = new HashMap<>();
        map.put("阿坝藏族羌族自治州", "阿坝");
        map.put("甘孜藏族自治州", "甘孜");
        map.put("凉山彝族自治州", "凉山");
        map.put("黔东南苗族侗族自治州", "黔东南");
        map.put("黔南布依族苗族自治州", "黔南");
        map.put("黔西南布依族苗族自治州", "黔西南");
        map.put("西双版纳傣族自治州", "西双版纳");
        map.put("德宏傣族景颇族自治州", "德宏");
        map.put("怒江傈僳族自治州", "怒江");
        map.put("大理白族自治州", "大理");
        map.put("迪庆藏族自治州", "迪庆");
        map.put("红河哈尼族彝族自治州", "红河");
        map.put("文山壮族苗族自治州", "文山");
        map.put("楚雄彝族自治州", "楚雄");
        map.put("延边朝鲜族自治州", "延边");
        map.put("恩施土家族苗族自治州", "恩施");
        map.put("湘西土家族苗族自治州", "湘西");
        map.put("甘南藏族自治州", "甘南");
        map.put("临夏回族自治州", "临夏");
        map.put("海北藏族自治州", "海北");
        map.put("海南藏族自治州", "海南");
        map.put("海西蒙古族藏族自治州", "海西");
        map.put("黄南藏族自治州", "黄南");
        map.put("果洛藏族自治州", "果洛");
        map.put("玉树藏族自治州", "玉树");
        map.put("伊犁哈萨克自治州", "伊犁");
        map.put("昌吉回族自治州", "昌吉");
        map.put("巴音郭楞蒙古自治州", "巴州");
        map.put("克孜勒苏柯尔克孜自治州", "克州");
        map.put("博尔塔拉蒙古自治州", "博州");
        return map;
    }
}
