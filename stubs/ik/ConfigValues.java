// Stand-in for Firebase Remote Config's ConfigGetParameterHandler (activated and default values) as renamed in the shrunk build.
package ik;

import android.util.Log;
import java.util.HashMap;
import java.util.Map;

public class ConfigValues {
    public final Map<String, Object> active;
    public final Map<String, Object> defaults;
    public final Map<String, Object> lastRead = new HashMap<>();

    public ConfigValues(Map<String, Object> active, Map<String, Object> defaults) {
        this.active = active;
        this.defaults = defaults;
    }

    public static String readString(Map<String, Object> values, String key) {
        Object value = values.get(key);
        return value == null ? null : value.toString();
    }

    /** A value that is not a whole number reads as absent. */
    public static Long readLong(Map<String, Object> values, String key) {
        String text = readString(values, key);
        if (text == null) return null;
        try {
            return Long.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static Map<String, Object> snapshot(Map<String, Object> values) {
        return new HashMap<>(values);
    }

    public static void logMissing(String key, String type) {
        Log.w("FirebaseRemoteConfig", "No value of type '" + type + "' exists for parameter key '" + key + "'.");
    }

    /** Keeps which activated values were read. */
    public void onValueRead(String key, Map<String, Object> snapshot) {
        lastRead.put(key, snapshot.get(key));
    }
}
