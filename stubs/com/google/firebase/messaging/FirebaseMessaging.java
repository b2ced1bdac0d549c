// Stand-in for Firebase Cloud Messaging (no server): a() is blockingGetToken, which answers a token made on this device and kept in the store n.
package com.google.firebase.messaging;

import java.util.UUID;

public class FirebaseMessaging {
    public static final g_2 n = new g_2();

    public String a() {
        synchronized (n) {
            // Kept in memory only; the SDK persists tokens.
            if (n.token == null) n.token = UUID.randomUUID().toString();
            return n.token;
        }
    }
}
