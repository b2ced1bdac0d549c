// Stand-in for firebase-messaging's service starter as renamed in the shrunk build: starts the service and answers -1, or 404 when none took it.
package service;

import android.content.Context;
import android.content.Intent;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class Intents {
    public static final Object LOCK = new Object();

    private Intents() {}

    public static Task<Integer> start(Context context, Intent intent) {
        // Throws where firebase-messaging's starter answers an error code instead.
        return Tasks.forResult(context.startService(intent) != null ? -1 : 404);
    }
}
