/*
 * Runs the background service and manages its foreground notification. On Oreo and later, when the
 * notification is enabled, onCreate and every onStartCommand call fixStartForeground, which
 * briefly enters the foreground with a silent-channel notification and then leaves it. A start
 * with a non-null intent then marks the service running, runs the starter and calls
 * startForegroundInner to post the visible notification. onDestroy leaves the foreground when
 * configured and sets the state manager to 1. Notification content and channel depend on the two
 * config flags and the OS version.
 */
package com.autonavi.amapauto.background;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.autonavi.amapClone.R;
import com.autonavi.auto.remote.fill.UsbFillActivity;

import unnamed.AutoConfig;
import unnamed.AutoServiceStarter;
import unnamed.LegacyNotification;
import unnamed.Logger;
import unnamed.ResourceHelper;
import unnamed.ServiceStateManager;
import unnamed.ThemeManager;
import unnamed.VersionUtils;

public class AutoBackgroundService extends Service {
    public static final String notificationTitle;
    public static final String channelId;

    static {
        // Resolved once, when the class loads, and reused as the channel name.
        notificationTitle = ResourceHelper.getString(R.string.notification_title_name);
        channelId = "com.autonavi.amapClone";
    }

    /**
     * Holds no methods; onBind hands out a new instance on each call.
     */
    public class LocalBinder extends Binder {
    }

    public static void stopAutoBackgroundService(Context context) {
        Logger.log("AutoBackgroundService", "stopAutoBackgroundService()", new Object[0]);
        Intent intent = new Intent(context, AutoBackgroundService.class);
        context.stopService(intent);
    }

    public final NotificationManager getNotificationManager() {
        return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static boolean isNeedServiceStartForeground() {
        return AutoConfig.getInstance().getBoolean("isNeedServiceStartForeground", false);
    }

    public static boolean isNeedForegroundNotification() {
        return AutoConfig.getInstance().getBoolean("isNeedForegroundNotification", true);
    }

    public final void startForegroundInner() {
        Logger.log("AutoBackgroundService", "startForegroundInner() START", new Object[0]);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, UsbFillActivity.class), PendingIntent.FLAG_IMMUTABLE);
        Notification notification;
        // Three outcomes: no notification when disabled; on Oreo and later, a channel notification
        // whether or not the foreground flag is set; below Oreo, a legacy one only when the
        // foreground flag is set.
        if (!isNeedForegroundNotification()) {
            Logger.log("AutoBackgroundService", "startForegroundInner() FC_KEY_IS_NO_NEED_FOREGROUND_NOTIFICATION true", new Object[0]);
            notification = null;
        } else if (VersionUtils.hasOreoVersion()) {
            Logger.log("AutoBackgroundService", "startForegroundInner() hasOreaVersion", new Object[0]);
            createNotificationChannel(true);
            Notification.Builder builder = new Notification.Builder(this, channelId).setSmallIcon(R.drawable.notification_icon).setWhen(System.currentTimeMillis()).setTicker(getText(R.string.service_notification_title)).setContentTitle(getText(R.string.service_notification_title)).setContentText(getText(R.string.service_notification_content)).setContentIntent(contentIntent);
            // setOngoing applies only when isNotificationDismissible returns false; it currently
            // returns true.
            if (!isNotificationDismissible()) {
                builder.setOngoing(true);
            }
            notification = builder.build();
            // Posted under id 1, the same id getNotificationId returns, so the startForeground
            // call below replaces this entry instead of adding a second.
            getNotificationManager().notify(1, notification);
        } else if (isNeedServiceStartForeground()) {
            Logger.log("AutoBackgroundService", "startForegroundInner() isForegroundConfig", new Object[0]);
            LegacyNotification.Builder builder = new LegacyNotification.Builder(this);
            builder.setSmallIcon(R.drawable.notification_icon);
            builder.setWhen(System.currentTimeMillis());
            builder.setTicker("Auto Foreground Service Started.");
            builder.setContentTitle("Auto Foreground Service");
            builder.setContentText("Foreground Service Started.");
            builder.setContentIntent(contentIntent);
            notification = builder.build();
        } else {
            notification = null;
        }
        // A null notification means the service stays in the background for this start.
        if (notification != null) {
            Logger.log("AutoBackgroundService", "startForegroundInner() startForeground", new Object[0]);
            try {
                // From Q on, the three-argument overload also passes a foreground service type.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    startForeground(getNotificationId(), notification, 200);
                } else {
                    startForeground(getNotificationId(), notification);
                }
            } catch (Exception e) {
                Logger.log("AutoBackgroundService", "startForeground exception", e, new Object[0]);
            }
        }
        Logger.log("AutoBackgroundService", "startForegroundInner() END", new Object[0]);
    }

    /**
     * Only on Oreo and later with the notification enabled: it enters the foreground with a
     * minimal notification on the silent channel, then calls stopForeground(true) at once,
     * removing that notification.
     */
    public final void fixStartForeground() {
        if (isNeedForegroundNotification() && VersionUtils.hasOreoVersion()) {
            Logger.log("AutoBackgroundService", "onStartCommand() fix startForeground", new Object[0]);
            createNotificationChannel(false);
            try {
                Notification notification = new Notification.Builder(this, channelId + ".silent").setSmallIcon(ThemeManager.getInstance().getNotificationIcon()).build();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    startForeground(getNotificationId(), notification, 200);
                } else {
                    startForeground(getNotificationId(), notification);
                }
                stopForeground(true);
            } catch (Exception e) {
                Logger.log("AutoBackgroundService", "startForegroundLock exception:", e, new Object[0]);
            }
        }
    }

    public final void stopForegroundInner() {
        Logger.log("AutoBackgroundService", "stopForegroundInner() START", new Object[0]);
        // Leaves the foreground only when isNeedServiceStartForeground is set; that flag is not
        // checked on the Oreo path that enters the foreground.
        if (isNeedServiceStartForeground()) {
            Logger.log("AutoBackgroundService", "stopForegroundInner() stopForeground", new Object[0]);
            stopForeground(true);
        }
        Logger.log("AutoBackgroundService", "stopForegroundInner() END", new Object[0]);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public void onCreate() {
        Logger.log("AutoBackgroundService", "onCreate():{?}", new Object[]{this});
        super.onCreate();
        fixStartForeground();
    }

    @Override
    public void onDestroy() {
        Logger.log("AutoBackgroundService", "onDestroy():{?}", new Object[]{this});
        super.onDestroy();
        stopForegroundInner();
        // The state is set even when the service never reached markRunning, for example after a
        // null-intent start.
        ServiceStateManager.getInstance().setState(1);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log("AutoBackgroundService", "onStartCommand():{?}", new Object[]{this});
        // Runs before the null check, so a restart with a null intent still gets the brief
        // foreground step.
        fixStartForeground();
        // A null intent skips the running mark, the starter and the foreground notification.
        if (intent == null) {
            Logger.log("AutoBackgroundService", "onStartCommand intent==null(重启时 intent为null)。", new Object[0]);
            return START_NOT_STICKY;
        }
        ServiceStateManager.getInstance().markRunning(1);
        AutoServiceStarter.getInstance().start();
        startForegroundInner();
        // NOT_STICKY, so the system does not recreate the service after killing it; a later start
        // needs a new intent.
        return START_NOT_STICKY;
    }

    /**
     * Returns 1 in both branches, matching the id used in notify.
     */
    public final int getNotificationId() {
        if (isNotificationDismissible()) {
            return 1;
        }
        return 1;
    }

    @TargetApi(Build.VERSION_CODES.O)
    public final void createNotificationChannel(boolean highImportance) {
        NotificationManager notificationManager = getNotificationManager();
        NotificationChannelGroup notificationChannelGroup = new NotificationChannelGroup("111", getText(R.string.notification_group_name));
        notificationManager.createNotificationChannelGroup(notificationChannelGroup);
        if (notificationManager != null) {
            // The silent channel has its own id, because an existing channel's importance cannot be
            // raised.
            NotificationChannel notificationChannel = new NotificationChannel(highImportance ? channelId : channelId + ".silent", notificationTitle, highImportance ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_NONE);
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setShowBadge(false);
            notificationChannel.setGroup("111");
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    public final boolean isNotificationDismissible() {
        return true;
    }
}
