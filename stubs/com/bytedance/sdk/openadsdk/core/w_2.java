// Stand-in for the Pangle SDK's internal JS bridge: the names of the JS methods it serves (none here).
package com.bytedance.sdk.openadsdk.core;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class w_2 {
    public static final Map<String, Object> I = new HashMap<>();

    /** Runs the JS method that the Uri names; the stand-in serves none. */
    public void h(Uri uri) {
    }
}
