/*
 * Checks the two resource mappers. ResourceIdToUri turns a resource id into an android.resource
 * URI for this package and gives null for 0. ResourceUriResolver rewrites a type-and-name resource
 * URI into the numeric-id form.
 */
package app.resource

import androidx.core.net.toUri
import coil.request.Options
import com.nbtechnology.screenmirroring.garlaro.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ResourceMappersTest {
    private val context = RuntimeEnvironment.getApplication()
    private val options = Options(context)
    private val pkg = context.packageName

    @Test
    fun resourceIdMapsToItsUriAndOtherIntsToNull() {
        assertEquals("android.resource://$pkg/${R.string.app_name}".toUri(), ResourceIdToUri().map(R.string.app_name, options))
        assertNull(ResourceIdToUri().map(0, options))
    }

    @Test
    fun resourceNameResolvesToItsIdAndAnUnknownNameFails() {
        val resolver = ResourceUriResolver()
        assertEquals("android.resource://$pkg/${R.string.app_name}".toUri(), resolver.map("android.resource://$pkg/string/app_name".toUri(), options))
        // A URI already in id form has nothing to resolve, so the resolver returns null.
        assertNull(resolver.map("android.resource://$pkg/${R.string.app_name}".toUri(), options))
        // A name the package does not define throws rather than returning null.
        assertThrows(IllegalStateException::class.java) { resolver.map("android.resource://$pkg/string/no_such_name".toUri(), options) }
    }
}
