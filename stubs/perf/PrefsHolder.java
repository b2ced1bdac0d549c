// Stand-in for Firebase Performance's DeviceCacheManager (its preferences) as renamed in the shrunk build.
package perf;

import android.content.SharedPreferences;

public class PrefsHolder {
    public volatile SharedPreferences preferences;
}
