/*
 * Stores the data needed to retry an agent reply, along with that reply's status, error code and
 * credit usage. decode reads a chat JSON object, taking each nested section from the top level
 * first and otherwise from its "data" object, and saves a request JSON string. retryBody later
 * re-parses that string, checks it against the caller's space and conversation, and returns the
 * body for a new request.
 */
package com.next.space.cflow.editor.ui.aiagent.model

import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

data class AgentReplyInfo(
    val request: String? = null,
    val status: AgentStatus = AgentStatus.UNKNOWN,
    val errorCode: String? = null,
    val creditsUsed: Double? = null,
    val personalCredit: Boolean = false,
) {
    /**
     * Each call returns a new random UUID, so a caller must keep the key it got if it repeats the
     * same retry.
     */
    fun retryIdempotencyKey(): String =
        "android:retry:${UUID.randomUUID()}"

    /**
     * Returns null unless the saved request parses, the status is terminal, question and
     * questionId are non-blank, and the saved space and conversation equal the given ones. Parsing
     * builds a new object, so the stored string is never changed.
     */
    fun retryBody(spaceId: String, conversationId: String, language: String): String? {
        val body = request ?: return null
        val root = runCatching { JSONObject(body) }.getOrNull() ?: return null
        if (!status.isTerminal) return null
        val question = root.str("question")
        val originalQuestionId = root.str("questionId")
        if (question.isNullOrBlank() || originalQuestionId.isNullOrBlank()) return null
        if (root.str("spaceId") != spaceId || root.str("conversationId") != conversationId) return null
        root.put("language", language)
        // The retry always uses the caller's language and drops any stored agentEngine choice.
        root.obj("qaQueryOption")?.remove("agentEngine")
        return root.toString()
    }

    companion object {
        fun decode(
            chat: JSONObject,
            questionId: String,
            question: String,
            attachments: List<AgentAttachedFile>,
            spaceId: String,
            conversationId: String,
        ): AgentReplyInfo {
            val data = chat.obj("data")
            val terminal = chat.obj("agentRunTerminal") ?: data.obj("agentRunTerminal")
            val lifecycle = chat.obj("agentRunLifecycle") ?: data.obj("agentRunLifecycle")
            val queryOption = chat.obj("qaQueryOption") ?: data.obj("qaQueryOption")
            val creditUsage = chat.obj("agentCreditUsage") ?: data.obj("agentCreditUsage")
            // A missing value falls back to NaN, so only finite, non-negative numbers are kept; -1
            // or a missing field gives null.
            val creditsUsed = creditUsage?.optDouble("creditsUsed", Double.NaN)
                ?.takeIf { it.isFinite() && it >= 0 }
            return AgentReplyInfo(
                request = if (queryOption == null || spaceId.isBlank() || conversationId.isBlank()) null else {
                    JSONObject()
                        .put("spaceId", spaceId)
                        .put("conversationId", conversationId)
                        .put("questionId", questionId)
                        .put("question", chat.str("user") ?: question)
                        .put("qaQueryOption", JSONObject(queryOption.toString()))
                        .put("attachments", JSONArray().apply {
                            attachments.forEach { put(JSONObject().put("artifactId", it.artifactId)) }
                        })
                        .toString()
                },
                status = AgentStatus.server(
                    terminal?.str("status")
                        ?: lifecycle?.str("status")
                        ?: chat.str("status"),
                ),
                errorCode = terminal?.str("errorCode")
                    ?: chat.str("errorCode")
                    ?: data?.str("errorCode")
                    ?: chat.obj("composerArtifactError")?.str("errorCode")
                    ?: data.obj("composerArtifactError")?.str("errorCode"),
                creditsUsed = creditsUsed,
                personalCredit = queryOption?.str("creditWallet") == "personal",
            )
        }
    }
}
