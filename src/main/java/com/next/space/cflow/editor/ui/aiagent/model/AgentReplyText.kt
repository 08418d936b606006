/*
 * Rewrites {{ref:N,M}} citation markers in an agent reply's Markdown, either into links for
 * display on a page or into bracketed numbers followed by a source list for export. Both methods
 * parse the text with one shared flexmark parser to find code spans and code blocks, and leave
 * unchanged any marker that starts inside one.
 */
package com.next.space.cflow.editor.ui.aiagent.model

import com.vladsch.flexmark.ast.Code
import com.vladsch.flexmark.ast.FencedCodeBlock
import com.vladsch.flexmark.ast.IndentedCodeBlock
import com.vladsch.flexmark.parser.Parser
import com.vladsch.flexmark.util.ast.Node
import java.net.URI

object AgentReplyText {
    private val parser = Parser.builder().build()

    fun forPage(text: String, references: List<AgentReference>, origin: String): String {
        // Reference markers inside code spans and blocks are left as written.
        val codeRanges = parser.parse(text).descendants
            .filter {
                it is FencedCodeBlock || it is IndentedCodeBlock || it is Code
            }
            .map { node -> node.startOffset until node.endOffset }
        // Each listed number maps to the reference with that index. Unparsable numbers, unknown
        // indices and references with neither url nor pageId are dropped, so a marker can become
        // empty.
        return Regex("""\{\{ref:([0-9,\s]+)}}""").replace(text) { match ->
            if (codeRanges.any { match.range.first in it }) return@replace match.value
            match.groupValues[1].split(',')
                .mapNotNull { value -> value.trim().toIntOrNull() }
                .mapNotNull { number ->
                    val reference = references.firstOrNull { it.index == number } ?: return@mapNotNull null
                    val target = reference.url ?: reference.pageId?.let { id -> "/$id" } ?: return@mapNotNull null
                    val resolved = runCatching {
                        val value = if (target.startsWith("nxpage://")) "/${target.substringAfter("://")}" else target
                        URI("${origin.trimEnd('/')}/").resolve(value).toString()
                    }.getOrNull() ?: return@mapNotNull null
                    // A link is left out when AgentInlineImages.external rejects its resolved
                    // address. Parentheses are percent-encoded so they can't end the Markdown link
                    // target.
                    if (AgentInlineImages.external(resolved) == null) return@mapNotNull null
                    "[[$number]](${resolved.replace("(", "%28").replace(")", "%29")})"
                }
                .joinToString("")
        }
    }

    fun export(text: String, references: List<AgentReference>): String {
        val codeRanges = parser.parse(text).descendants
            .filter {
                it is FencedCodeBlock || it is IndentedCodeBlock || it is Code
            }
            .map { node -> node.startOffset until node.endOffset }
        val body = Regex("""\{\{ref:([0-9,\s]+)}}""").replace(text) { match ->
            if (codeRanges.any { match.range.first in it }) return@replace match.value
            // Known numbers become "[1] [3]", separated by spaces; unknown numbers are removed.
            match.groupValues[1].split(',')
                .mapNotNull { value -> value.trim().toIntOrNull() }
                .filter { number -> references.any { it.index == number } }
                .joinToString(" ") { "[$it]" }
        }
        val sources = references.mapNotNull { reference ->
            val target = reference.url ?: reference.pageId?.let { "nxpage://$it" } ?: return@mapNotNull null
            "[${reference.index}] ${reference.title}: $target"
        }
        if (sources.isEmpty()) return body
        return buildString {
            append(body)
            append("\n\n")
            append(sources.joinToString("\n"))
        }
    }
}
