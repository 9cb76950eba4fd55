/*
 * Finds the name of the current process, using the direct API where it exists and a pid lookup
 * otherwise.
 */
package telraro;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

public class Utils {

    // 当前进程名，取不到时返回 null
    public static String getProcessName(Application application) {
        // From Android P onward, the static call answers directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return null;
        }
        // Before P, the code looks for this process's pid among the running processes and returns
        // null when the manager, the list or a match is missing.
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }
}
