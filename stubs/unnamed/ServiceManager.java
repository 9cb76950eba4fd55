package unnamed;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the host app's service manager: its settings by key, and the broadcasts it is handed. */
public class ServiceManager {
    private static final ServiceManager instance = new ServiceManager();
    private final Map<Integer, Object> values = new HashMap<>();

    public static ServiceManager getInstance() {
        return instance;
    }

    public void onReceive(Context context, Intent intent) {
        Log.i("ServiceManager", "onReceive " + intent.getAction() + " " + intent.getExtras());
    }

    public int getIntValue(int key) {
        Object value = get(key);
        return value instanceof Integer ? (Integer) value : -1;
    }

    public boolean getBooleanValue(int key) {
        return Boolean.TRUE.equals(get(key));
    }

    public ValueHolder.OptionalValue getOptionalValue(int key) {
        Object value = get(key);
        return value instanceof ValueHolder.OptionalValue ? (ValueHolder.OptionalValue) value : null;
    }

    private Object get(int key) {
        Object value = values.get(key);
        Log.d("ServiceManager", "value " + key + " = " + value);
        return value;
    }
}
