/*
 * Reads and edits an @ mention left open at the end of a draft; begin opens one unless one is
 * open, and consume cuts it off.
 */
package com.next.space.cflow.editor.ui.aiagent.model

object AgentMentionTrigger {
    fun query(draft: String): String? {
        val index = draft.lastIndexOf('@')
        // For "hi @do" the query is "do", while "mail@x" and "@a b" give null.
        if (index < 0 || (index > 0 && !draft[index - 1].isWhitespace())) return null
        val query = draft.substring(index + 1)
        return query.takeIf { value -> value.none { it.isWhitespace() } }
    }
    fun begin(draft: String): String {
        if (query(draft) != null) return draft
        val separator = if (draft.isEmpty() || draft.last().isWhitespace()) "" else " "
        return draft + separator + "@"
    }
    fun consume(draft: String): String = if (query(draft) != null) draft.substring(0, draft.lastIndexOf('@')) else draft
}
