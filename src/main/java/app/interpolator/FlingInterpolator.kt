/*
 * Precomputes a fling-distance curve at 101 evenly spaced points when the object is first used,
 * then answers each progress value with a distance coefficient and the local slope as velocity
 * coefficient. Each sample is found by bisection on a cubic spline, so interpolate only reads the
 * finished table.
 */
package app.interpolator

import kotlin.math.abs

object FlingInterpolator {
    private const val SPLINE_START_TENSION = 0.5f
    private const val SPLINE_START = 0.175f
    private const val SPLINE_END = 0.35000002f
    private const val SPLINE_POSITION_EPSILON = 1.0E-5
    private const val SAMPLE_SIZE = 100
    /**
     * Entry i holds the curve height at progress i/100; entry 100 is fixed to 1.0.
     */
    private val lookupTable = FloatArray(SAMPLE_SIZE + 1)

    class FlingResult(val distanceCoefficient: Float, val velocityCoefficient: Float) {
        override fun toString(): String {
            return buildString {
                append("FlingResult(distanceCoefficient=")
                append(distanceCoefficient)
                append(", velocityCoefficient=")
                append(velocityCoefficient)
                append(')')
            }

        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is FlingResult) return false

            if (distanceCoefficient != other.distanceCoefficient) return false
            if (velocityCoefficient != other.velocityCoefficient) return false

            return true
        }

        override fun hashCode(): Int {
            var result = distanceCoefficient.hashCode()
            result = 31 * result + velocityCoefficient.hashCode()
            return result
        }
    }

    // Fills the lookup table by bisecting the spline curves for each sample point.
    init {
        // Second table from the inverted curve; only its last entry is carried into the lookup table.
        val inverseTable = FloatArray(SAMPLE_SIZE + 1)
        // The lower bounds persist across samples rather than resetting, which works because alpha
        // only grows and the spline rises with x, so each later root lies above the previous one.
        var x_min = 0.0f
        var y_min = 0.0f
        for (i in 0 until SAMPLE_SIZE) {
            val alpha = i / SAMPLE_SIZE.toFloat()
            var x_max = 1.0f
            while (true) {
                val x = x_min + (x_max - x_min) / 2.0f
                val coef = 3.0f * x * (1.0f - x)
                // This is a cubic Bezier with inner control values SPLINE_START and SPLINE_END;
                // bisection narrows x until the result lands within 1e-5 of alpha.
                val tx = coef * ((1.0f - x) * SPLINE_START + x * SPLINE_END) + x * x * x
                if (abs(tx - alpha) < SPLINE_POSITION_EPSILON) {
                    val xx = x_min + (x_max - x_min) / 2.0f
                    val co = 3.0f * xx * (1.0f - xx)
                    // The stored value uses the tension curve at the same x, so the table maps
                    // progress through one curve into another.
                    val dy = co * ((1.0f - xx) * SPLINE_START_TENSION + xx) + (xx * xx * xx)
                    lookupTable[i] = dy
                    var d_max = 1.0f
                    while (true) {
                        val y = y_min + (d_max - y_min) / 2.0f
                        val coefY = 3.0f * y * (1.0f - y)
                        val dY = coefY * ((1.0f - y) * SPLINE_START_TENSION + y) + y * y * y
                        if (abs(dY - alpha) <
                            SPLINE_POSITION_EPSILON
                        ) {
                            inverseTable[i] = coefY * ((1.0f - y) * SPLINE_START + y * SPLINE_END) + y * y * y
                            break
                        }
                        if (dY > alpha) {
                            d_max = y
                        } else {
                            y_min = y
                        }
                    }
                    break
                }
                if (tx > alpha) {
                    x_max = x
                } else {
                    x_min = x
                }
            }
        }
        // Bisection covers only samples 0 to 99, so the endpoint is set directly.
        inverseTable[SAMPLE_SIZE] = 1.0f
        lookupTable[SAMPLE_SIZE] = inverseTable[SAMPLE_SIZE]
    }

    // Interpolates linearly between table samples; the slope gives the velocity coefficient.
    fun interpolate(value: Float): FlingResult {
        // value must be non-negative: 0.237 gives index 23, while a negative value gives a
        // negative index and the array read throws.
        val intValue = (SAMPLE_SIZE * value).toInt()
        val valueCoef: Float
        val velocityCoef: Float
        if (intValue < SAMPLE_SIZE) {
            val t_min = intValue.toFloat() / SAMPLE_SIZE.toFloat()
            val t_max = (intValue + 1) / SAMPLE_SIZE.toFloat()
            val d_min = lookupTable[intValue]
            val d_max = lookupTable[intValue + 1]
            // Samples are 0.01 apart, so this is 100 times the difference of neighbouring entries.
            velocityCoef = (d_max - d_min) / (t_max - t_min)
            valueCoef = BezierMath.interpolate(value, t_min, velocityCoef, d_min)
        } else {
            valueCoef = 1.0f
            velocityCoef = 0.0f
        }
        return FlingResult(valueCoef, velocityCoef)
    }
}
