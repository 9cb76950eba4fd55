package unnamed;

import android.util.Log;

/** Stand-in for the host app's feature configuration: every key has its default. */
public class AutoConfig {
    private static final AutoConfig instance = new AutoConfig();

    public static AutoConfig getInstance() {
        return instance;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Log.d("AutoConfig", "getBoolean " + key + " -> " + defaultValue);
        return defaultValue;
    }
}
