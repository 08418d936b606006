package com.zenrorel.utils

import android.content.Context
import android.webkit.MimeTypeMap
import java.io.File
import java.io.IOException
import java.util.Locale

/**
 * File and file name helpers.
 */
object FileUtils {

    /**
     * Characters a file name may not hold on common file systems.
     */
    private val ILLEGAL_NAME_CHARS = Regex("[\\\\/:*?\"<>|\\r\\n\\t]")

    /**
     * The extension of the path's last segment, without the dot; "" when it has none.
     */
    @JvmStatic
    fun getFileExtension(path: String?): String {
        val name = getFileName(path)
        val dot = name.lastIndexOf('.')
        return if (dot < 0 || dot == name.length - 1) "" else name.substring(dot + 1)
    }

    @JvmStatic
    fun getFileExtension(file: File?): String = getFileExtension(file?.path)

    /**
     * The last segment of the path.
     */
    @JvmStatic
    fun getFileName(path: String?): String {
        if (path.isNullOrEmpty()) {
            return ""
        }
        val separator = path.lastIndexOf(File.separatorChar)
        return if (separator < 0) path else path.substring(separator + 1)
    }

    @JvmStatic
    fun getFileName(file: File?): String = getFileName(file?.path)

    /**
     * The last segment of a path or URL, without its query or fragment.
     */
    @JvmStatic
    fun getFileSimpleName(url: String?): String {
        val withoutQuery = url.orEmpty().substringBefore('?').substringBefore('#')
        return getFileName(withoutQuery)
    }

    @JvmStatic
    fun getFileNameNoExtension(path: String?): String {
        val name = getFileName(path)
        val dot = name.lastIndexOf('.')
        return if (dot <= 0) name else name.substring(0, dot)
    }

    @JvmStatic
    fun getFileNameNoExtension(file: File?): String = getFileNameNoExtension(file?.path)

    /**
     * The name with characters a file system refuses replaced by "_"; "file" for an empty name.
     */
    @JvmStatic
    fun formatFileName(name: String?): String {
        val formatted = name.orEmpty().replace(ILLEGAL_NAME_CHARS, "_").trim()
        return formatted.ifEmpty { "file" }
    }

    /**
     * A file name for the path: its name without extension (formatted), with the extension.
     */
    @JvmStatic
    fun generateFileName(path: String?, extension: String?): String {
        val base = formatFileName(getFileNameNoExtension(path))
        return if (extension.isNullOrEmpty()) base else "$base.$extension"
    }

    /**
     * The MIME type of the path's extension, or null when unknown.
     */
    @JvmStatic
    fun getMimeType(path: String?): String? {
        val extension = getFileExtension(path).lowercase(Locale.ROOT)
        if (extension.isEmpty()) {
            return null
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
    }

    @JvmStatic
    fun getMimeType(file: File?): String? = getMimeType(file?.path)

    @JvmStatic
    fun isFileExists(context: Context?, path: String?): Boolean {
        if (path.isNullOrEmpty()) {
            return false
        }
        return File(path).exists()
    }

    @JvmStatic
    fun isFile(path: String?): Boolean = !path.isNullOrEmpty() && File(path).isFile

    @JvmStatic
    fun isFile(file: File?): Boolean = file != null && file.isFile

    /**
     * The file's length in bytes; -1 when it is not a file.
     */
    @JvmStatic
    fun getFileLength(path: String?): Long {
        if (!isFile(path)) {
            return -1
        }
        return File(path!!).length()
    }

    /**
     * True when the directory exists afterwards (made with its parents when missing).
     */
    @JvmStatic
    fun createOrExistsDir(file: File?): Boolean {
        if (file == null) {
            return false
        }
        return if (file.exists()) file.isDirectory else file.mkdirs()
    }

    @JvmStatic
    fun createOrExistsDir(path: String?): Boolean = createOrExistsDir(path?.let { File(it) })

    /**
     * True when the file exists afterwards (made, with its parent directories, when missing).
     */
    @JvmStatic
    fun createOrExistsFile(file: File?): Boolean {
        if (file == null) {
            return false
        }
        if (file.exists()) {
            return file.isFile
        }
        if (!createOrExistsDir(file.parentFile)) {
            return false
        }
        return try {
            file.createNewFile()
        } catch (e: IOException) {
            e.printStackTrace()
            false
        }
    }

    @JvmStatic
    fun createOrExistsFile(path: String?): Boolean = createOrExistsFile(path?.let { File(it) })

    /**
     * Deletes the file, or the directory with everything in it; true when nothing is left.
     */
    @JvmStatic
    fun delete(file: File?): Boolean {
        if (file == null || !file.exists()) {
            return true
        }
        return file.deleteRecursively()
    }

    @JvmStatic
    fun delete(path: String?): Boolean = delete(path?.let { File(it) })

    /**
     * Deletes everything in the directory, keeping the directory.
     */
    @JvmStatic
    fun deleteFilesInDir(dir: File?): Boolean {
        if (dir == null || !dir.exists()) {
            return true
        }
        if (!dir.isDirectory) {
            return false
        }
        return dir.listFiles()?.all { it.deleteRecursively() } ?: true
    }

    @JvmStatic
    fun deleteFilesInDir(path: String?): Boolean = deleteFilesInDir(path?.let { File(it) })

    /**
     * Copies the file (or directory) to the destination, replacing what is there.
     */
    @JvmStatic
    fun copy(src: File, dest: File): Boolean {
        return try {
            if (src.isDirectory) {
                src.copyRecursively(dest, overwrite = true)
            } else {
                createOrExistsDir(dest.parentFile)
                src.copyTo(dest, overwrite = true)
                true
            }
        } catch (e: IOException) {
            e.printStackTrace()
            false
        }
    }
}
