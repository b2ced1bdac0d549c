/*
 * Checks that FlingInterpolator matches Compose's AndroidFlingSpline, reached through the file's
 * suppression, at sample times across the fling. Distance must agree within 1e-6 and velocity
 * within the looser 1e-4. At time 1 the result is exactly distance 1 and velocity 0.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.interpolator

import androidx.compose.animation.AndroidFlingSpline
import org.junit.Assert.assertEquals
import org.junit.Test

class FlingInterpolatorTest {
    @Test
    fun givesComposesFlingSplineDistanceAndVelocity() {
        for (time in listOf(0f, 0.004f, 0.25f, 0.372f, 0.5f, 0.999f)) {
            val expected = AndroidFlingSpline.flingPosition(time)
            val actual = FlingInterpolator.interpolate(time)
            assertEquals(expected.distanceCoefficient, actual.distanceCoefficient, 1e-6f)
            assertEquals(expected.velocityCoefficient, actual.velocityCoefficient, 1e-4f)
        }
        assertEquals(FlingInterpolator.FlingResult(1f, 0f), FlingInterpolator.interpolate(1f))
    }
}
