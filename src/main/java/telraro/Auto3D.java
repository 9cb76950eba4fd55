/*
 * Reacts to navigation broadcasts arriving on the SEND and RECV actions. Speed reports update
 * currentSpeed. State events either schedule delayed 3D-view and zoom broadcasts, clear the
 * one-shot flags, or queue a single safety tip. Red-light countdowns turn into a spoken
 * announcement. The flags and the speed are static volatile fields shared across calls. init must
 * run first: it resets the flags, registers the receiver and stores the fallback Context. The
 * broadcasts it sends use the RECV action, which this receiver also listens for, so they come back
 * into onReceive.
 */
package telraro;

import telraro.tts.ttsService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import java.util.Random;

public class Auto3D extends BroadcastReceiver {
    private static final String AUTONAVI_STANDARD_BROADCAST_RECV = "AUTONAVI_STANDARD_BROADCAST_RECV";
    private static final String AUTONAVI_STANDARD_BROADCAST_SEND = "AUTONAVI_STANDARD_BROADCAST_SEND";
    private static final String KEY_TYPE = "KEY_TYPE";
    private static final String EXTRA_STATE = "EXTRA_STATE";
    private static final String EXTRA_TYPE = "EXTRA_TYPE";
    private static final String EXTRA_OPERA = "EXTRA_OPERA";
    private static final int TYPE_SPEED_INFO = 10001;
    private static final int TYPE_TRAFFIC_LIGHT = 60073;
    private static final int TYPE_STATE = 10019;
    private static final int EXTRA_TYPE_VIEW = 2;
    private static final int TYPE_MAP_OPERA = 10027;
    private static final int STATE_24 = 24;
    private static final int STATE_25 = 25;
    private static final int STATE_8 = 8;
    private static final int STATE_9 = 9;
    private static final int OPERA_VIEW_3D = 2;
    private static final String TAG = "Auto3D";
    private Context context;
    /**
     * Stays -1 until the first speed report, so a traffic-light countdown that arrives before any
     * speed info still passes the currentSpeed <= 100 test.
     */
    private static volatile int currentSpeed = -1;
    private static volatile boolean hasSentBroadcast = false;       // 状态8操作是否已执行
    private static volatile boolean hasAnnouncedTrafficLight = false; // 红绿灯状态播报标记
    private static volatile boolean hasAnnouncedSafetyTip = false;    // 安全提示播报标记
    /**
     * Holds the most recently posted ZoomResetTask so that a later stop broadcast can reach it;
     * each state 8 event replaces it.
     */
    private static ZoomResetTask zoomRunnable = null;  // 可停止的缩放任务





    /**
     * Clears all three flags and registers one receiver whose context field serves as the fallback
     * when onReceive gets no Context.
     */
    public static void init(Context context) {
        hasSentBroadcast = false;
        hasAnnouncedTrafficLight = false;
        hasAnnouncedSafetyTip = false;
        IntentFilter sendFilter = new IntentFilter();
        sendFilter.addAction(AUTONAVI_STANDARD_BROADCAST_SEND);
        sendFilter.addAction(AUTONAVI_STANDARD_BROADCAST_RECV);
        Auto3D broadcastReceiver = new Auto3D();
        broadcastReceiver.context = context;
        context.registerReceiver(broadcastReceiver, sendFilter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;
        // A missing KEY_TYPE gives -1, which goes to default and does nothing unless the intent
        // carries NOTIFY_ONLY.
        int keyType = intent.getIntExtra(KEY_TYPE, -1);

        switch (keyType) {
            case TYPE_SPEED_INFO: {
                currentSpeed = intent.getIntExtra("CUR_SPEED", 0);
                break;
            }

            default: {

                // The stop branches come before the state checks. An intent that carries the stop
                // extras therefore never reaches the state or traffic-light handling.
                if (keyType == TYPE_MAP_OPERA && intent.hasExtra("STOP_ZOOM_ACTIONS")) {
                    // 收到停止广播，终止缩放任务
                    if (zoomRunnable != null) {
                        zoomRunnable.handleStopZoomBroadcast();
                    }
                } else if (intent.hasExtra("NOTIFY_ONLY")) {
                    // 收到通知广播，终止缩放任务
                    if (zoomRunnable != null) {
                        zoomRunnable.handleStopZoomBroadcast();
                    }
                } else if (keyType == TYPE_STATE && intent.getIntExtra(EXTRA_STATE, -1) == 22) {
                    // 状态22：发送通知广播，终止缩放任务
                    Intent stopBroadcast = new Intent(AUTONAVI_STANDARD_BROADCAST_RECV);
                    stopBroadcast.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    stopBroadcast.putExtra(KEY_TYPE, TYPE_MAP_OPERA);
                    stopBroadcast.putExtra(EXTRA_TYPE, 1);
                    stopBroadcast.putExtra(EXTRA_OPERA, 0);
                    stopBroadcast.putExtra("STOP_ZOOM_ACTIONS", true);
                    stopBroadcast.putExtra("NOTIFY_ONLY", true);
                    Context sendCtx = context != null ? context : this.context;
                    sendCtx.sendBroadcast(stopBroadcast);
                } else if (keyType == TYPE_STATE) {
                    int state = intent.getIntExtra(EXTRA_STATE, -1);
                    switch (state) {
                        // Re-arms the state 8 guard and the traffic-light flag, then posts the 3D
                        // view after 2 s and a zoom-in after 5 s. No task is stored, so the stop
                        // branches cannot cancel these two.
                        case STATE_24:
                        {
                            hasSentBroadcast = false;
                            hasAnnouncedTrafficLight = false;
                            if (context == null) {
                                context = this.context;
                            }
                            Intent view3DIntent = new Intent(AUTONAVI_STANDARD_BROADCAST_RECV);
                            view3DIntent.putExtra(KEY_TYPE, TYPE_MAP_OPERA);
                            view3DIntent.putExtra(EXTRA_TYPE, EXTRA_TYPE_VIEW);
                            view3DIntent.putExtra(EXTRA_OPERA, OPERA_VIEW_3D);

                            Intent zoomInIntent = new Intent(AUTONAVI_STANDARD_BROADCAST_RECV);
                            zoomInIntent.putExtra(KEY_TYPE, TYPE_MAP_OPERA);
                            zoomInIntent.putExtra(EXTRA_TYPE, 1);
                            zoomInIntent.putExtra(EXTRA_OPERA, 1);

                            // new Handler() binds to the calling thread's Looper; onReceive runs
                            // on the main thread here, so the tasks run there.
                            Handler h = new Handler();
                            h.postDelayed(new DelayedBroadcastTask(context, view3DIntent), 2000L);
                            h.postDelayed(new DelayedBroadcastTask(context, zoomInIntent), 5000L);
                        }
                        break;
                        case STATE_8:
                        {
                            // State 8 acts only once until init or state 24, 9 or 25 clears
                            // hasSentBroadcast; repeated state 8 events in between are ignored.
                            if (hasSentBroadcast) {
                                break;
                            }

                            hasSentBroadcast = true;
                            // Setting this blocks the red-light announcement only until a
                            // countdown outside 1..10 arrives, because that branch clears the flag
                            // again.
                            hasAnnouncedTrafficLight = true;

                            if (context == null) {
                                context = this.context;
                            }

                            Intent view3DIntent = new Intent(AUTONAVI_STANDARD_BROADCAST_RECV);
                            view3DIntent.putExtra(KEY_TYPE, TYPE_MAP_OPERA);
                            view3DIntent.putExtra(EXTRA_TYPE, EXTRA_TYPE_VIEW);
                            view3DIntent.putExtra(EXTRA_OPERA, OPERA_VIEW_3D);
                            Intent zoomInIntent = new Intent(AUTONAVI_STANDARD_BROADCAST_RECV);
                            zoomInIntent.putExtra(KEY_TYPE, TYPE_MAP_OPERA);
                            zoomInIntent.putExtra(EXTRA_TYPE, 1);
                            zoomInIntent.putExtra(EXTRA_OPERA, 1);
                            Intent zoomResetIntent = new Intent(AUTONAVI_STANDARD_BROADCAST_RECV);
                            zoomResetIntent.putExtra(KEY_TYPE, TYPE_MAP_OPERA);
                            zoomResetIntent.putExtra(EXTRA_TYPE, 1);
                            zoomResetIntent.putExtra(EXTRA_OPERA, 0);
                            Handler handler = new Handler();
                            // The 3D view fires at 5 s and the zoom task at 6 s, one second later.
                            // The task receives both the zoom-in intent and the reset intent.
                            handler.postDelayed(new DelayedBroadcastTask(context, view3DIntent), 5000L);
                            zoomRunnable = new ZoomResetTask(context, zoomInIntent, zoomResetIntent);
                            handler.postDelayed(zoomRunnable, 6000L);
                        }
                        break;
                        case STATE_9:
                            hasSentBroadcast = false;
                            hasAnnouncedTrafficLight = false;
                            break;
                        case STATE_25:
                            hasSentBroadcast = false;
                            hasAnnouncedTrafficLight = false;
                            break;
                        // Every state not handled above lands here. The tip plays at most once,
                        // because only init clears hasAnnouncedSafetyTip.
                        default:
                            // 其他状态：延迟播报一次安全提示
                            if (context == null) {
                                context = this.context;
                            }
                            if (!hasAnnouncedSafetyTip) {
                                hasAnnouncedSafetyTip = true;
                                Handler handler = new Handler();
                                handler.postDelayed(new SafetyTipTask(context), 2000L);
                            }
                            break;
                    }
                } else if (keyType == TYPE_TRAFFIC_LIGHT) {
                    int trafficLightStatus = intent.getIntExtra("trafficLightStatus", -1);
                    int dir = intent.getIntExtra("dir", -1);
                    int countDown = intent.getIntExtra("redLightCountDownSeconds", 0);
                    // Only a countdown of 1 to 10 keeps the flag as it is. For example, 10, 9, 8,
                    // 7, 6 do nothing, 5 announces if not yet announced and speed <= 100, and 4 to
                    // 1 do nothing. Then 0 or any value above 10 re-arms the flag. A countdown
                    // that skips 5, say going from 6 to 4, produces no announcement for that
                    // light.
                    if (countDown <= 10 && countDown > 0) {
                        if (countDown == 5 && !hasAnnouncedTrafficLight && currentSpeed <= 100) {
                            hasAnnouncedTrafficLight = true;
                            playTrafficLightAnnouncement(context, trafficLightStatus, dir);
                        }
                    } else {
                        hasAnnouncedTrafficLight = false;
                    }
                }
                break;
            }
        }
    }


    /**
     * 处理红绿灯状态播报
     */
    public static void playTrafficLightAnnouncement(Context context, int trafficLightStatus, int dir) {
        // Builds one sentence: a direction word first, then the light text. dir 1, 2 and 4 pick
        // left turn, right turn and straight; any other value, including the -1 default, picks
        // U-turn. Status 4 adds one of four red-light prompts, status 1 adds the green-light text,
        // and any other status leaves just the direction word.
        StringBuilder announcement = new StringBuilder();

        // 播报内容开头：方向
        if (dir == 1) {
            announcement.append("左转");
        } else if (dir == 2) {
            announcement.append("右转");
        } else if (dir == 4) {
            announcement.append("直行");
        } else {
            announcement.append("掉头");
        }

        // 播报内容：灯态
        if (trafficLightStatus == 4) {
            // 随机选取一条红灯提示语

            final String[] prompts = {
                "前方红灯，减速慢行注意安全",
                "红灯要亮了，请提前刹车稳一点",
                "前面红灯，小心减速避让",
                "前方即将红灯，不要抢行，请耐心等待"
            };

            Random random = new Random();
            // nextInt(4) gives an index of 0 to 3, so each of the four prompts is equally likely.
            int randomIndex = random.nextInt(prompts.length);

            announcement.append(prompts[randomIndex]);
        } else if (trafficLightStatus == 1) {
            // 绿灯播报
            announcement.append("即将绿灯，通行请注意周边行人和车辆");
        }

        // 执行播报
        if (!ttsService.getInstance().connected) {
            ttsService.getInstance().init(context);
        }
        ttsService.getInstance().playSoundText(announcement.toString());
    }
}
