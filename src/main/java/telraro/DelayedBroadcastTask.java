package telraro;

import android.content.Context;
import android.content.Intent;

class DelayedBroadcastTask implements Runnable {
    private final Context context;
    private final Auto3D owner;
    private final Intent intent;

    DelayedBroadcastTask(Auto3D owner, Context context, Intent intent) {
        this.owner = owner;
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void run() {
        context.sendBroadcast(intent);
    }
}
