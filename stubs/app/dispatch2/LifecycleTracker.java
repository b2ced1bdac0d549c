// Stand-in for androidx.core's package-private ActivityRecreator.LifecycleCheckCallbacks as renamed in the shrunk build.
package app.dispatch2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class LifecycleTracker {
    private LifecycleTracker() {}

    /**
     * The callbacks are empty here, unlike androidx.core's, which record when the tracked activity
     * starts and when it is destroyed.
     */
    public static class Callbacks implements Application.ActivityLifecycleCallbacks {
        /** The token of the activity being recreated. */
        public Object value;

        @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
        @Override public void onActivityStarted(Activity activity) {}
        @Override public void onActivityResumed(Activity activity) {}
        @Override public void onActivityPaused(Activity activity) {}
        @Override public void onActivityStopped(Activity activity) {}
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
        @Override public void onActivityDestroyed(Activity activity) {}
    }
}
