package unnamed;

import android.app.ActivityThread;

/** Stand-in for the host app's resource helper: strings from the application. */
public class ResourceHelper {
    public static String getString(int id) {
        return ActivityThread.currentApplication().getString(id);
    }
}
