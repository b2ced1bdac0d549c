/*
 * Returns scale times e to the power rate times time; a zero rate returns scale unchanged.
 */
package app.math;

public final class ExponentialMath {
  public static double exponentialScale(double rate, double time, double scale) {
    return scale * Math.exp(time * rate);
  }
}
