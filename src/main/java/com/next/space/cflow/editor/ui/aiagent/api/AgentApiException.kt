/*
 * Failure carrying a numeric status and, when recognized, a public error code.
 */
package com.next.space.cflow.editor.ui.aiagent.api

class AgentApiException(
    val code: Int,
    message: String,
    val publicCode: String? = null,
) : Exception(message)
