/*
 * Rewrites image and raw-HTML content of agent-reply Markdown, parsed with flexmark, before it is
 * saved to a page. persistedSources parses the Markdown, resolves each image's URL (reference
 * images through their definition) and returns the sources that match an already saved image
 * product. That set is meant to be passed to forPage, which edits a parsed Document in place: it
 * removes persisted images, keeps external ones inline and turns the rest into text.
 */
package com.next.space.cflow.editor.ui.aiagent

import com.next.space.cflow.editor.html.MarkdownToBlock
import com.next.space.cflow.editor.ui.aiagent.model.AgentFileProduct
import com.next.space.cflow.editor.ui.aiagent.model.AgentInlineImages
import com.next.space.cflow.editor.ui.aiagent.model.str
import com.next.space.cflow.editor.ui.aiagent.ui.AgentMarkdownParser
import com.vladsch.flexmark.ast.HtmlBlock
import com.vladsch.flexmark.ast.HtmlInline
import com.vladsch.flexmark.ast.Image
import com.vladsch.flexmark.ast.ImageRef
import com.vladsch.flexmark.ast.LinkRef
import com.vladsch.flexmark.ast.Text
import com.vladsch.flexmark.util.ast.Document
import com.vladsch.flexmark.util.ast.Node
import com.vladsch.flexmark.util.sequence.BasedSequence
import org.json.JSONObject
import java.util.concurrent.CancellationException

internal object AgentReplySaveMarkdown {
    private fun Node.source(document: Document): String? = when (this) {
        is Image -> url.unescape()
        is ImageRef -> getReferenceNode(document)?.url?.unescape()
        else -> null
    }

    /** Returns the image sources in [markdown] that match an already saved image product. */
    suspend fun persistedSources(markdown: String, products: List<AgentFileProduct>, read: suspend (String) -> JSONObject?): Set<String> {
        val parser = MarkdownToBlock.createParser()
        val document = parser.parse(markdown)
        val descendants = document.descendants
        // Converting to a set means each distinct source is checked once, even if several images
        // share it.
        val sources = descendants.mapNotNull { it.source(document) }.toSet()
        val out = linkedSetOf<String>()
        // Each id is read at most once, whether it comes from a source or from a product compared
        // against many sources.
        val readCache = mutableMapOf<String, JSONObject?>()
        // Read failures are cached as null; cancellation is passed on.
        suspend fun metadata(id: String): JSONObject? = if (id !in readCache) (try { read(id) } catch (e: CancellationException) { throw e } catch (e: Exception) { null }).also { readCache[id] = it } else readCache.getValue(id)
        sources.forEach { src ->
            val synth = src.replaceFirst(Regex("^flowus-artifact://", RegexOption.IGNORE_CASE), "agent-artifact://")
            if (AgentInlineImages.product(synth, products) != null) {
                out += src
                return@forEach
            }
            val artifact = synth.takeIf { it.startsWith("agent-artifact://", ignoreCase = true) }?.substringAfter("://")
                ?.takeIf { it.matches(Regex("[A-Za-z0-9_-]{1,128}")) } ?: return@forEach
            val expected = metadata(artifact) ?: return@forEach
            // A ready image product matches if its metadata has the same non-blank
            // sourceArtifactId. It also matches if sha256, a positive sizeBytes and a non-blank
            // mimeType are all equal. The defaults -1 and -2 stop a missing size from ever
            // matching.
            val matched = products.filter { it.state == "ready" && it.isImage }.any { p -> metadata(p.id)?.let { actual ->
                (str(expected, "sourceArtifactId")?.isNotBlank() == true && str(expected, "sourceArtifactId") == str(actual, "sourceArtifactId")) ||
                (str(expected, "sha256")?.isNotBlank() == true && str(expected, "sha256") == str(actual, "sha256") && expected.optLong("sizeBytes", -1L) > 0L && expected.optLong("sizeBytes") == actual.optLong("sizeBytes", -2L) && str(expected, "mimeType")?.isNotBlank() == true && str(expected, "mimeType") == str(actual, "mimeType"))
            } == true }
            if (matched) out += src
        }
        return out
    }

    /**
     * Removes persisted images, turns external image references into inline images, replaces other images
     * and raw HTML with plain text, and drops reference definitions used only by images.
     */
    fun forPage(document: Document, persisted: Set<String>) {
        // Taking a snapshot first lets later steps unlink nodes without disturbing the traversal.
        val all = document.descendants.toList()
        val images = all.filter { it is Image || it is ImageRef }
        val used = images.mapNotNull { (it as? ImageRef)?.getReferenceNode(document) }.toSet()
        val defined = all.filterIsInstance<LinkRef>().mapNotNull { it.getReferenceNode(document) }.toSet()
        images.forEach { node ->
            if (generateSequence(node.parent) { it.parent }.any { it is Image || it is ImageRef }) return@forEach
            val src = node.source(document)
            when {
                src in persisted -> node.unlink()
                // An external reference image becomes an inline Image with the resolved URL; a
                // plain external Image stays as it is.
                src != null && AgentInlineImages.external(src) != null -> if (node is ImageRef) node.insertBefore(Image().also { it.url = BasedSequence.of(src); it.text = node.text }).also { node.unlink() }
                else -> {
                    // A blank label becomes one space, so the replacement text is never empty.
                    node.insertBefore(Text(BasedSequence.of(AgentMarkdownParser.imageLabel(node).ifEmpty { " " }).unescape())).also {
                        node.unlink()
                    }
                }
            }
        }
        all.filter { it is HtmlInline || it is HtmlBlock }.forEach { node ->
            if (generateSequence(node.parent) { it.parent }.any { it is Image || it is ImageRef || it is HtmlInline || it is HtmlBlock }) return@forEach
            // Raw HTML is kept as its literal characters, so it shows as text instead of markup.
            node.insertBefore(Text(node.chars)).also { node.unlink() }
        }
        (used - defined).forEach { it.unlink() }
    }
}
