package com.next.space.cflow.editor.ui.aiagent.ui

import com.next.space.cflow.editor.ui.aiagent.model.AgentQuestionDraft
import org.json.JSONObject

// Small update helpers for the agent questionnaire: they step the question index, add texts,
// toggle selections, bind resources, and handle navigation.

private fun decrementIndex(
    update: (AgentQuestionDraft.() -> AgentQuestionDraft) -> Unit,
    shown: Int
) {
    // Computed from the shown index, so at index 0 this yields -1; no lower bound is applied here.
    update { copy(index = shown - 1) }
}

private fun addText(
    update: (AgentQuestionDraft.() -> AgentQuestionDraft) -> Unit,
    shown: Int,
    text: String
) {
    // A pair added to a map replaces any earlier text for the same question index.
    update { copy(texts = texts + (shown to text)) }
}

private fun toggleSelection(
    update: (AgentQuestionDraft.() -> AgentQuestionDraft) -> Unit,
    shown: Int,
    isMulti: Boolean,
    option: String
) {
    update {
        val current = selections[shown] ?: emptySet()
        select(
            shown,
            if (isMulti) {
                // In multi-select mode a repeated tap removes the option; an empty set is stored
                // rather than dropping the entry.
                if (current.contains(option)) current - option else current + option
            } else {
                // Single-select replaces any earlier choice, so at most one option is kept.
                setOf(option)
            }
        )
    }
}

private fun updateResource(
    update: (AgentQuestionDraft.() -> AgentQuestionDraft) -> Unit,
    shown: Int,
    index: String,
    value: String?
) {
    update { resource(shown, index, value) }
}

// Asks for a resource pick and stores the chosen artifact for the shown question.
private fun bindResourceSelection(
    pickResource: ((String, String) -> Unit) -> Unit,
    update: (AgentQuestionDraft.() -> AgentQuestionDraft) -> Unit,
    shown: Int
) {
    pickResource { artifactId, name -> applyResourceSelection(update, shown, artifactId, name) }
}

private fun applyResourceSelection(
    update: (AgentQuestionDraft.() -> AgentQuestionDraft) -> Unit,
    shown: Int,
    artifactId: String,
    name: String
) {
    update {
        resource(shown, artifactId, name)
    }
}

private fun updateResourceEntry(
    update: (AgentQuestionDraft.() -> AgentQuestionDraft) -> Unit,
    shown: Int,
    id: String,
    value: String?
) {
    update {
        resource(shown, id, value)
    }
}

private fun addTextEntry(
    update: (AgentQuestionDraft.() -> AgentQuestionDraft) -> Unit,
    shown: Int,
    value: String
) {
    update {
        copy(texts = texts + (shown to value))
    }
}

private fun handleNavigation(
    submitOnCompletion: Boolean,
    pending: JSONObject?,
    onResponse: (JSONObject) -> Unit,
    update: (AgentQuestionDraft.() -> AgentQuestionDraft) -> Unit,
    shown: Int
) {
    // Submits only when completion is requested and a pending response exists; with
    // submitOnCompletion set but pending null, nothing happens and the index stays put.
    if (submitOnCompletion && pending != null) {
        onResponse(pending)
    } else if (!submitOnCompletion) {
        // Advances past the shown question rather than the stored index, so the step is always
        // relative to what the user sees.
        update { copy(index = shown + 1) }
    }
}
