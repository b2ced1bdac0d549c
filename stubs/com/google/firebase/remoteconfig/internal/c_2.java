// Stand-in for Firebase Remote Config's ConfigFetchHandler (its backoff table and metadata client) as the shrunk build named it.
package com.google.firebase.remoteconfig.internal;

public class c_2 {
    /** Minutes to wait after each throttled fetch in a row. */
    public static final int[] k = {2, 4, 8, 16, 32, 64, 128, 256};
    public final d_2 h;

    public c_2(d_2 metadata) {
        this.h = metadata;
    }
}
