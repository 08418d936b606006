package com.next.space.cflow.editor.ui.aiagent.model

object AgentReferenceMarkupV2 {
    private val refPattern = Regex("""\{\{ref:([0-9,\s]+)\}\}""")
    private val subpagePattern = Regex("""\[\[subpage:([0-9a-fA-F-]{8,64})\|([^\]]*)\]\]""")

    fun render(text: String, references: List<AgentReference>? = null): String =
        text
            .replace(Regex("""\(subpage:([^)]+)\)""")) { "(nxpage://${it.groupValues[1]})" }
            .replace(subpagePattern) { match ->
                val title = match.groupValues[2].ifEmpty { match.groupValues[1] }
                "[$title](nxpage://${match.groupValues[1]})"
            }
            .replace(refPattern) { match ->
                match.groupValues[1]
                    .split(',')
                    .mapNotNull { it.trim().toIntOrNull() }
                    .filter { number ->
                        number > 0 && (references == null || references.getOrNull(number - 1)?.let { it.url != null || it.pageId != null } == true)
                    }
                    .joinToString(" ") { "[[$it]](nxref://ref/$it)" }
            }

    /**
     * Accepts labels such as "3" or "[3]" and ignores the number inside the link.
     */
    fun refNumberOf(link: String, label: String): Int? {
        if (!link.startsWith("nxref://ref/")) return null
        if (!label.trim().matches(Regex("""^\[?\d+\]?$"""))) return null
        return label.trim().trim('[', ']').toIntOrNull()
    }
}
