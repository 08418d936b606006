/*
 * Maps a source string from agent content to a ready image product, or checks that a string is a
 * plain web URL. A source can name the product by artifact link, by UUID or by image file name.
 */
package com.next.space.cflow.editor.ui.aiagent.model

import java.net.URI

object AgentInlineImages {
    private val id = Regex("^[A-Za-z0-9_-]{1,128}$")
    private val uuid = Regex("^[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}$", RegexOption.IGNORE_CASE)
    private val imageExtension = Regex("\\.(png|jpe?g|webp|gif|avif|bmp|svg|heic|heif)$", RegexOption.IGNORE_CASE)

    fun product(source: String, products: List<AgentFileProduct>): AgentFileProduct? {
        val images = products.filter { it.isImage && it.state == "ready" }
        // An artifact id matching the pattern, or a UUID, is looked up directly. A UUID that
        // matches no ready image yields null at the final lookup.
        val productId = when {
            source.startsWith("agent-artifact://", true) -> source.substringAfter("://")
                .takeIf { id.matches(it) } ?: return null
            uuid.matches(source) -> source
            // Root paths, anchors, queries and any other scheme-prefixed link are rejected.
            source.isBlank() || source.startsWith('/') || source.startsWith('#') ||
                source.startsWith('?') || Regex("^[a-z][a-z0-9+.-]*:", RegexOption.IGNORE_CASE).containsMatchIn(source) -> return null
            else -> {
                // For example, "img/Cat.PNG?x=1#a" becomes "Cat.PNG".
                val name = source.substringBefore('?').substringBefore('#').substringAfterLast('/')
                if (!imageExtension.containsMatchIn(name)) return null
                // If two or more distinct products share the name (ignoring case), singleOrNull
                // gives null, so an ambiguous name matches nothing.
                images.filter { it.name.substringAfterLast('/').equals(name, true) }
                    .distinctBy { it.id }
                    .singleOrNull()
                    ?.id
                    ?: return null
            }
        }
        return images.firstOrNull { it.id == productId }
    }

    fun external(source: String): String? = source.takeIf {
        // A malformed string makes URI throw, and that is turned into false, so the result is
        // null.
        runCatching {
            val uri = URI(it)
            uri.scheme?.lowercase() in setOf("http", "https") && !uri.host.isNullOrBlank() && uri.userInfo == null
        }.getOrDefault(false)
    }
}
