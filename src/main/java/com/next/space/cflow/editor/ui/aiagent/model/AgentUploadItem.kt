package com.next.space.cflow.editor.ui.aiagent.model

/**
 * A file the user attached in the composer, from picking to upload. status goes "queued" ->
 * "uploading" -> "verifying" -> "ready", or "error"; artifactId is set once the server accepted it.
 */
data class AgentUploadItem(
    val id: String,
    val uri: String,
    val name: String,
    val size: Long,
    val contentType: String,
    val status: String = "queued",
    val artifactId: String? = null,
    val errorCode: String? = null,
) {
    val isImage: Boolean
        get() = contentType.lowercase().startsWith("image/") ||
            name.substringAfterLast('.', "").lowercase() in imageExtensions

    @JvmName("checkImage")
    fun isImage(): Boolean = isImage

    companion object {
        private val imageExtensions = setOf("png", "jpg", "jpeg", "webp", "gif", "heic", "heif", "avif")
    }
}
