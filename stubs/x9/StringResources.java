// Stand-in for the Pangle SDK's string lookup by resource name; the SDK's own strings are not here, so the name stands.
package x9;

import android.content.Context;

public final class StringResources {
    public static String getString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? name : context.getString(id);
    }
}
