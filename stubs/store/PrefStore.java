// Stand-in for the Pangle SDK's multi-process store, here over the same SharedPreferences.
package store;

import android.content.SharedPreferences;

import prefs.PrefsProvider;

public final class PrefStore {
    public static long getLong(String file, String key, long defValue) {
        SharedPreferences preferences = PrefsProvider.get(file);
        return preferences == null ? defValue : preferences.getLong(key, defValue);
    }

    public static String getString(String file, String key, String defValue) {
        SharedPreferences preferences = PrefsProvider.get(file);
        return preferences == null ? defValue : preferences.getString(key, defValue);
    }

    public static void clear(String file) {
        SharedPreferences preferences = PrefsProvider.get(file);
        if (preferences != null) {
            preferences.edit().clear().apply();
        }
    }
}
