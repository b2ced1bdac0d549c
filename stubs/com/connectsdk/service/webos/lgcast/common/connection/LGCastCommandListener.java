// Stand-in for the Connect SDK's LG Cast command listener (TV screen-mirroring internals).
package com.connectsdk.service.webos.lgcast.common.connection;

import org.json.JSONObject;

public interface LGCastCommandListener {
    void onReceive(JSONObject command);
}
