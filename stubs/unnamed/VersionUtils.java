package unnamed;

import android.os.Build;

/** Stand-in for the host app's version checks. */
public class VersionUtils {
    public static boolean hasOreoVersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
