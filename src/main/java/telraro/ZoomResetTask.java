/*
 * Posts the reset 2 s after the zoom-in, on a Handler tied to the looper of the thread that built
 * the task. The stopped flag is checked both when the task runs and when the reset fires, so
 * stopping blocks even a reset that is already pending.
 */
package telraro;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * Sends the zoom-in request, then the zoom reset a little later. Once stopped, neither is sent.
 */
class ZoomResetTask implements Runnable {
    private static final long RESET_DELAY = 2000L;
    private final Context context;
    private final Intent zoomIn;
    private final Intent zoomReset;
    /**
     * Created on the constructing thread, so that thread must have a Looper.
     */
    private final Handler handler = new Handler();
    /**
     * Volatile, so a stop set on another thread is seen by run and by the reset.
     */
    private volatile boolean stopped = false;

    private final Runnable resetTask = new Runnable() {
        @Override
        public void run() {
            if (!stopped) {
                context.sendBroadcast(zoomReset);
            }
        }
    };

    ZoomResetTask(Context context, Intent zoomIn, Intent zoomReset) {
        this.context = context;
        this.zoomIn = zoomIn;
        this.zoomReset = zoomReset;
    }

    @Override
    public void run() {
        if (stopped) {
            return;
        }
        context.sendBroadcast(zoomIn);
        handler.postDelayed(resetTask, RESET_DELAY);
    }

    // 收到停止广播后不再发送任何缩放请求
    void handleStopZoomBroadcast() {
        stopped = true;
        // Removing the posted reset and setting the flag together means no later broadcast goes
        // out.
        handler.removeCallbacks(resetTask);
    }
}
