package unnamed;

import com.autonavi.amapClone.R;

/** Stand-in for the host app's theme manager. */
public class ThemeManager {
    private static final ThemeManager instance = new ThemeManager();

    public static ThemeManager getInstance() {
        return instance;
    }

    public int getNotificationIcon() {
        return R.drawable.notification_icon;
    }
}
