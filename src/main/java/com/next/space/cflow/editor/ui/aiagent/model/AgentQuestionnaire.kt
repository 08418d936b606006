package com.next.space.cflow.editor.ui.aiagent.model

import org.json.JSONArray
import org.json.JSONObject

/**
 * A question form the agent asks during a run (ask_user_question event, or a Pi question of the
 * run). chatId is the chat (run) that asked it; questions are shown one per page.
 */
class AgentQuestionnaire(
    val payload: JSONObject,
    val chatId: String?,
) {
    val questions: List<JSONObject> = run {
        val list = payload.array("questions")
        if (list == null) emptyList() else (0 until list.length()).mapNotNull { list.optJSONObject(it) }
    }

    /** Tells two asks of the same chat apart, so an answered revision is not shown again. */
    val revisionId: String? =
        payload.str("revisionId") ?: payload.str("toolUseId") ?: payload.str("questionRef") ?: payload.str("id")

    val toolUseId: String? = payload.str("toolUseId")

    /** A Pi question is answered through the Pi answer endpoint instead of the run stream. */
    val isPi: Boolean = payload.str("questionRef") != null || payload.str("source") == "pi"

    /** True when every question is of a kind the native dialog can show. */
    val supportsNative: Boolean = questions.all { (it.str("kind") ?: "choice") in nativeKinds }

    /** The value an option submits: its value, else its id, else its label. */
    fun optionValue(option: JSONObject): String? =
        option.str("value") ?: option.str("id") ?: option.str("label")

    /**
     * Options of question [index] that apply to the answers given so far. An option with
     * "showWhen" ({"questionId" or "questionIndex", "values"}) is shown only when that earlier
     * question has one of the values selected.
     */
    fun visibleOptions(index: Int, selections: Map<Int, Set<String>>): List<JSONObject> {
        val question = questions.getOrNull(index) ?: return emptyList()
        val options = question.array("options") ?: return emptyList()
        return (0 until options.length()).mapNotNull { options.optJSONObject(it) }.filter { option ->
            val condition = option.obj("showWhen") ?: return@filter true
            val target = condition.str("questionId")?.let { id -> questions.indexOfFirst { it.str("id") == id } }
                ?: condition.optInt("questionIndex", -1)
            if (target < 0) return@filter true
            val values = condition.array("values")
            val wanted = if (values == null) setOfNotNull(condition.str("value"))
            else (0 until values.length()).mapNotNull { values.optString(it).ifEmpty { null } }.toSet()
            selections[target].orEmpty().any { it in wanted }
        }
    }

    /**
     * Builds the answer body, or null while a required question is unanswered. A question is
     * answered by a selection, a non-blank text or a picked resource.
     */
    fun payload(
        selections: Map<Int, Set<String>>,
        texts: Map<Int, String?>,
        resourceIds: Map<Int, String>,
    ): JSONObject? {
        val answers = JSONArray()
        questions.forEachIndexed { index, question ->
            val selected = selections[index].orEmpty()
            val text = texts[index]?.trim().orEmpty()
            val resourceId = resourceIds[index]?.takeIf { it.isNotBlank() }
            val answered = selected.isNotEmpty() || text.isNotEmpty() || resourceId != null
            val required = question.opt("required") != false
            if (!answered) {
                if (required) return null
                return@forEachIndexed
            }
            answers.put(JSONObject().apply {
                put("questionId", question.str("id") ?: "question_$index")
                put("values", JSONArray(selected.toList()))
                if (text.isNotEmpty()) put("text", text)
                if (resourceId != null) put("resourceId", resourceId)
            })
        }
        return JSONObject().apply {
            put("chatId", chatId)
            toolUseId?.let { put("toolUseId", it) }
            revisionId?.let { put("revisionId", it) }
            put("answers", answers)
        }
    }

    companion object {
        private val nativeKinds = setOf("choice", "text", "style_preset")
    }
}
