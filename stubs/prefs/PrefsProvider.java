// Stand-in for the Pangle SDK's internal SharedPreferences provider.
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.sdk.openadsdk.core.AppContext;

public final class PrefsProvider {
    public static SharedPreferences get(String name) {
        Context context = AppContext.getContext();
        return context == null ? null : context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
