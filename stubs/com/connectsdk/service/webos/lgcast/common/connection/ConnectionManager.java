// Plain stand-in for the Connect SDK's LG Cast connection manager (TV screen-mirroring internals): keeps the last command it was handed.
package com.connectsdk.service.webos.lgcast.common.connection;

import org.json.JSONObject;

public final class ConnectionManager {
    public static JSONObject lastCommand;

    private ConnectionManager() {}

    public static void b(JSONObject command) {
        lastCommand = command;
    }
}
