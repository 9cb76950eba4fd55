/*
 * Listens to navigation broadcasts, tracking speed from type 10001 and announcing traffic lights
 * from type 60073. One announcement is made when the red-light countdown reaches exactly 5 seconds
 * and the speed is within the guide limit. A static latch keeps the announcement to once per
 * countdown window. init resets the latch and registers a receiver.
 */
package telraro.trafficlight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import telraro.tts.ttsService;
import telraro.tts.ttsSettings;

public class GuideTrafficLightVoice extends BroadcastReceiver {

    private static final String TAG = "GuideTrafficLightVoice";
    private static final String AUTONAVI_STANDARD_BROADCAST_SEND = "AUTONAVI_STANDARD_BROADCAST_SEND";
    private static final int TYPE_TRAFFIC_LIGHT = 60073;
    private static final String KEY_TYPE = "KEY_TYPE";
    private static final int TYPE_SPEED_INFO = 10001;
    /**
     * Static, so the latch is shared by every registered receiver.
     */
    private static volatile boolean hasAnnouncedTrafficLight = false;
    private static volatile int currentSpeed = -1;
    private Context context;

    public static void init(Context context) {
        hasAnnouncedTrafficLight = false;
        // 注册广播接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction(AUTONAVI_STANDARD_BROADCAST_SEND);
        GuideTrafficLightVoice receiver = new GuideTrafficLightVoice();
        receiver.context = context;
        context.registerReceiver(receiver, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null) return;

        int keyType = intent.getIntExtra(KEY_TYPE, -1);
        switch (keyType) {
            case TYPE_SPEED_INFO:
                currentSpeed = intent.getIntExtra("CUR_SPEED", 0);
                break;
            case TYPE_TRAFFIC_LIGHT:
                int trafficLightStatus = intent.getIntExtra("trafficLightStatus", -1);
                int dir = intent.getIntExtra("dir", -1);
                int countdownSeconds = intent.getIntExtra("redLightCountDownSeconds", 0);

                // Trace 8, 7, 6, 5: the announcement happens at 5, and 4 to 1 stay latched. A
                // countdown of 0, a missing value or anything above 10 clears the latch. If the
                // speed is too high at 5, that window passes silently because only 5 triggers.
                if (countdownSeconds <= 10 && countdownSeconds > 0) {
                    if (countdownSeconds == 5) {
                        if (!hasAnnouncedTrafficLight &&
                                currentSpeed <= ttsSettings.getGuideSpeedLimit()) {
                            hasAnnouncedTrafficLight = true;
                            playTrafficLightAnnouncement(context, trafficLightStatus, dir);
                        }
                    }
                } else {
                    hasAnnouncedTrafficLight = false;
                }
                break;
        }
    }

    /**
     * Direction codes here are 1 left, 2 right and 4 straight, with anything else read as U-turn.
     * Status 1 adds 即将绿灯 and 4 adds 即将红灯, while other statuses leave only the direction. Example:
     * dir 4 with status 4 gives "前方直行即将红灯".
     */
    public static void playTrafficLightAnnouncement(Context context, int status, int dir) {
        StringBuilder text = new StringBuilder();
        text.append("前方");

        if (dir == 1) {
            text.append("左转");
        } else if (dir == 2) {
            text.append("右转");
        } else if (dir == 4) {
            text.append("直行");
        } else {
            text.append("掉头");
        }

        if (status == 1) {
            text.append("即将绿灯");
        } else if (status == 4) {
            text.append("即将红灯");
        }

        String advice = text.toString();

        // 播报信息
        if (!ttsService.getInstance().connected) {
            // 需要首先初始化
            ttsService.getInstance().init(context);
        }
        ttsService.getInstance().playSoundText(advice);
    }

}
