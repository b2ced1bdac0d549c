// Plain stand-in for an InMobi SDK internal (its message handler, as the SDK's shrunk build names it): keeps the messages handed to it.
package com.inmobi.media;

import java.util.ArrayList;
import java.util.List;

public class cq {
    public final List<String> messages = new ArrayList<>();

    public static void c(cq target, String message) {
        target.messages.add(message);
    }
}
