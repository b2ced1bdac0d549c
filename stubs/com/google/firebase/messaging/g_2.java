// Stand-in for firebase-messaging's token store as the shrunk build named it.
package com.google.firebase.messaging;

public class g_2 {
    public String token;
}
