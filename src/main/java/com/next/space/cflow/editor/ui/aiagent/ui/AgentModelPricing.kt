package com.next.space.cflow.editor.ui.aiagent.ui

/**
 * Returns null for non-AgentOS endpoints, a blank model code, a failed model lookup or an unknown
 * model. Any exception from the lookup is swallowed by runCatching, so callers only ever see null,
 * never a throw.
 */
suspend fun agentModelPricingDescription(endpoint: AssistantEndpoint, modelCode: String): String? {
    if (endpoint.kind != AssistantEndpoint.KIND_AGENTOS || modelCode.isBlank()) return null
    return runCatching { AiAgentDebug.models(endpoint) }
        .getOrNull()
        ?.firstOrNull { it.code.equals(modelCode, ignoreCase = true) }
        ?.pricingDescription
}
