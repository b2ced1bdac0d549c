// Stand-in for firebase-messaging's intent launcher as renamed in the shrunk build: starts the activity it is given.
package service;

import android.content.Context;
import android.content.Intent;

public class Launcher {
    public static int CODE;
    public final Context context;

    public Launcher(Context context) {
        this.context = context;
    }

    public void launch(Intent intent) {
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
