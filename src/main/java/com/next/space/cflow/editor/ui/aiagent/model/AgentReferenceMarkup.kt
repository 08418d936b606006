/*
 * Rewrites agent markup as plain text: {{ref:...}} becomes bracketed numbers, [[subpage:id|title]]
 * becomes its title, and (subpage:id) is removed.
 */
package com.next.space.cflow.editor.ui.aiagent.model

object AgentReferenceMarkup {
    private val refPattern = Regex("""\{\{ref:([0-9,\s]+)\}\}""")
    private val subpagePattern = Regex("""\[\[subpage:[0-9a-fA-F-]{8,64}\|([^\]]*)\]\]""")
    private val subpageParenPattern = Regex("""\(subpage:([0-9a-fA-F-]{8,64})\)""")

    /**
     * For example, "{{ref:2, 0,3}}" renders as "[2] [3]". A tag with no positive number
     * disappears.
     */
    fun render(text: String): String =
        text.replace(refPattern) { match ->
            match.groupValues[1]
                .split(',')
                .mapNotNull { it.trim().toIntOrNull() }
                .filter { it > 0 }
                .joinToString(" ") { "[$it]" }
        }.replace(subpagePattern) { match ->
            val title = match.groupValues[1]
            // An empty title leaves the whole tag in place.
            title.ifEmpty { match.groupValues[0] }
        }.replace(subpageParenPattern) { "" }
}
