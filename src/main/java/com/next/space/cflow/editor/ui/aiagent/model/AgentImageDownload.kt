/*
 * Prepares an image source for download: a product id is exchanged for a signed URL, the URL must
 * be http(s), and the name goes through AgentPreviewPolicy.safeName.
 */
package com.next.space.cflow.editor.ui.aiagent.model

object AgentImageDownload {
    suspend fun resolve(
        source: Source,
        signProduct: suspend (String) -> String?,
    ): Source {
        // With a product id, a null signature throws IllegalStateException rather than falling
        // back to the plain url.
        val url = source.productId?.let { checkNotNull(signProduct(it)) } ?: source.url
        require(AgentInlineImages.external(url) != null)
        return source.copy(
            name = AgentPreviewPolicy.safeName(source.name),
            url = url,
        )
    }

    data class Source(val name: String, val url: String, val productId: String? = null, val size: Long = 0)
}
