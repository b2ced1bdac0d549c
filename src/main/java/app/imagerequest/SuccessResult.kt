package app.imagerequest

import android.graphics.drawable.Drawable
import coil.decode.DataSource
import coil.memory.MemoryCache
import coil.request.ImageRequest

/**
 * The result of a successful image request.
 *
 * @param drawable The resulting image.
 * @param request The request that produced this result.
 * @param dataSource The data source from which the image was loaded.
 * @param memoryCacheKey The key of the resulting image in the memory cache.
 * @param diskCacheKey The key of the resulting image in the disk cache.
 * @param isSampled If true, the resulting image has been sampled.
 * @param isPlaceholderCached If true, the placeholder was cached.
 */
class SuccessResult(

    override val drawable: Drawable,
    override val request: ImageRequest,

    @get:JvmName("dataSource") val dataSource: DataSource,
    @get:JvmName("memoryCacheKey") val memoryCacheKey: MemoryCache.Key?,
    @get:JvmName("diskCacheKey") val diskCacheKey: String?,
    @get:JvmName("isSampled") val isSampled: Boolean,
    @get:JvmName("isPlaceholderCached") val isPlaceholderCached: Boolean,
) : ImageResult() {

    /**
     * Two results are equal only when all seven fields match, with each field compared by its own
     * equals.
     */
    override fun equals(other: Any?) = this === other ||
        other is SuccessResult &&
        drawable == other.drawable &&
        request == other.request &&
        dataSource == other.dataSource &&
        memoryCacheKey == other.memoryCacheKey &&
        diskCacheKey == other.diskCacheKey &&
        isSampled == other.isSampled &&
        isPlaceholderCached == other.isPlaceholderCached

    /**
     * This hashes the same fields as equals, so equal results get equal hashes. A null cache key
     * adds 0. For two fields a and b the result is 31 * a + b.
     */
    override fun hashCode(): Int {
        var result = drawable.hashCode()
        result = 31 * result + request.hashCode()
        result = 31 * result + dataSource.hashCode()
        result = 31 * result + (memoryCacheKey?.hashCode() ?: 0)
        result = 31 * result + (diskCacheKey?.hashCode() ?: 0)
        result = 31 * result + isSampled.hashCode()
        result = 31 * result + isPlaceholderCached.hashCode()
        return result
    }
}
