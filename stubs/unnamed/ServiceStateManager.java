package unnamed;

import android.util.Log;

/** Stand-in for the host app's record of its services' states. */
public class ServiceStateManager {
    private static final ServiceStateManager instance = new ServiceStateManager();

    public static ServiceStateManager getInstance() {
        return instance;
    }

    public void setState(int state) {
        Log.d("ServiceStateManager", "setState " + state);
    }

    public void markRunning(int service) {
        Log.d("ServiceStateManager", "markRunning " + service);
    }
}
