/*
 * Exercises the background service under Robolectric. A start with an intent must post
 * notification id 1 on a high-importance channel and make that same notification the foreground
 * one. A null start intent posts nothing, and destroy and the static stop helper are checked
 * through the log and the shadow application.
 */
package com.autonavi.amapauto.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;

import com.autonavi.amapClone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import telraro.TestHost;

@RunWith(RobolectricTestRunner.class)
public class AutoBackgroundServiceTest {
    /**
     * Looked up from the application on every call, so both tests see the same shadowed manager
     * the service posts to.
     */
    private static NotificationManager notifications() {
        return TestHost.app().getSystemService(NotificationManager.class);
    }

    @Test
    public void startPostsTheForegroundNotification() {
        // create() then startCommand(0, 1) runs onCreate before onStartCommand with flags 0 and
        // start id 1, as a real start would.
        ServiceController<AutoBackgroundService> service =
                Robolectric.buildService(AutoBackgroundService.class, new Intent()).create().startCommand(0, 1);

        // The assertions below require the notification to sit under id 1.
        Notification notification = shadowOf(notifications()).getNotification(1);
        assertEquals("com.autonavi.amapClone", notification.getChannelId());
        assertEquals("地图正在运行", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("点击返回地图", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.notification_icon, notification.getSmallIcon().getResId());
        // Equality shows startForeground was given the very notification that was posted, not a
        // second one.
        assertEquals(notification, shadowOf(service.get()).getLastForegroundNotification());
        NotificationChannel channel = notifications().getNotificationChannel("com.autonavi.amapClone");
        assertEquals("地图", channel.getName().toString());
        assertEquals("111", channel.getGroup());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
    }

    @Test
    public void nullStartIntentSkipsTheNotificationAndDestroyMarksTheState() {
        ServiceController<AutoBackgroundService> service = Robolectric.buildService(AutoBackgroundService.class).create();
        // onStartCommand is called directly with a null intent; 2 is the value of START_NOT_STICKY
        // in the Android API.
        assertEquals(2, service.get().onStartCommand(null, 0, 1));

        assertNull(shadowOf(notifications()).getNotification(1));
        assertTrue(service.get().onBind(new Intent()) instanceof AutoBackgroundService.LocalBinder);
        service.destroy();
        // Only the first entry under this tag is read, so the destroy log must be the earliest one
        // written to it.
        assertEquals("setState 1", ShadowLog.getLogsForTag("ServiceStateManager").get(0).msg);

        // The static helper is checked through the shadow's stopped-service queue rather than the
        // service's own state.
        AutoBackgroundService.stopAutoBackgroundService(TestHost.app());
        assertEquals(AutoBackgroundService.class.getName(),
                shadowOf(TestHost.app()).getNextStoppedService().getComponent().getClassName());
    }
}
