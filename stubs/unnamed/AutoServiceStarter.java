package unnamed;

import android.util.Log;

/** Stand-in for the host app's starter of its background work. */
public class AutoServiceStarter {
    private static final AutoServiceStarter instance = new AutoServiceStarter();

    public static AutoServiceStarter getInstance() {
        return instance;
    }

    public void start() {
        Log.d("AutoServiceStarter", "start");
    }
}
