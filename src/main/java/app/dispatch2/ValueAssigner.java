/*
 * Runnable that, when run, stores the given value into the holder's value field, replacing
 * whatever was there.
 */
package app.dispatch2;

public class ValueAssigner implements Runnable {
  public final LifecycleTracker.Callbacks holder;
  public final Object value;

  public ValueAssigner(LifecycleTracker.Callbacks holder, Object value) {
    this.holder = holder;
    this.value = value;
  }

  @Override
  public void run() {
    holder.value = value;
  }
}
