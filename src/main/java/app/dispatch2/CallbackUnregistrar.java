/*
 * Runnable that removes the stored lifecycle callbacks from the stored application when run;
 * building it changes nothing until run is called.
 */
package app.dispatch2;

import android.app.Application;

public class CallbackUnregistrar implements Runnable {
  public final Application application;
  public final LifecycleTracker.Callbacks callbacks;

  public CallbackUnregistrar(Application application, LifecycleTracker.Callbacks callbacks) {
    this.application = application;
    this.callbacks = callbacks;
  }

  @Override
  public void run() {
    application.unregisterActivityLifecycleCallbacks(callbacks);
  }
}
