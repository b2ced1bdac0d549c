// Stand-in for a firebase-messaging intent handler as renamed in the shrunk build.
package intents;

import android.content.Intent;

public interface IntentHandler {
    void handle(Intent intent);
}
