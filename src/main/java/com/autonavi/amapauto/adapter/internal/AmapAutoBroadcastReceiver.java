/*
 * Routes incoming broadcasts by action: the two standard request actions go to request processor
 * 333 and every other action goes to the service manager. A null context or intent is logged and
 * dropped.
 */
package com.autonavi.amapauto.adapter.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.Logger;
import unnamed.RequestRouter;
import unnamed.ServiceManager;

public class AmapAutoBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            Logger.log("[standardReceiver] AmapAutoBroadcastReceiver", "[onReceive] context== null || intent == null.", new Object[0]);
            return;
        }
        Logger.log("[standardReceiver] AmapAutoBroadcastReceiver", "AmapAutoBroadcastReceiver receiveClientRequest intent:{?}", new Object[]{intent.getExtras()});
        String action = intent.getAction();
        // Constants sit on the left of equals, so a null action falls through to the service
        // manager instead of throwing.
        if ("AUTONAVI_STANDARD_BROADCAST_RECV".equals(action) || "com.autonavi.amapauto.receiver_test".equals(action)) {
            RequestRouter.getInstance().getProcessor(333).handle(intent);
        } else {
            ServiceManager.getInstance().onReceive(context, intent);
        }
    }
}
