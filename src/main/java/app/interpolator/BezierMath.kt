/*
 * A straight-line helper. For example, interpolate(3, 1, 2, 10) returns 10 + (3 − 1) × 2 = 14.
 */
package app.interpolator

object BezierMath {
    /** The value at [value] on the line through ([start], [base]) with the given slope. */
    fun interpolate(value: Float, start: Float, slope: Float, base: Float): Float = base + (value - start) * slope
}
