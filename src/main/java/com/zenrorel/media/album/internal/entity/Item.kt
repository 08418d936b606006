package com.zenrorel.media.album.internal.entity

import android.content.ContentUris
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import com.zenrorel.media.album.MimeType

/**
 * One image or video of the device's media store: its id, MIME type, content URI, size (bytes)
 * and duration (ms, videos only).
 */
data class Item(
    val id: Long,
    val mimeType: String,
    val size: Long,
    val duration: Long,
    val displayName: String?
) {
    val contentUri: Uri = when {
        MimeType.isImage(mimeType) -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        MimeType.isVideo(mimeType) -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        else -> MediaStore.Files.getContentUri("external")
    }.let { ContentUris.withAppendedId(it, id) }

    val isImage: Boolean get() = MimeType.isImage(mimeType)

    val isGif: Boolean get() = MimeType.isGif(mimeType)

    val isVideo: Boolean get() = MimeType.isVideo(mimeType)

    companion object {
        /**
         * The item of the cursor's current row (columns _id, mime_type, _size, duration,
         * _display_name where present).
         */
        @JvmStatic
        fun valueOf(cursor: Cursor): Item {
            fun long(column: String): Long {
                val index = cursor.getColumnIndex(column)
                return if (index < 0 || cursor.isNull(index)) 0L else cursor.getLong(index)
            }
            fun string(column: String): String? {
                val index = cursor.getColumnIndex(column)
                return if (index < 0 || cursor.isNull(index)) null else cursor.getString(index)
            }
            return Item(
                long(MediaStore.Files.FileColumns._ID),
                string(MediaStore.MediaColumns.MIME_TYPE).orEmpty(),
                long(MediaStore.MediaColumns.SIZE),
                long(MediaStore.MediaColumns.DURATION),
                string(MediaStore.MediaColumns.DISPLAY_NAME)
            )
        }
    }
}
