package com.next.space.cflow.editor.ui.aiagent.model

/**
 * One conversation of the session history list. code is the session code and type its kind
 * ("hypercode" and "code" sessions are code sessions, anything else is text). The time comes as
 * the server sent it: timebox in nanoseconds, or epochTime in seconds or milliseconds, either as a
 * number or as text that is already formatted.
 */
data class AgentHistoryItem(
    val code: Any? = null,
    val title: String? = null,
    val type: String? = null,
    val timebox: Any? = null,
    val epochTime: Any? = null,
) {
    /**
     * The session code as text. A numeric code is written without a fraction, so 1024.0 read from
     * JSON gives "1024"; a missing code gives null.
     */
    fun codeString(): String? = when (val value = code) {
        null -> null
        is Number -> value.toLong().toString()
        else -> value.toString()
    }
}
