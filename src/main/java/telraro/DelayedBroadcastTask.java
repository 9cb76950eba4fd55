/*
 * A Runnable that sends one fixed intent from the given context when it runs, for posting with a
 * delay.
 */
package telraro;

import android.content.Context;
import android.content.Intent;

class DelayedBroadcastTask implements Runnable {
    private final Context context;
    private final Intent intent;

    DelayedBroadcastTask(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void run() {
        context.sendBroadcast(intent);
    }
}
