/*
 * Immutable questionnaire answers keyed by question index, where every change returns a new copy.
 * Changing a selection discards the answers for later indexes. Resource updates touch one index
 * only, and key builds a string identity from conversation, chat and revision.
 */
package com.next.space.cflow.editor.ui.aiagent.model

data class AgentQuestionDraft(
    val step: Int = 0,
    val selections: Map<Int, Set<String>> = emptyMap(),
    val texts: Map<Int, String> = emptyMap(),
    val resources: Map<Int, String> = emptyMap(),
    val resourceNames: Map<Int, String> = emptyMap(),
) {
    fun select(index: Int, values: Set<String>): AgentQuestionDraft {
        // An absent entry counts as empty, and an unchanged answer returns this same instance.
        if (selections[index].orEmpty() == values) return this
        // Changing an answer drops everything recorded for later questions.
        return copy(
            selections = selections.filterKeys { it < index } + (index to values),
            texts = texts.filterKeys { it <= index },
            resources = resources.filterKeys { it <= index },
            resourceNames = resourceNames.filterKeys { it <= index },
        )
    }

    fun resource(index: Int, id: String, name: String? = null) =
        copy(
            resources = if (id.isBlank()) resources - index else resources + (index to id),
            resourceNames = when {
                id.isBlank() -> resourceNames - index
                name == null -> resourceNames
                else -> resourceNames + (index to name)
            },
        )

    companion object {
        fun key(conversationId: String?, questionnaire: AgentQuestionnaire): String =
            "${conversationId.orEmpty()}:${questionnaire.chatId}:${questionnaire.revisionId}"
    }
}
