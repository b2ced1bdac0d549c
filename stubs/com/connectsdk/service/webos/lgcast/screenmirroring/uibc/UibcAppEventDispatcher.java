// Plain stand-in for the Connect SDK's LG Cast UIBC event dispatcher (TV input-back-channel internals); no TV here, so events are only counted.
package com.connectsdk.service.webos.lgcast.screenmirroring.uibc;

import android.os.Message;
import android.view.KeyEvent;

public class UibcAppEventDispatcher {
    public int eventCount;

    public static void a(UibcAppEventDispatcher dispatcher, Message message) {
        dispatcher.eventCount++;
    }

    public static void d(UibcAppEventDispatcher dispatcher, KeyEvent keyEvent) {
        dispatcher.eventCount++;
    }
}
