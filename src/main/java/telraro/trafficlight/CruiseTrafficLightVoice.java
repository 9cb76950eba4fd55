/*
 * Polls the latest traffic-light data once a second on a background thread and speaks which
 * directions are about to change. The poll runs only while the current speed is within the cruise
 * limit. start stores the instance, registers a speed receiver and launches the loop.
 * setCameraLightInfoWrapper then feeds data through that instance. Each poll turns the light list
 * into a direction-to-"countdown,status" map and clears the set of spoken directions when any
 * light's status changes. When some direction reads exactly 4 seconds, the poll announces every
 * not-yet-spoken direction in the 4–6 second window, grouped by status and ordered by priority.
 * Spoken directions, the previous light map and the speed are static, so they are shared between
 * polls and receivers.
 */
package telraro.trafficlight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.autonavi.amapauto.CameraLightInfo.CameraLightInfo;
import com.autonavi.amapauto.CameraLightInfo.CameraLightInfoWrapper;

import telraro.tts.ttsService;
import telraro.tts.ttsSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class CruiseTrafficLightVoice implements Runnable {

    private static final String TAG = "CruiseTrafficLightVoice";

    /**
     * Set by start. Both the poll and setCameraLightInfoWrapper go through this field rather than
     * through their own object.
     */
    public static CruiseTrafficLightVoice instance;
    private static HashMap lastStatusHashMap;
    /**
     * A higher value is spoken earlier. The sort comparator unboxes the lookup directly, so only
     * direction codes 0–3 may reach it.
     */
    public static final HashMap<Integer, Integer> DIRECTION_PRIORITY = new HashMap<>();

    /**
     * Holds the directions already announced in the current light phase, keyed by direction code.
     * checkAndResetBroadcastedDirections replaces it with an empty map when any status changes.
     */
    private static HashMap<Integer, DirectionInfo> broadcastedDirections = new HashMap<>();
    private volatile boolean mIsRunning;
    private Handler mHandler;
    private CameraLightInfoWrapper mCameraLightInfoWrapper;
    private Context mContext;
    /**
     * Stays -1 until the first speed broadcast arrives, so before that it passes any non-negative
     * speed limit.
     */
    private static volatile int currentSpeed = -1;
    private SpeedBroadcastReceiver mSpeedReceiver;
    /**
     * Holds the previous poll's direction map, used to detect status changes.
     */
    private static HashMap<Integer, String> lastLightState = new HashMap<>();

    static {
        DIRECTION_PRIORITY.put(2, 4);  // 直行优先级最高
        DIRECTION_PRIORITY.put(1, 3);  // 左转
        DIRECTION_PRIORITY.put(3, 2);  // 右转
        DIRECTION_PRIORITY.put(0, 1);  // 掉头
    }

    /**
     * mIsRunning is set before the thread starts so the loop's first check succeeds.
     */
    public void start() {
        mIsRunning = true;
        instance = this;
        IntentFilter filter = new IntentFilter();
        filter.addAction("AUTONAVI_STANDARD_BROADCAST_SEND");
        mSpeedReceiver = new SpeedBroadcastReceiver();
        mContext.registerReceiver(mSpeedReceiver, filter);
        new Thread(this).start();
    }

    /**
     * The loop ends after its current sleep. Nulling the receiver keeps a second stop from
     * unregistering it again.
     */
    public void stop() {
        mIsRunning = false;
        if (mSpeedReceiver != null) {
            mContext.unregisterReceiver(mSpeedReceiver);
            mSpeedReceiver = null;
        }
    }

    public CruiseTrafficLightVoice(Context mContext) {
        this.mContext = mContext;
        this.mHandler = new Handler();
        this.mIsRunning = false;
    }

    @Override
    public void run() {
        // Each pass reads whatever wrapper is current, then sleeps about one second. An
        // interrupted sleep is swallowed and the loop continues while mIsRunning holds.
        while (mIsRunning) {
            saveTrafficLightInfo();
            try {
                Thread.sleep(1000L);
            } catch (Exception ex) {
                // 忽略异常
            }
        }
    }

    public static void saveLastStatus(HashMap valueMap) {
        lastStatusHashMap = valueMap;
    }

    /**
     * Returns an empty map instead of null when nothing was saved.
     */
    public static HashMap getLastStatus() {
        return lastStatusHashMap == null ? new HashMap() : lastStatusHashMap;
    }

    public static void updateCurrentSpeed(int speed) {
        currentSpeed = speed;
    }

    // 处理单个方向的红绿灯信息
    private static void processDirection(int direction, String directionName, StringBuilder sb, HashMap lightMap) {
        // Parses a "countdown,state" value and appends "<countdown><name>_<state>" plus a newline.
        // A missing entry, or a value with no comma, is handled as "0,0". Example: "12,1" with
        // name 直行 appends "12直行_1".
        Object value = lightMap.get(direction);
        if (value == null) {
            value = "0,0";
        }
        String s = (String) value;
        StringBuilder countdown = new StringBuilder();
        int j = 0;
        do {
            char c = s.charAt(j);
            if (c != ',') {
                countdown.append(c);
                j++;
                if (j >= s.length()) {
                    // 没有 ',' 时按 "0,0" 重新解析
                    s = "0,0";
                    countdown = new StringBuilder();
                    j = 0;
                }
            } else {
                j++;
                String lightState = s.substring(j);
                sb.append(countdown).append(directionName).append("_").append(lightState).append("\n");
                return;
            }
        } while (true);
    }

    /**
     * Compares only the status after the comma for directions 0–3, so countdown changes alone
     * never reset the set. Example: "5,1" to "4,1" keeps the set, while "5,1" to "30,4" compares
     * "1" with "4" and resets it. The first mismatch stops the scan.
     */
    private static void checkAndResetBroadcastedDirections(HashMap<Integer, String> valueMap) {
        int i = 0;
        do {
            if (i >= 4)
                break;
            Object last = lastLightState.get(i);
            Object curr = valueMap.get(i);
            if (last == null) {
                last = "0,0";
            } else if(!(last instanceof String)) {
                last = "0,0";
            }
            String lastState = (String) last;
            if (curr == null) {
                curr = "0,0";
            } else if (!(curr instanceof String)) {
                curr = "0,0";
            }
            String curState = (String) curr;

            // 提取上次状态，在 ',' 后面的，如果直接是 ","那么就是 ""
            int pos = 0;
            // Values built in saveTrafficLightInfo and the "0,0" default always contain a comma,
            // so this stops at it. For "12,1" the color is "1".
            while (lastState.charAt(pos) != ',') {
                pos++;
                if (pos >= lastState.length())
                    break;
            }
            String lastLightColor = lastState.substring(pos + 1);

            // 提取当前状态，在 ',' 后面的，如果直接是 ","那么就是 ""
            pos = 0;
            String curLightColor = null;
            do {
                if (curState.charAt(pos) == ',') {
                    pos++;
                    curLightColor = curState.substring(pos);
                    break;
                }
                pos++;
                // A value without a comma yields color "0" here.
                if (pos >= curState.length()) {
                    curLightColor = "0";
                    break;
                }
            } while (true);

            if (!lastLightColor.equals(curLightColor)) {
                // 有任何一个方向不对，则全部重置
                broadcastedDirections = new HashMap<>();
                break;
            }
            i++;

        } while (true);
        // Stored even after an early break, so the next poll compares against this poll.
        lastLightState = valueMap;
    }

    /**
     * Any code other than 0, 1 or 2 is named 右转.
     */
    private static String getDirectionName(int direction) {
        String directionName;
        if (direction == 0)
            directionName = "掉头";
        else if (direction == 1)
            directionName = "左转";
        else if (direction == 2)
            directionName = "直行";
        else
            directionName = "右转";
        return directionName;
    }

    private void saveTrafficLightInfo() {
        if (instance != null) {
            CameraLightInfoWrapper saveLightWrapper = instance.mCameraLightInfoWrapper;
            if (saveLightWrapper != null) {
                List<CameraLightInfo> cameraLightInfoList = saveLightWrapper.cameraLightInfos;
                if (cameraLightInfoList != null) {
                    HashMap<Integer, String> valueMap = new HashMap<>();
                    ArrayList<DirectionInfo> directions = new ArrayList<>();
                    int count = cameraLightInfoList.size();

                    for (int i = 0; i < count; i++) {
                        CameraLightInfo cameraLightInfo = cameraLightInfoList.get(i);
                        int countDown = cameraLightInfo.countdown;// 剩余秒数
                        int direction = cameraLightInfo.dir;    // 0=掉头   1=左转  2=直行  3=右转
                        int lightColor = cameraLightInfo.status;// 当前灯状态
                        // If two entries share a direction, the later one wins in valueMap, but
                        // both stay in the directions list.
                        valueMap.put(direction, countDown + "," + lightColor);
                        directions.add(new DirectionInfo(direction, getDirectionName(direction), countDown, lightColor));
                    }

                    checkAndResetBroadcastedDirections(valueMap);
                    // Announcing is triggered only on a poll where some direction shows exactly 4.
                    // Each direction is then judged by its own 4–6 window. Example: straight at 4
                    // and left at 6 both qualify.
                    boolean hasFourSecondDirection = false;
                    int totalDirections= directions.size();
                    for (int i = 0; i < totalDirections; i++) {
                        DirectionInfo di = directions.get(i);
                        if (di.countdown == 4) {
                            hasFourSecondDirection = true;
                            break;
                        }
                    }

                    // 如果有4秒的方向数，那么就检查一次
                    if (hasFourSecondDirection) {
                        ArrayList<DirectionInfo> redLightList = new ArrayList<>();
                        ArrayList<DirectionInfo> greenLightList = new ArrayList<>();
                        HashMap<Integer, DirectionInfo> spokenDirections = broadcastedDirections;
                        totalDirections= directions.size();
                        for (int i = 0; i < totalDirections; i++) {
                            DirectionInfo direction = directions.get(i);
                            if (!spokenDirections.containsKey(direction.directionValue)) {
                                // A countdown of -1 is excluded from announcing.
                                if (direction.countdown != -1) {
                                    // 只在4-6秒内的才播报
                                    if (direction.countdown >= 4 && direction.countdown <= 6) {
                                        // Status 1 goes to the list spoken with 即将红灯. Every other
                                        // status goes to the list spoken with 即将绿灯.
                                        if (direction.currentState == 1) {
                                            redLightList.add(direction);
                                        } else {
                                            greenLightList.add(direction);
                                        }
                                    }
                                }
                            }
                        }

                        // 如果都是空的，则退出
                        if (redLightList.isEmpty() && greenLightList.isEmpty()) {
                            // With nothing eligible, the poll ends and the spoken set is left
                            // unchanged.
                            return;
                        }

                        // 定义比较器，按优先级排序：直行(4) > 左转(3) > 右转(2) > 掉头(1)
                        Comparator<DirectionInfo> comparator = new Comparator<DirectionInfo>() {
                            @Override
                            public int compare(DirectionInfo d1, DirectionInfo d2) {
                                int priority1 = DIRECTION_PRIORITY.get(d1.directionValue);
                                int priority2 = DIRECTION_PRIORITY.get(d2.directionValue);
                                // Sorts in descending priority. Example: left (3) against straight
                                // (4) gives 4-3 > 0, so straight comes first.
                                return priority2 - priority1;
                            }
                        };
                        Collections.sort(redLightList, comparator);
                        Collections.sort(greenLightList, comparator);

                        StringBuilder sb = new StringBuilder();

                        // 播报红灯
                        if (!redLightList.isEmpty()) {
                            // Example: red for 直行 and 左转 plus green for 右转 builds
                            // "前方直行、左转即将红灯、右转即将绿灯". 前方 is written once, by whichever group comes
                            // first.
                            sb.append("前方");
                            for (int i = 0, size = redLightList.size(); i < size; i++) {
                                DirectionInfo direction = redLightList.get(i);
                                sb.append(direction.directionName);
                                if (i < size - 1) {
                                    sb.append("、");
                                }
                            }
                            sb.append("即将红灯");
                            if (!greenLightList.isEmpty()) {
                                sb.append("、");
                            }
                        }
                        // 播报绿灯
                        if (!greenLightList.isEmpty()) {
                            if (redLightList.isEmpty()) {
                                sb.append("前方");
                            }
                            for (int i = 0, size = greenLightList.size(); i < size; i++) {
                                DirectionInfo direction = greenLightList.get(i);
                                sb.append(direction.directionName);
                                if (i < size - 1) {
                                    sb.append("、");
                                }
                            }
                            sb.append("即将绿灯");
                        }

                        String displayText = sb.toString();
                        // 限制播报
                        if (!displayText.equals("") && currentSpeed <= ttsSettings.getCruiseSpeedLimit()) {
                            if (!ttsService.getInstance().connected) {
                                // 需要首先初始化
                                ttsService.getInstance().init(instance.mContext);
                            }
                            ttsService.getInstance().playSoundText(displayText);
                        }

                        // 将已发送的方向记录回来
                        int size = redLightList.size();
                        for (int i = 0; i < size; i++) {
                            DirectionInfo direction = redLightList.get(i);
                            spokenDirections.put(direction.directionValue, direction);
                        }
                        size = greenLightList.size();
                        for (int i = 0; i < size; i++) {
                            DirectionInfo direction = greenLightList.get(i);
                            spokenDirections.put(direction.directionValue, direction);
                        }
                        // 将其它4-6秒的方向记录回来
                        size = directions.size();
                        for (int i = 0; i < size; i++) {
                            DirectionInfo direction = directions.get(i);
                            if (direction.countdown >= 4 && direction.countdown <= 6) {
                                spokenDirections.put(direction.directionValue, direction);
                            }
                        }
                        return;
                    }
                }
            }
        }
    }

    public static void setCameraLightInfoWrapper(CameraLightInfoWrapper cameraLightInfoWrapper) {
        // Does nothing until start has set instance.
        if (instance != null) {
            instance.mCameraLightInfoWrapper = cameraLightInfoWrapper;
        }
    }

    // 速度广播接收器
    public static class SpeedBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;

            int keyType = intent.getIntExtra("KEY_TYPE", -1);
            if (keyType == 10001) {  // 速度信息
                int currentSpeed = intent.getIntExtra("CUR_SPEED", 0);
                CruiseTrafficLightVoice.updateCurrentSpeed(currentSpeed);
            }
        }
    }

    // 方向信息内部类
    public static final class DirectionInfo {
        public final int countdown;
        public final int currentState;
        public final String directionName;
        public final int directionValue;

        public DirectionInfo(int direction, String directionName, int countdown, int currentState) {
            this.directionValue = direction;
            this.directionName = directionName;
            this.countdown = countdown;
            this.currentState = currentState;
        }
    }
}
