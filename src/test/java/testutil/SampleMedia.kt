/*
 * Keeps added items in memory and answers queries from them. add() stores a file and registers its
 * Uri with the shadow resolver, so opening that Uri streams the file. query() filters items by the
 * path's kind and optional id and orders them by date, and delete() removes one item by its id.
 * register() must come first, because add() needs the provider's context, which
 * setupContentProvider attaches.
 */
package testutil

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The host's media store, which Robolectric lacks: files added here answer the app's MediaStore
 * queries (content://media/<volume>/<video|audio|images>/media, and one item by its id), and an item's Uri opens
 * its file (as a stream: Robolectric can't close a provider's file descriptors).
 */
class SampleMedia : ContentProvider() {
    private class Item(val id: Long, val kind: String, val file: File, val date: Long, val duration: Long)

    private val items = ArrayList<Item>()

    /** Every cursor the app's queries got, to check that each was closed. */
    val cursors = ArrayList<Cursor>()

    /** Adds a file of a kind ("video", "audio" or "images"), dated in seconds; returns its Uri. */
    fun add(kind: String, file: File, date: Long = file.lastModified() / 1000, duration: Long = 0): Uri {
        /**
         * Ids are one above the highest present, starting at 1; deleting the highest item lets its
         * id be given out again.
         */
        val item = Item((items.maxOfOrNull { it.id } ?: 0) + 1, kind, file, date, duration)
        items.add(item)
        return Uri.parse("content://${MediaStore.AUTHORITY}/${MediaStore.VOLUME_EXTERNAL}/$kind/media/${item.id}")
            .also { shadowOf(context!!.contentResolver).registerInputStreamSupplier(it) { file.inputStream() } }
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?): Cursor {
        val path = uri.pathSegments
        // The path segments are volume, kind, media and an optional id, so four segments select
        // one item; selection and args are not applied. Items are sorted by date, ascending.
        var found = items.filter { it.kind == path[1] && (path.size < 4 || it.id == path[3].toLong()) }.sortedBy { it.date }
        // Any order ending in DESC reverses the list to newest first; any other order, or none,
        // stays oldest first.
        if (sortOrder?.endsWith("DESC") == true) found = found.reversed()
        // With no projection, each row carries _ID and DATA.
        val columns = projection ?: arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA)
        val cursor = MatrixCursor(columns)
        for (item in found) cursor.addRow(columns.map { value(item, it) })
        // Every cursor is recorded, empty ones included.
        cursors.add(cursor)
        return cursor
    }

    /**
     * Columns this class does not know come back as null.
     */
    private fun value(item: Item, column: String): Any? = when (column) {
        MediaStore.MediaColumns._ID -> item.id
        MediaStore.MediaColumns.DISPLAY_NAME -> item.file.name
        MediaStore.MediaColumns.TITLE -> item.file.nameWithoutExtension
        MediaStore.MediaColumns.SIZE -> item.file.length()
        MediaStore.MediaColumns.DURATION -> item.duration
        MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.DATE_MODIFIED -> item.date
        MediaStore.MediaColumns.DATA -> item.file.absolutePath
        else -> null
    }

    override fun onCreate() = true
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    /** Deletes one item by its Uri, as the user deleting the file does. */
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = if (items.removeAll { it.id.toString() == uri.lastPathSegment }) 1 else 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    companion object {
        /** Registers an empty media store for this Robolectric run. */
        fun register(): SampleMedia = Robolectric.setupContentProvider(SampleMedia::class.java, MediaStore.AUTHORITY)
    }
}
