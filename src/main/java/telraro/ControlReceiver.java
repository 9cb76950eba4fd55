/*
 * Forwards every broadcast it receives, unchanged, to the float-window manager's control method.
 */
package telraro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// 投屏控制广播：showmap / closemap / offset 交给悬浮窗管理
public class ControlReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        FloatWindowsManage.getInstance().control(intent);
    }
}
