/*
 * Loads the speech feature settings from a key=value text file, ttsSettings.txt, at the root of
 * external storage into static fields, which the static getters return. init first writes a
 * commented template holding the defaults if the file does not exist and then parses it, so the
 * first run reads those same defaults back. Parsing resets each field to its default before
 * reading, so a missing key or a value that fails to parse leaves the default in place. Keys must
 * match the template's labels exactly, and lines with any other key are ignored.
 */
package telraro.tts;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class ttsSettings {
    /**
     * These defaults match both the values the template writes and the values readSettingsFile
     * resets to; changing one means changing all three places.
     */
    private static int auto3D = 1;
    private static int autoDayNightMode = 0;
    private static int guideSpeedLimit = 25;
    private static int cruiseSpeedLimit = 25;
    /**
     * Per the template's notes, an empty string means unset: default dpi and no channel lock.
     */
    private static String dpiValue = "";
    private static String audioChannelLock = "";
    private static int trafficLightAnnounce = 1;
    private static int cruiseTrafficLightAnnounce = 1;
    private static int weatherAnnounce = 1;
    private static int roadAnnounce = 1;
    /**
     * In milliseconds, per the template note.
     */
    private static long weatherDelay = 500L;

    /**
     * Generation must come first so that the read on a first run finds a file.
     */
    public static void init(Context context) {
        generateSettingsFile(context);
        readSettingsFile(context);
    }

    private static void generateSettingsFile(Context context) {
        try {
            File externalStorage = Environment.getExternalStorageDirectory();
            File settingsFile = new File(externalStorage, "ttsSettings.txt");

            // An existing file is never rewritten, so user edits survive; the template is only
            // written when the file is absent.
            if (!settingsFile.exists()) {
                FileWriter writer = new FileWriter(settingsFile);
                // Each line is key=value followed by spaces and a # note, which readSettingsFile
                // strips.
                writer.write("自动3D及缩放=1      #0=关闭，1=开启\n");
                writer.write("当前道路播报=1       #0=关闭，1=开启\n");
                writer.write("自动黑白模式=0       #0=关闭，1=开启\n");
                writer.write("导航红绿灯播报=1     #0=关闭，1=开启\n");
                writer.write("导航播报速度=25      #单位km/h，默认25\n");
                writer.write("巡航红绿灯播报=1     #0=关闭，1=开启\n");
                writer.write("巡航播报速度=25      #单位km/h，默认25\n");
                writer.write("带城市天气播报=1     #0=关闭，1=开启\n");
                writer.write("延迟天气播报=500    #单位毫秒，默认500\n");
                writer.write("锁定音频通道=     #十进制如12，留空则不锁定\n");
                writer.write("设置dpi值=      #十进制如180，留空使用默认\n");
                writer.write("\n#修改配置文件保存后需重启高德地图才能生效!!!\n#bug反馈及建议可加示例群:12345678");
                writer.close();
            }
        } catch (IOException e) {
            // A write failure is only logged; the reader then keeps the defaults for any key it
            // cannot read.
            Log.e("ttsSettings", "generateSettingsFile: IOException occurred", e);
        }
    }

    /**
     * Returns the raw text from the file, with no parsing; "" when unset.
     */
    public static String getAudioChannelLock() {
        return audioChannelLock;
    }

    public static int getAuto3D() {
        return auto3D;
    }

    public static int getCruiseSpeedLimit() {
        return cruiseSpeedLimit;
    }

    public static int getCruiseTrafficLightAnnounce() {
        return cruiseTrafficLightAnnounce;
    }

    public static String getDpiValue() {
        return dpiValue;
    }

    public static int getGuideSpeedLimit() {
        return guideSpeedLimit;
    }

    public static int getRoadAnnounce() {
        return roadAnnounce;
    }

    public static int getTrafficLightAnnounce() {
        return trafficLightAnnounce;
    }

    public static int getWeatherAnnounce() {
        return weatherAnnounce;
    }

    public static long getWeatherDelay() {
        return weatherDelay;
    }

    public static int getAutoDayNightMode() {
        return autoDayNightMode;
    }

    private static void readSettingsFile(Context context) {
        // Resetting first means that calling init again after an edit reloads cleanly, and a key
        // deleted from the file goes back to its default instead of keeping the old value.
        auto3D = 1;
        trafficLightAnnounce = 1;
        roadAnnounce = 1;
        weatherAnnounce = 1;
        cruiseTrafficLightAnnounce = 1;
        autoDayNightMode = 0;
        weatherDelay = 500L;
        dpiValue = "";
        audioChannelLock = "";
        guideSpeedLimit = 25;
        cruiseSpeedLimit = 25;

        File externalStorage = Environment.getExternalStorageDirectory();
        File settingsFile = new File(externalStorage, "ttsSettings.txt");

        // Without the file, every field keeps the defaults set above.
        if (settingsFile.exists()) {
            try (BufferedReader reader = new BufferedReader(new FileReader(settingsFile))) {
                String line;

                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    // Also skips the template's footer lines, which start with # after trimming.
                    if (line.isEmpty() || line.startsWith("#")) {
                        continue;
                    }

                    int equalPos = line.indexOf('=');
                    // Requires a non-empty key; a line that starts with = or has no = is skipped.
                    if (equalPos > 0) {
                        String key = line.substring(0, equalPos).trim();
                        // Trace: "导航播报速度=25      #单位km/h，默认25" splits into that key and "25
                        // #单位km/h，默认25", which the step below cuts to "25".
                        String value = line.substring(equalPos + 1).trim();

                        // strip trailing comment; an empty value leaves only the comment
                        int commentPos = value.indexOf("#");
                        // The first # always cuts, so no value can contain a # character.
                        if (commentPos >= 0) {
                            value = value.substring(0, commentPos).trim();
                        }

                        // malformed numbers keep their defaults
                        switch (key) {
                            case "自动3D及缩放":
                                try {
                                    auto3D = Integer.parseInt(value);
                                } catch (NumberFormatException e) {
                                }
                                break;
                            case "自动黑白模式":
                                try {
                                    autoDayNightMode = Integer.parseInt(value);
                                } catch (NumberFormatException e) {
                                }
                                break;
                            case "导航红绿灯播报":
                                try {
                                    trafficLightAnnounce = Integer.parseInt(value);
                                } catch (NumberFormatException e) {
                                }
                                break;
                            case "当前道路播报":
                                try {
                                    roadAnnounce = Integer.parseInt(value);
                                } catch (NumberFormatException e) {
                                }
                                break;
                            case "带城市天气播报":
                                try {
                                    weatherAnnounce = Integer.parseInt(value);
                                } catch (NumberFormatException e) {
                                }
                                break;
                            case "延迟天气播报":
                                try {
                                    // Unlike parseInt, Long.decode accepts 0x for hex and a
                                    // leading 0 for octal: "0x1F4" gives 500, while "0500" gives
                                    // 320.
                                    weatherDelay = Long.decode(value);
                                } catch (NumberFormatException e) {
                                }
                                break;
                            case "设置dpi值":
                                // Stored unparsed; the "" from a blank value keeps it unset.
                                dpiValue = value;
                                break;
                            case "锁定音频通道":
                                audioChannelLock = value;
                                break;
                            case "导航播报速度":
                                try {
                                    guideSpeedLimit = Integer.parseInt(value);
                                } catch (NumberFormatException e) {
                                }
                                break;
                            case "巡航红绿灯播报":
                                try {
                                    cruiseTrafficLightAnnounce = Integer.parseInt(value);
                                } catch (NumberFormatException e) {
                                }
                                break;
                            case "巡航播报速度":
                                try {
                                    cruiseSpeedLimit = Integer.parseInt(value);
                                } catch (NumberFormatException e) {
                                }
                                break;
                        }
                    }
                }
            } catch (IOException e) {
                // A read error partway through keeps the lines already parsed, and the defaults
                // for the rest.
                Log.e("ttsSettings", "readSettingsFile: IOException occurred", e);
            }
        }
    }
}
