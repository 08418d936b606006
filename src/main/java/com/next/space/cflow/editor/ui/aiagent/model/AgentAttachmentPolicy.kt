/*
 * Decides which files a user may attach to an agent conversation and checks each candidate before
 * upload. A policy is decoded from a JSON object, and a missing object gives a disabled policy.
 * Its extension set drives both the MIME filter handed to the document picker and the per-file
 * check in validate. That check weighs a new file against the items already attached, limiting
 * file count, per-file size, total size and image count.
 */
package com.next.space.cflow.editor.ui.aiagent.model

import org.json.JSONObject

data class AgentAttachmentPolicy(
    val enabled: Boolean,
    val extensions: Set<String>,
    val maxFiles: Int,
    val maxFileBytes: Long,
    val maxTotalBytes: Long,
    val maxImages: Int
) {
    companion object {
        /**
         * Uses the same limits as decode's defaults (10 files, 50 MiB per file, 200 MiB total, 10
         * images), so it differs from a decoded default only in being disabled with no extensions.
         */
        val DISABLED = AgentAttachmentPolicy(false, emptySet(), 10, 50L * 1024 * 1024, 200L * 1024 * 1024, 10)

        /** Audio and video containers that are always rejected as attachments. */
        private val mediaBlacklist = listOf(
            "aac", "avi", "flac", "m4a", "m4v", "mkv", "mov", "mp3", "mp4",
            "mpeg", "mpg", "ogg", "ogv", "wav", "webm"
        )

        /** Extension -> acceptable MIME types, for the system file picker. */
        private val extensionMimes = mapOf(
            "pdf" to listOf("application/pdf"),
            "doc" to listOf("application/msword"),
            "docx" to listOf("application/vnd.openxmlformats-officedocument.wordprocessingml.document"),
            "xls" to listOf("application/vnd.ms-excel"),
            "xlsx" to listOf("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"),
            "ppt" to listOf("application/vnd.ms-powerpoint"),
            "pptx" to listOf("application/vnd.openxmlformats-officedocument.presentationml.presentation"),
            "txt" to listOf("text/plain"),
            "md" to listOf("text/markdown", "text/plain"),
            "markdown" to listOf("text/markdown", "text/plain"),
            "csv" to listOf("text/csv", "text/plain"),
            "json" to listOf("application/json"),
            "zip" to listOf("application/zip"),
            "epub" to listOf("application/epub+zip"),
            "png" to listOf("image/png"),
            "jpg" to listOf("image/jpeg"),
            "jpeg" to listOf("image/jpeg"),
            "webp" to listOf("image/webp"),
            "gif" to listOf("image/gif"),
            "heic" to listOf("image/heic"),
            "heif" to listOf("image/heif"),
            "avif" to listOf("image/avif")
        )

        fun decode(json: JSONObject?): AgentAttachmentPolicy {
            if (json == null) return DISABLED
            // Entries are lowercased and lose one leading dot, so ".PDF" becomes "pdf"; entries
            // that end up empty are dropped and duplicates collapse in the set.
            val extensions = json.array("extensions")
                ?.let { array ->
                    (0 until array.length()).mapNotNull { array.optString(it).nullIfEmpty() }
                }
                ?.map { it.lowercase().removePrefix(".") }
                ?.filter { it.isNotEmpty() }
                ?.toSet()
                ?: emptySet()
            // A policy counts as enabled only when the flag is true and at least one extension
            // survives; otherwise the extension set is cleared and validate refuses every file at
            // its first check.
            val enabled = json.optBoolean("enabled", false) && extensions.isNotEmpty()
            return AgentAttachmentPolicy(
                enabled = enabled,
                extensions = if (enabled) extensions else emptySet(),
                maxFiles = json.optInt("maxFiles", 10),
                maxFileBytes = json.optLong("maxFileBytes", 50L * 1024 * 1024),
                maxTotalBytes = json.optLong("maxTotalBytes", 200L * 1024 * 1024),
                maxImages = json.optInt("maxNativeVisionImages", 10)
            )
        }

        /** MIME patterns for the document picker, derived from the allowed extensions. */
        fun pickerMimeTypes(extensions: Set<String>): Array<String> {
            val mimes = linkedSetOf<String>()
            // Extensions missing from the map, such as "rtf", add nothing; the linked set keeps
            // first-seen order and stores shared types like "text/plain" once.
            extensions.forEach { ext -> extensionMimes[ext]?.let(mimes::addAll) }
            // When any type is known, also allow the generic binary type so the picker
            // does not grey out files whose MIME it cannot map from the extension.
            if (mimes.isNotEmpty()) mimes.add("application/octet-stream")
            // When no extension maps to a type, for example with an empty set, the picker accepts
            // everything and filtering is left to validate.
            return if (mimes.isEmpty()) arrayOf("*/*") else mimes.toTypedArray()
        }

        /**
         * Client-side prevalidation against the media blacklist, the allowed
         * extensions and the policy limits. Returns a reason code, or null
         * when the file is acceptable.
         */
        fun validate(
            policy: AgentAttachmentPolicy,
            existing: List<AgentUploadItem>,
            name: String,
            size: Long
        ): String? {
            if (!policy.enabled) return "agent_attachment_disabled"
            // Takes the text after the last dot, so "report.tar.GZ" gives "gz" and a name without
            // a dot gives "".
            val ext = name.substringAfterLast('.', "").lowercase()
            // Checked before the allowed set, so a media file is refused even if the policy lists
            // its extension.
            if (ext.isNotEmpty() && ext in mediaBlacklist) return "agent_attachment_media_unsupported"
            if (policy.extensions.isNotEmpty() && (ext.isEmpty() || ext !in policy.extensions)) return "agent_attachment_ext_unsupported"
            // Checks run in order and the first failure picks the code; with maxFiles 10 and 10
            // files already attached, the eleventh is refused.
            if (existing.size >= policy.maxFiles) return "agent_attachment_too_many"
            if (size > policy.maxFileBytes) return "agent_attachment_too_large"
            // The sum includes the new file: 180 MiB attached plus a 30 MiB file gives 210 MiB,
            // over the 200 MiB total, even though 30 MiB passes the per-file limit.
            if (existing.sumOf { it.size } + size > policy.maxTotalBytes) return "agent_attachment_total_too_large"
            val hasImage = ext in listOf("png", "jpg", "jpeg", "webp", "gif", "heic", "heif", "avif")
            // Counts the new file too, so with maxImages 10 and 10 images attached a new png makes
            // 11 and is refused, while a pdf still passes.
            val imageCount = existing.count { it.isImage() } + if (hasImage) 1 else 0
            if (imageCount > policy.maxImages) return "agent_attachment_too_many_images"
            return null
        }
    }
}
