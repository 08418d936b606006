/*
 * Decodes a JSON authorization response into a connection id and an authorization URL. A denial
 * code raises AgentMcpRegistrationDeniedException. A blank or absent id, an absent URL, or a URL
 * that is not https with a host and no user info raises IllegalArgumentException.
 */
package com.next.space.cflow.editor.ui.aiagent.model

import java.net.URI

import org.json.JSONObject

data class AgentMcpAuthorization(val connectionId: String, val url: String) {
    companion object {
        fun decode(value: JSONObject): AgentMcpAuthorization {
            if (str(value, "code") == "CUSTOM_MCP_OAUTH_REGISTRATION_DENIED") {
                throw AgentMcpRegistrationDeniedException()
            }
            val id = obj(value, "connection")?.let { str(it, "id") }.orEmpty().takeIf(String::isNotBlank)
                ?: throw IllegalArgumentException("Invalid authorization response")
            val url = str(value, "authorizationUrl")
                ?: throw IllegalArgumentException("Invalid authorization response")
            // A malformed URL becomes null here, so the require below fails with the shared
            // message.
            val uri = runCatching { URI(url) }.getOrNull()
            require(uri?.scheme?.equals("https", true) == true && !uri.host.isNullOrEmpty() && uri.userInfo == null) {
                "Invalid authorization response"
            }
            return AgentMcpAuthorization(id, url)
        }
    }
}
