/*
 * Speaks "您已驶入" followed by the road name whenever navigation broadcasts of type 10001 report a
 * new current road. Placeholder and empty names are ignored. Leaving a bridge back onto the road
 * used before it is not announced again. Road state lives in static fields shared by every
 * registered receiver, and nothing is heard until init registers one.
 */
package telraro.road;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import telraro.tts.ttsService;

public class Road extends BroadcastReceiver {
    private static final String TAG = "Road";
    /**
     * Starts empty, so the first real road name always differs from it and is announced.
     */
    private static String lastRoadName = ""; // 上一次播报的路名
    private static boolean isOnBridge = false;
    private static String roadBeforeBridge = "";
    private Context context;

    public static void init(Context context) {
        // 注册广播接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction("AUTONAVI_STANDARD_BROADCAST_SEND");
        Road receiver = new Road();
        receiver.context = context;
        context.registerReceiver(receiver, filter);
    }

    public static void playRoadNameAnnouncement(Context context, String roadName) {
        String advice = "您已驶入" + roadName;
        // 播报信息
        if (!ttsService.getInstance().connected) {
            // 需要首先初始化
            // Speech is initialised lazily, on the first announcement that finds the service
            // disconnected.
            ttsService.getInstance().init(context);
        }
        ttsService.getInstance().playSoundText(advice);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;
        // A missing type reads as -1 and is dropped with every other type except 10001.
        int type = intent.getIntExtra("KEY_TYPE", -1);
        if (type != 10001) {
            return;
        }

        String curRoadName = intent.getStringExtra("CUR_ROAD_NAME");

        if (curRoadName == null) return;

        curRoadName = curRoadName.trim();
        if (curRoadName.isEmpty() ||
                curRoadName.equals("当前道路") ||
                curRoadName.equals("无名道路")) {
            return;
        }

        int length = curRoadName.length();
        if (length == 0) return;

        char lastChar = curRoadName.charAt(length - 1);
        // Any name ending in 桥 counts as a bridge. Trace for A, then X桥, then A: X桥 stores A in
        // roadBeforeBridge and is announced. The return to A exits before announcing and leaves
        // isOnBridge true. Only a different, non-bridge road clears the flag and is announced.
        if (lastChar == '桥') {
            if (!isOnBridge) {
                isOnBridge = true;
                roadBeforeBridge = lastRoadName;
            }
        } else {
            if (isOnBridge) {
                if (curRoadName.equals(roadBeforeBridge)) {
                    return;
                }
                isOnBridge = false;
            }
        }

        // Repeated broadcasts of the same road are compared against the last announced name, so
        // each road is spoken once per change.
        if (!curRoadName.equals(lastRoadName)) {
            lastRoadName = curRoadName;
            playRoadNameAnnouncement(context, curRoadName);
        }
    }
}
