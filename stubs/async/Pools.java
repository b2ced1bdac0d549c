// Stand-in for firebase-messaging's executors as renamed in the shrunk build.
package async;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class Pools {
    public static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    private Pools() {}
}
