/*
 * Maps file names, URLs and blocks to a file category, a drawable icon or a reference kind. The
 * extension comes first from a URL or path, and is then classified by the platform MIME table
 * before a fixed extension list. getFileType and getReferenceType share the compiled MIME pattern,
 * and the name-based getIconResource goes through getFileType. Block icons are picked by block
 * type first and use the extension map only as a last step.
 */
package com.next.space.cflow.arch.utils

import android.webkit.MimeTypeMap
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.ReferenceType
import com.next.space.cflow.resources.R
import com.zenrorel.utils.FileUtils
import java.util.regex.Pattern

object FileTypeUtils {

    /**
     * Anchored on both ends, so find() only matches a whole MIME string; group 1 holds the
     * top-level type.
     */
    private var mimeTypePattern: Pattern = Pattern.compile("^(image|video|audio)/[\\s\\S]+$")


    /**
     * Returns "" for null or empty input; with no dot left, the whole remaining string comes back.
     */
    fun getUrlExtension(urlSource: String?): String {
        if (urlSource.isNullOrEmpty()) return ""
        var url = urlSource
        // The fragment is cut before the query, so a '?' inside a fragment is not taken as a query
        // start. For example, "h/a.pdf?x=1#t" becomes "h/a.pdf?x=1", then "h/a.pdf", then "pdf". A
        // marker at index 0 is kept.
        var index = url.lastIndexOf('#')
        if (index > 0) {
            url = url.substring(0, index)
        }
        index = url.lastIndexOf('?')
        if (index > 0) {
            url = url.substring(0, index)
        }
        return url.substringAfterLast('.')
    }


    /**
     * Image, VIDEO and AUDIO references decide the result at once. Folder, File and other kinds
     * fall through to the extension checks.
     */
    fun getFileType(extName: String?, ref: ReferenceType?): Int {
        if (ref != null) {
            when (ref) {
                ReferenceType.Folder -> {}
                ReferenceType.Image -> return FileType.IMAGE
                ReferenceType.VIDEO -> return FileType.VIDEO
                ReferenceType.File -> {}
                ReferenceType.AUDIO -> return FileType.AUDIO
                // Other reference kinds (page links) are judged by their extension, like files.
                else -> {}
            }
        }
        if (extName.isNullOrEmpty()) return FileType.OTHER
        val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extName)
        if (!mime.isNullOrEmpty()) {
            val matcher = mimeTypePattern.matcher(mime)
            if (matcher.find()) {
                when (matcher.group(1)) {
                    "image" -> return FileType.IMAGE
                    "video" -> return FileType.VIDEO
                    "audio" -> return FileType.AUDIO
                }
            }
        }
        // Reached when the MIME is unknown or of another top-level type. Only this step lowercases
        // the extension.
        return when (extName.lowercase()) {
            "zip", "cab", "jar", "ace", "tar", "rar", "7z" -> FileType.ZIP
            "pdf" -> FileType.PDF
            "txt" -> FileType.TXT
            "md" -> FileType.MD
            "csv" -> FileType.CSV
            "doc", "docx" -> FileType.WORD
            "xls", "xlsx" -> FileType.EXCEL
            "ppt", "pptx" -> FileType.PPT
            "torrent" -> FileType.TORRENT
            "apk" -> FileType.APK
            "html" -> FileType.HTML
            else -> FileType.OTHER
        }
    }


    /**
     * Lookup is case-sensitive against these lowercase keys and includes entries such as "gz" and
     * "htm" that getFileType's list lacks.
     */
    private val extensionToIconMap = mapOf(
        "jpg" to R.drawable.ic_upload_image,
        "jpeg" to R.drawable.ic_upload_image,
        "png" to R.drawable.ic_upload_image,
        "bmp" to R.drawable.ic_upload_image,
        "gif" to R.drawable.ic_upload_image,
        "tiff" to R.drawable.ic_upload_image,
        "svg" to R.drawable.ic_upload_image,

        "mp4" to R.drawable.ic_video,
        "avi" to R.drawable.ic_video,
        "wmv" to R.drawable.ic_video,
        "mov" to R.drawable.ic_video,
        "mkv" to R.drawable.ic_video,
        "flv" to R.drawable.ic_video,
        "mpg" to R.drawable.ic_video,
        "mpeg" to R.drawable.ic_video,
        "m4v" to R.drawable.ic_video,
        "3gp" to R.drawable.ic_video,
        "ogv" to R.drawable.ic_video,
        "webm" to R.drawable.ic_video,

        "mp3" to R.drawable.ic_voice,
        "wav" to R.drawable.ic_voice,
        "wma" to R.drawable.ic_voice,
        "ogg" to R.drawable.ic_voice,
        "flac" to R.drawable.ic_voice,
        "aac" to R.drawable.ic_voice,
        "opus" to R.drawable.ic_voice,
        "m4a" to R.drawable.ic_voice,
        "amr" to R.drawable.ic_voice,

        "doc" to R.drawable.ic_word,
        "docx" to R.drawable.ic_word,
        "xls" to R.drawable.ic_excel,
        "xlsx" to R.drawable.ic_excel,
        "ppt" to R.drawable.ic_ppt,
        "pptx" to R.drawable.ic_ppt,
        "txt" to R.drawable.ic_txt,
        "zip" to R.drawable.ic_zip,
        "rar" to R.drawable.ic_zip,
        "gz" to R.drawable.ic_zip,
        "bz2" to R.drawable.ic_zip,
        "7z" to R.drawable.ic_zip,
        "xz" to R.drawable.ic_zip,
        "tar" to R.drawable.ic_zip,
        "tgz" to R.drawable.ic_zip,
        "md" to R.drawable.ic_md,
        "html" to R.drawable.ic_html,
        "htm" to R.drawable.ic_html,
        "apk" to R.drawable.ic_apk,
        "torrent" to R.drawable.ic_torrent,
        "pdf" to R.drawable.ic_pdf
    )

    /**
     * Block-type checks run in order before any extension lookup. A folder or page shows its blank
     * icon when subNodes is null or empty.
     */
    fun getIconResource(item: BlockDTO): Int {
        if (item.type === BlockType.Folder) {
            return if (item.subNodes.isNullOrEmpty()) R.drawable.ic_fill_page_folder_blank else R.drawable.ic_folder
        }

        if (item.type === BlockType.Page) {
            return if (item.subNodes.isNullOrEmpty()) R.drawable.ic_page_blank else R.drawable.ic_page
        }
        if (item.type.isTable()) {
            return R.drawable.ic_table_new
        }

        if (item.type.isRefTable()) {
            return R.drawable.ic_fill_page_pagelink
        }

        if (item.type === BlockType.ColorBgText) {
            return R.drawable.icon_light
        }

        if (item.type === BlockType.MIND_MAP_PAGE || item.type === BlockType.MIND_MAP) {
            return R.drawable.ic_mindmap_new
        }
        // A null or unlisted extension falls back to the generic file icon.
        return extensionToIconMap[item.data?.extName] ?: R.drawable.ic_file
    }

    /**
     * Passes a null reference, so only the extension from ossName decides the category. Categories
     * not listed here get the generic file icon.
     */
    fun getIconResource(ossName: String): Int {
        val type = getFileType(FileUtils.getFileExtension(ossName), null)
        return when (type) {
            FileType.OTHER -> R.drawable.ic_file
            FileType.FOLDER -> R.drawable.ic_folder
            FileType.IMAGE -> R.drawable.ic_upload_image
            FileType.AUDIO -> R.drawable.ic_voice
            FileType.VIDEO -> R.drawable.ic_video
            FileType.PDF -> R.drawable.ic_pdf
            FileType.TXT -> R.drawable.ic_txt
            FileType.WORD -> R.drawable.ic_word
            FileType.PPT -> R.drawable.ic_ppt
            FileType.EXCEL -> R.drawable.ic_excel
            FileType.ZIP -> R.drawable.ic_zip
            FileType.MD -> R.drawable.ic_md
            FileType.HTML -> R.drawable.ic_html
            FileType.APK -> R.drawable.ic_apk
            FileType.TORRENT -> R.drawable.ic_torrent
            else -> R.drawable.ic_file
        }
    }

    /**
     * Uses the same MIME step as getFileType but returns a reference kind, and anything not image,
     * video or audio becomes File.
     */
    fun getReferenceType(path: String): ReferenceType {
        val extName = FileUtils.getFileExtension(path)
        // A path with a blank extension is treated as a folder.
        if (extName.isNullOrBlank()) return ReferenceType.Folder
        val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extName)
        if (!mime.isNullOrEmpty()) {
            val matcher = mimeTypePattern.matcher(mime)
            if (matcher.find()) {
                when (matcher.group(1)) {
                    "image" -> return ReferenceType.Image
                    "video" -> return ReferenceType.VIDEO
                    "audio" -> return ReferenceType.AUDIO
                }
            }
        }
        return ReferenceType.File
    }
}
