package com.zenrorel.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.provider.OpenableColumns
import java.io.File
import java.io.FileOutputStream

/**
 * Turns a Uri into a readable file path. A file:// Uri gives its path; a content:// Uri gives the
 * file behind it when the provider tells it (_data column) and the file is readable, otherwise
 * its content is copied into the Uri copy temp dir (cacheDir/uri_copy_temp) and that copy's path
 * is returned. [clearUriCopyTempDir] deletes old copies.
 */
object UriUtils {

    private const val URI_COPY_TEMP_DIR = "uri_copy_temp"

    /**
     * Copies older than one day are removed by the plain [clearUriCopyTempDir] call.
     */
    private const val DEFAULT_EXPIRE_MILLIS = 24 * 60 * 60 * 1000L

    @JvmStatic
    fun getUriCopyTempDir(context: Context): File {
        return File(context.cacheDir, URI_COPY_TEMP_DIR)
    }

    /**
     * Deletes the copies in the Uri copy temp dir last written more than [expireMillis] ago.
     * Returns false when one of them could not be deleted.
     */
    @JvmStatic
    @JvmOverloads
    fun clearUriCopyTempDir(context: Context, expireMillis: Long = DEFAULT_EXPIRE_MILLIS): Boolean {
        val dir = getUriCopyTempDir(context)
        val files = dir.listFiles() ?: return true
        val deadline = System.currentTimeMillis() - expireMillis
        var result = true
        for (file in files) {
            if (file.walkTopDown().all { it.lastModified() <= deadline }) {
                if (!file.deleteRecursively()) {
                    result = false
                }
            }
        }
        return result
    }

    /**
     * Returns a file path for [uri], or null when there is none and it cannot be copied.
     */
    @JvmStatic
    fun getPath(context: Context, uri: Uri?): String? {
        if (uri == null) return null
        val scheme = uri.scheme
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme, ignoreCase = true)) {
            return uri.path
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme, ignoreCase = true)) {
            return null
        }
        val dataPath = queryDataColumn(context, uri)
        if (!dataPath.isNullOrEmpty()) {
            val file = File(dataPath)
            if (file.exists() && file.canRead()) {
                return dataPath
            }
        }
        return copyToTempDir(context, uri)?.absolutePath
    }

    @Suppress("DEPRECATION")
    private fun queryDataColumn(context: Context, uri: Uri): String? {
        return try {
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)
                ?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        val index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                        if (index >= 0) cursor.getString(index) else null
                    } else null
                }
        } catch (e: Exception) {
            null
        }
    }

    private fun queryDisplayName(context: Context, uri: Uri): String? {
        return try {
            context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                ?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        val index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                        if (index >= 0) cursor.getString(index) else null
                    } else null
                }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Copies the content of [uri] into its own folder under the temp dir (keeping the display name),
     * so two Uris with the same name do not overwrite each other.
     */
    private fun copyToTempDir(context: Context, uri: Uri): File? {
        val name = queryDisplayName(context, uri)
            ?: uri.lastPathSegment?.substringAfterLast('/')
            ?: (if (DocumentsContract.isDocumentUri(context, uri)) DocumentsContract.getDocumentId(uri) else null)
            ?: System.currentTimeMillis().toString()
        val dir = File(getUriCopyTempDir(context), uri.toString().hashCode().toUInt().toString(16))
        if (!dir.exists() && !dir.mkdirs()) {
            return null
        }
        val target = File(dir, FileUtils.formatFileName(name))
        return try {
            val input = context.contentResolver.openInputStream(uri) ?: return null
            input.use { ins ->
                FileOutputStream(target).use { out -> ins.copyTo(out) }
            }
            target
        } catch (e: Exception) {
            e.printStackTrace()
            target.delete()
            null
        }
    }
}
