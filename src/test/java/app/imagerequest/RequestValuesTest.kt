/*
 * Checks the value semantics of the image request types. Parameters and Tags compare by their
 * entries regardless of map order, and SuccessResult compares every field.
 * ViewTargetRequestManager must cancel a view's request job when the view detaches from its
 * window.
 */
package app.imagerequest

import android.graphics.drawable.ColorDrawable
import android.view.View
import coil.ImageLoader
import coil.decode.DataSource
import coil.request.ImageRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import kotlinx.coroutines.Job

@RunWith(RobolectricTestRunner::class)
class RequestValuesTest {
    @Test
    fun parametersAndTagsCompareByTheirEntriesInAnyOrder() {
        val entry = Parameters.Entry()
        val parameters = Parameters(mapOf("size" to entry, "key" to Parameters.Entry()))
        // The map order differs and the key entry is a different Entry instance, yet both compare
        // equal, so two default entries equal each other.
        assertEquals(parameters, Parameters(mapOf("key" to entry, "size" to entry)))
        assertEquals(parameters.hashCode(), Parameters(mapOf("key" to entry, "size" to entry)).hashCode())
        assertNotEquals(Parameters.EMPTY, parameters)
        // toList follows the order the map was built in, size before key.
        assertEquals(listOf("size" to entry, "key" to entry), parameters.toList())

        val tags = Tags(mapOf(String::class.java to "a", Int::class.java to 1))
        assertEquals(tags, Tags(mapOf(Int::class.java to 1, String::class.java to "a")))
        assertNotEquals(tags, Tags(mapOf(Int::class.java to 2, String::class.java to "a")))
        assertNotEquals(Tags.EMPTY, tags)
    }

    @Test
    fun successResultsAreEqualOnlyWhenEveryFieldMatches() {
        val drawable = ColorDrawable(0)
        val request = ImageRequest.Builder(RuntimeEnvironment.getApplication()).data("https://example.invalid/a.png").build()
        // Only the disk cache key and the sampled flag vary while every other field is shared, so
        // any inequality comes from those two.
        fun result(diskCacheKey: String?, isSampled: Boolean) =
            SuccessResult(drawable, request, DataSource.NETWORK, null, diskCacheKey, isSampled, false)

        assertEquals(result("k", false), result("k", false))
        assertEquals(result("k", false).hashCode(), result("k", false).hashCode())
        assertNotEquals(result("k", false), result("k", true))
        assertNotEquals(result("k", false), result(null, false))
    }

    @Test
    fun aViewsNewRequestIsDisposedWhenTheViewDetaches() {
        val context = RuntimeEnvironment.getApplication()
        val view = View(context)
        val manager = ViewTargetRequestManager(view)
        val job = Job()
        // The delegate is registered through clearDelegate with its own Job, which is what the
        // detach must cancel.
        manager.clearDelegate(ViewTargetRequestDelegate(ImageLoader(context), ImageRequest.Builder(context).data("a.png").build(), job))
        // Detach is called directly, even though the view was never attached to a window.
        manager.onViewDetachedFromWindow(view)
        assertTrue(job.isCancelled)
    }
}
