/*
 * Entry point that builds the plugin once per process, and only in the main process. The
 * constructor runs the whole setup chain in order: application-level receivers and TTS, then the
 * map view and float window managers, then Auto3D, then DayNight. FloatWindowsManage.init must run
 * before any control broadcast calls it, because control and showMap use the context and
 * WindowManager that init sets.
 */
package telraro;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.annotation.Keep;

public class AutoamapPluginManage {
    private static final String TAG = AutoamapPluginManage.class.getCanonicalName();
    private static AutoamapPluginManage instance;
    public String versionName;
    public int versionCode;
    private Application application;
    private Context context;
    @SuppressLint("WrongConstant")
    public AutoamapPluginManage(Application application) {

        this.application = application;
        this.context = application.getApplicationContext();

        ApplicationInitialization.init(application);

        AMapViewManage.getInstance().init(context);
        FloatWindowsManage.getInstance().init(context);


        Auto3D.init(context);

        DayNight.getInstance(context).init();



    }

    @Keep
    public static void load(Application application) {
        String processName = Utils.getProcessName(application);
        // 多进程的应用APP内部会出现两次生命周期，为了使得代码逻辑在主进程执行，故增加此处逻辑判断
        if (null != processName && processName.equals(application.getPackageName())) {
            // 当前进程是main进程，在这里做初始化操作
            Log.d(TAG, "load: processName = " + processName + " is main process, start init");
            if (instance == null) {
                // Double-checked locking means concurrent callers still create only one instance.
                synchronized (AutoamapPluginManage.class) {
                    if (instance == null) {
                        instance = new AutoamapPluginManage(application);
                    }
                }
            }
        } else {
            Log.d(TAG, "load: processName = " + processName + " not main process");
        }
    }
}
