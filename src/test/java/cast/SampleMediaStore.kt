package cast

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore.MediaColumns
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * Robolectric has no media provider: this one answers the screens' MediaStore queries (a kind's list, or one item
 * by its id) with the files a test adds, and the storage permission is granted.
 */
class SampleMediaStore : ContentProvider() {
    private class Item(val kind: String, val id: Long, val file: File)

    private val items = ArrayList<Item>()

    /** Writes the file to the cache and lists it under kind: "images", "audio" or "video". */
    fun add(kind: String, name: String, bytes: ByteArray): File {
        val file = File(context!!.cacheDir, name).apply { writeBytes(bytes) }
        items.add(Item(kind, items.size + 1L, file))
        return file
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?): Cursor {
        val id = uri.lastPathSegment?.toLongOrNull()
        val columns = projection ?: arrayOf(MediaColumns._ID, MediaColumns.DISPLAY_NAME, MediaColumns.DATA)
        val cursor = MatrixCursor(columns)
        for (item in items.filter { it.kind == uri.pathSegments[1] && (id == null || it.id == id) }) {
            cursor.addRow(columns.map {
                when (it) {
                    MediaColumns._ID -> item.id
                    MediaColumns.DISPLAY_NAME -> item.file.name
                    MediaColumns.DATA -> item.file.path
                    MediaColumns.SIZE -> item.file.length()
                    MediaColumns.DATE_ADDED, MediaColumns.DATE_MODIFIED -> item.file.lastModified() / 1000
                    else -> 0
                }
            })
        }
        return cursor
    }

    override fun onCreate() = true
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    companion object {
        fun register(): SampleMediaStore {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
            return Robolectric.setupContentProvider(SampleMediaStore::class.java, "media")
        }
    }
}
