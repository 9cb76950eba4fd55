/*
 * Watches the system night-mode setting and the screen brightness, reduces them to one day/night
 * value, and sends that value as a broadcast intent. Two sources feed it: broadcast receivers, and
 * two Handler tasks that repost themselves (theme every 5 s, brightness every 3 s). Each source
 * caches its last reading and, only when that reading changes, calls checkAndSendModeBroadcast.
 * That method rereads both sources, picks night if the system is in night mode or brightness is
 * under 35%, and sends only when the result differs from the last value sent. The instance comes
 * from getInstance, init starts the receivers and polling, and unregisterThemeChangeReceiver stops
 * both.
 */
package telraro;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

// 日夜模式广播功能类
public class DayNight {
    private static final String TAG = "daynight";
    private static DayNight instance;
    /**
     * Holds whichever context was passed to the first getInstance call, for the life of the
     * instance.
     */
    private Context context;
    private Handler handler;
    private Runnable themeCheckRunnable;
    private Runnable brightnessCheckRunnable;
    private ThemeChangeReceiver themeChangeReceiver;
    private BrightnessChangeReceiver brightnessChangeReceiver;
    /**
     * -1 matches no masked UI mode, so the first theme check always counts as a change.
     */
    private int lastNightMode = -1;
    private int lastBrightnessMode = -1; // 上一次的亮度模式
    /**
     * -1 matches neither 2 nor 0, so the first computed mode is always sent.
     */
    private int lastSentMode = -1; // 上一次发送的模式
    
    // 广播类型
    private static final int TYPE_DAY_NIGHT = 10048;
    
    // 地图应用广播相关常量
    private static final String ACTION_AUTONAVI_BROADCAST = "AUTONAVI_STANDARD_BROADCAST_RECV";
    private static final String KEY_TYPE = "KEY_TYPE";
    private static final String EXTRA_DAY_NIGHT_MODE = "EXTRA_DAY_NIGHT_MODE";
    
    // 日夜模式值
    private static final int MODE_NIGHT = 2; // 夜间模式
    /**
     * Sent for day. getCurrentBrightnessMode returns 1 for day, not this value, so its result is
     * only ever compared with MODE_NIGHT.
     */
    private static final int AUTO = 0; // 自动模式
    
    // 私有构造函数
    private DayNight(Context context) {
        this.context = context;
        // The no-argument Handler binds to the Looper of the creating thread, so the first
        // getInstance call must happen on a thread with a Looper, and all periodic checks run on
        // that thread.
        this.handler = new Handler();
        
        // 初始化时立即检查一次主题
        checkAndBroadcastTheme();
        
        // 初始化时立即检查一次亮度并发送模式广播
        checkAndBroadcastBrightness();
        // With every cache at -1, the theme check above already sends one broadcast; the
        // brightness check and this call compute the same mode and send nothing more.
        checkAndSendModeBroadcast();
    }
    
    // 获取单例实例
    public static synchronized DayNight getInstance(Context context) {
        // Later calls ignore their context argument and return the instance built with the first
        // one.
        if (instance == null) {
            instance = new DayNight(context);
        }
        return instance;
    }
    
    // 初始化日夜模式广播功能
    public void init() {
        Log.d(TAG, "daynight initialized");
        // These checks usually find values unchanged since the constructor read them, so they send
        // nothing.
        checkAndBroadcastTheme();
        checkAndBroadcastBrightness();
        registerThemeChangeReceiver();
        registerBrightnessChangeReceiver();
        // Polling runs even if registration failed, so a change is still caught within a few
        // seconds without any listed broadcast.
        startThemeCheckTask();
        startBrightnessCheckTask();
    }
    
    // 注册主题变化广播接收器
    private void registerThemeChangeReceiver() {
        // The receiver object is kept in a field so unregisterThemeChangeReceiver can pass the
        // same instance back.
        if (themeChangeReceiver == null) {
            themeChangeReceiver = new ThemeChangeReceiver();
        }
        
        // 注册多个相关的广播动作
        IntentFilter filter = new IntentFilter();
        
        // 配置变化广播 (主题变化时会触发)
        filter.addAction("android.intent.action.CONFIGURATION_CHANGED");
        
        // UI模式变化广播
        filter.addAction("android.intent.action.UI_MODE_CHANGED");
        
        // 夜间模式变化广播
        filter.addAction("android.app.action.NIGHT_MODE_CHANGED");
        
        try {
            context.registerReceiver(themeChangeReceiver, filter);
            Log.d(TAG, "注册主题变化广播接收器成功");
        } catch (Exception e) {
            Log.e(TAG, "注册主题变化广播接收器失败", e);
        }
    }
    
    // 启动定时检查任务
    private void startThemeCheckTask() {
        // The runnable reposts itself after each run; removeCallbacks on this same object stops
        // the chain.
        if (themeCheckRunnable == null) {
            themeCheckRunnable = new Runnable() {
                @Override
                public void run() {
                    checkAndBroadcastTheme();
                    // 每5秒检查一次
                    handler.postDelayed(this, 5000);
                }
            };
        }
        
        // 立即开始检查
        handler.post(themeCheckRunnable);
        Log.d(TAG, "启动定时主题检查任务");
    }
    
    // 检查并广播主题状态
    public void checkAndBroadcastTheme() {
        // A change in the masked UI mode triggers a fresh combined decision, not a direct send.
        int currentMode = getCurrentNightMode();
        
        // 检查模式是否变化
        if (currentMode != lastNightMode) {
            lastNightMode = currentMode;
            // 主题变化时立即检查并发送模式广播
            checkAndSendModeBroadcast();
        }
    }
    
    // 获取当前夜间模式
    private int getCurrentNightMode() {
        // 获取当前UI模式
        int uiMode = context.getResources().getConfiguration().uiMode;
        // The mask leaves UI_MODE_NIGHT_YES, _NO or _UNDEFINED; only YES is treated as night
        // downstream.
        return uiMode & Configuration.UI_MODE_NIGHT_MASK;
    }
    
    // 发送夜间模式广播
    private void sendNightModeBroadcast(int mode) {
        try {
            // The intent names no package or component, so any receiver registered for this action
            // gets type 10048 and the mode (2 or 0).
            Intent intent = new Intent(ACTION_AUTONAVI_BROADCAST);
            intent.putExtra(KEY_TYPE, TYPE_DAY_NIGHT);
            intent.putExtra(EXTRA_DAY_NIGHT_MODE, mode);
            context.sendBroadcast(intent);
            
            // 打印广播信息
            String broadcastCommand = "adb shell am broadcast -a " + ACTION_AUTONAVI_BROADCAST + 
                                    " --ei " + KEY_TYPE + " " + TYPE_DAY_NIGHT + 
                                    " --ei " + EXTRA_DAY_NIGHT_MODE + " " + mode;
            // Logs the equivalent am broadcast shell command, so the same intent can be sent by
            // hand.
            Log.d(TAG, "发送广播: " + broadcastCommand);
        } catch (Exception e) {
            Log.e(TAG, "发送日夜模式广播时出错", e);
        }
    }
    
    // 检查并发送模式广播
    private void checkAndSendModeBroadcast() {
        // 检查系统主题
        int systemTheme = getCurrentNightMode();
        // 检查系统亮度
        int brightnessMode = getCurrentBrightnessMode();
        
        // Example: theme NIGHT_NO and a stored brightness of 60 gives 60*100/255 = 23%, which is
        // under 35, so 2 is chosen.
        int modeToSend;
        String reason;
        
        // 优先使用系统主题，如果主题为日间模式且亮度低于35%才发送夜间模式广播
        if (systemTheme == Configuration.UI_MODE_NIGHT_YES) {
            // 系统主题为夜间模式，发送夜间模式广播
            modeToSend = MODE_NIGHT;
            reason = "系统主题为夜间模式";
        } else {
            // 系统主题为日间模式，检查亮度
            if (brightnessMode == MODE_NIGHT) {
                // 亮度低于35%，发送夜间模式广播
                modeToSend = MODE_NIGHT;
                reason = "系统主题为日间模式，但亮度低于35%";
            } else {
                // 亮度正常，发送日间模式广播
                modeToSend = AUTO;
                reason = "系统主题为日间模式，且亮度高于35%";
            }
        }
        
        // 检查模式是否变化
        if (modeToSend != lastSentMode) {
            // Sending only on change keeps the 3 s and 5 s polling from repeating the same
            // broadcast.
            lastSentMode = modeToSend;
            // 发送模式广播
            sendNightModeBroadcast(modeToSend);
            // 记录日志
            if (modeToSend == MODE_NIGHT) {
                Log.d(TAG, "发送夜间模式广播，原因: " + reason);
            } else {
                Log.d(TAG, "发送日间模式广播，原因: " + reason);
            }
        }
    }
    
    // 取消注册主题变化广播接收器
    public void unregisterThemeChangeReceiver() {
        // Despite its name, this removes both receivers and both polling tasks. Clearing the
        // fields lets a later init create new receivers.
        if (themeChangeReceiver != null) {
            try {
                context.unregisterReceiver(themeChangeReceiver);
                Log.d(TAG, "取消注册主题变化广播接收器");
            } catch (Exception e) {
                Log.e(TAG, "取消注册主题变化广播接收器失败", e);
            }
            themeChangeReceiver = null;
        }
        
        if (brightnessChangeReceiver != null) {
            try {
                context.unregisterReceiver(brightnessChangeReceiver);
                Log.d(TAG, "取消注册亮度变化广播接收器");
            } catch (Exception e) {
                Log.e(TAG, "取消注册亮度变化广播接收器失败", e);
            }
            brightnessChangeReceiver = null;
        }
        
        // 停止定时检查任务
        if (handler != null) {
            // removeCallbacks drops any pending post of the runnable, which ends its repost chain.
            if (themeCheckRunnable != null) {
                handler.removeCallbacks(themeCheckRunnable);
                Log.d(TAG, "取消定时主题检查任务");
            }
            if (brightnessCheckRunnable != null) {
                handler.removeCallbacks(brightnessCheckRunnable);
                Log.d(TAG, "取消定时亮度检查任务");
            }
        }
    }
    
    // 主题变化广播接收器
    private class ThemeChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Actions other than the three listed are only logged.
            String action = intent.getAction();
            Log.d(TAG, "接收到广播: " + action);
            
            // 处理主题变化
            if (Intent.ACTION_CONFIGURATION_CHANGED.equals(action) ||
                "android.intent.action.UI_MODE_CHANGED".equals(action) ||
                "android.app.action.NIGHT_MODE_CHANGED".equals(action)) {
                
                // 立即检查主题并广播
                checkAndBroadcastTheme();
            }
        }
    }
    
    // 亮度变化广播接收器
    private class BrightnessChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions lead to a brightness re-read; the battery action only serves as a
            // frequent trigger.
            String action = intent.getAction();
            Log.d(TAG, "接收到亮度相关广播: " + action);
            
            // 处理亮度变化
            if ("android.settings.BRIGHTNESS_CHANGED".equals(action) ||
                Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                
                // 立即检查亮度并广播
                checkAndBroadcastBrightness();
            }
        }
    }
    
    // 注册亮度变化广播接收器
    private void registerBrightnessChangeReceiver() {
        // As with the theme receiver, the same object is kept for unregistering.
        if (brightnessChangeReceiver == null) {
            brightnessChangeReceiver = new BrightnessChangeReceiver();
        }
        
        // 注册亮度相关广播动作
        IntentFilter filter = new IntentFilter();
        
        // 亮度变化广播
        filter.addAction("android.settings.BRIGHTNESS_CHANGED");
        
        // 电池变化广播
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        
        // A failure here is only logged; the 3 s polling still tracks brightness.
        try {
            context.registerReceiver(brightnessChangeReceiver, filter);
            Log.d(TAG, "注册亮度变化广播接收器成功");
        } catch (Exception e) {
            Log.e(TAG, "注册亮度变化广播接收器失败", e);
        }
    }
    
    // 启动亮度定时检查任务
    private void startBrightnessCheckTask() {
        // Brightness is polled more often than the theme, every 3 s against every 5 s.
        if (brightnessCheckRunnable == null) {
            brightnessCheckRunnable = new Runnable() {
                @Override
                public void run() {
                    checkAndBroadcastBrightness();
                    // 每3秒检查一次亮度变化
                    handler.postDelayed(this, 3000);
                }
            };
        }
        
        // 立即开始检查
        handler.post(brightnessCheckRunnable);
        Log.d(TAG, "启动定时亮度检查任务");
    }
    
    // 检查并广播亮度状态
    public void checkAndBroadcastBrightness() {
        // A change in the brightness class (2 or 1), not in the raw value, triggers the combined
        // decision.
        int currentMode = getCurrentBrightnessMode();
        
        // 检查模式是否变化
        if (currentMode != lastBrightnessMode) {
            lastBrightnessMode = currentMode;
            // 亮度变化时立即检查并发送模式广播
            checkAndSendModeBroadcast();
        }
    }
    
    // 获取当前亮度模式
    private int getCurrentBrightnessMode() {
        // Sources are tried in order (system setting, global setting, then the Activity window),
        // each only while brightness is still -1.
        try {
            // 方法1: 使用Settings.System
            int brightness = -1;
            try {
                // -1 marks an unreadable value, which falls through to the next source. A stored 0
                // is the lowest brightness.
                brightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                Log.d(TAG, "通过Settings.System获取亮度值: " + brightness);
            } catch (Settings.SettingNotFoundException e) {
                Log.w(TAG, "无法通过Settings.System获取亮度值");
            }
            
            // 方法2: 如果Settings.System失败，尝试Settings.Global
            if (brightness < 0) {
                try {
                    // 通过反射读取设置项名称
                    String screenBrightnessKey = (String) Class.forName("android.provider.Settings$Global")
                            .getDeclaredField("SCREEN_BRIGHTNESS").get(null);
                    // Any failure here, including a missing field, is caught and leaves brightness
                    // at -1.
                    brightness = Settings.Global.getInt(context.getContentResolver(), screenBrightnessKey);
                    Log.d(TAG, "通过Global获取亮度值: " + brightness);
                } catch (Exception e) {
                    Log.w(TAG, "无法通过Global获取亮度值: " + e.getMessage());
                }
            }
            
            // 方法3: 从当前Activity的窗口获取亮度（仅当context是Activity时可用）
            if (brightness < 0 && context instanceof Activity) {
                try {
                    // A negative screenBrightness means the window sets no override, so it is
                    // skipped. Example: 0.5f becomes (int)127.5 = 127.
                    WindowManager.LayoutParams layoutParams = ((Activity)context).getWindow().getAttributes();
                    if (layoutParams.screenBrightness >= 0) {
                        // screenBrightness范围是0-1，转换为0-255
                        brightness = (int)(layoutParams.screenBrightness * 255);
                        Log.d(TAG, "通过WindowManager获取亮度值: " + brightness);
                    }
                } catch (Exception e) {
                    Log.w(TAG, "无法通过WindowManager获取亮度值");
                }
            }
            
            // 如果所有方法都失败，使用默认值128
            if (brightness < 0) {
                Log.w(TAG, "无法获取系统亮度值，使用默认值: 128");
                // 128 gives 128*100/255 = 50%, so an unreadable brightness reads as day.
                brightness = 128;
            }
            
            // 计算亮度百分比
            int brightnessPercentage = brightness * 100 / 255;
            // Integer division sets the cut: 89 gives 8900/255 = 34, which is night; 90 gives 35,
            // which is day. Any raw value of 89 or less is night.
            Log.d(TAG, "当前亮度百分比: " + brightnessPercentage + "%");
            
            // 亮度低于35%判断为夜间模式
            if (brightnessPercentage < 35) {
                return MODE_NIGHT; // 夜间模式
            } else {
                // Returns 1, not AUTO, for day. Callers only check whether the result equals
                // MODE_NIGHT.
                return 1; // 日间模式
            }
        } catch (Exception e) {
            // Any exception not caught by an inner block ends as day.
            Log.e(TAG, "获取亮度值时出错", e);
            // 如果获取失败，返回日间模式
            return 1; // 日间模式
        }
    }
}
