/*
 * Describes a file by id, name, state and MIME type, with an optional size and error code.
 */
package com.next.space.cflow.editor.ui.aiagent.model

data class AgentFileProduct(
    val id: String,
    val name: String,
    val state: String,
    val mimeType: String?,
    val sizeBytes: Long? = null,
    val errorCode: String? = null,
) {
    /**
     * Both checks ignore case, and the extension check still works when mimeType is null, so
     * "photo.PNG" counts as an image.
     */
    val isImage: Boolean
        get() = mimeType.orEmpty().lowercase().startsWith("image/") ||
            imageExtensions.any { name.lowercase().endsWith(".$it") }
    val isMarkdown: Boolean
        get() = mimeType?.lowercase()?.startsWith("text/markdown") == true ||
            listOf("md", "markdown").any { name.lowercase().endsWith(".$it") }

    companion object {
        private val imageExtensions = listOf(
            "png",
            "jpg",
            "jpeg",
            "gif",
            "webp",
            "heic",
            "heif",
            "avif",
            "bmp",
            "svg",
        )
    }
}
