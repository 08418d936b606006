/*
 * Checks and serializes a custom MCP server's settings. validate runs its checks in a fixed order
 * and returns the message key of the first failure, or null when every check passes.
 * headerRowsError detects duplicate header names. payload builds the JSON request body and
 * includes only the fields that were given.
 */
package com.next.space.cflow.editor.ui.aiagent.model

import java.net.URI
import org.json.JSONObject

object AgentCustomMcpValidator {
    private val forbiddenHeaders = setOf(
        "authorization", "host", "cookie", "set-cookie", "connection", "content-length",
        "transfer-encoding", "upgrade", "te", "trailer", "proxy-authorization",
        "proxy-connection", "x-mcp-gateway-token", "mcp-session-id", "mcp-protocol-version",
    )

    fun validate(
        name: String,
        url: String,
        token: String,
        headers: Map<String, String>,
        editing: Boolean,
        replaceHeaders: Boolean,
    ): String? {
        if (name.length > 128) return "agent_mcp_name_invalid"
        // When editing, an empty url skips every URL check, so the stored URL is left unchanged.
        if (!editing || url.isNotEmpty()) {
            val uri = runCatching { URI(url) }.getOrNull() ?: return "agent_mcp_url_invalid"
            if (!uri.scheme.equals("https", true) || uri.host.isNullOrEmpty() || uri.userInfo != null || uri.fragment != null || url.length > 8_192) return "agent_mcp_url_invalid"
        }
        // A newline (0x0A) or any other control character rejects the token, except tab.
        if (token.any { it.code < 0x20 && it != '\t' || it == '\u007F' }) return "agent_mcp_token_invalid"
        if (headers.size > 64) return "agent_mcp_headers_too_many"
        var total = 0
        headers.forEach { (key, value) ->
            if (!key.matches(Regex("^[!#$%&'*+.^_`|~0-9A-Za-z-]+$")) || key.length > 256) return "agent_mcp_header_invalid"
            if (value.isEmpty() || value.length > 8_192 || value.any { it.code < 0x20 && it != '\t' || it == '\u007F' }) return "agent_mcp_header_invalid"
            // The comparison ignores case, so "Authorization" and "AUTHORIZATION" are both
            // rejected.
            if (key.lowercase() in forbiddenHeaders) return "agent_mcp_header_forbidden"
            total += key.length + value.length
        }
        // The limit applies to characters summed over keys and values, so 64 headers of 1,000
        // characters each (64,000) still pass.
        if (total > 65_536) return "agent_mcp_headers_too_large"
        return null
    }

    fun headerRowsError(rows: List<Pair<String, String>>): String? {
        // Rows with a blank name and an empty value are ignored, and names are trimmed and
        // lowercased, so " X-A" and "x-a" count as duplicates.
        val names = rows.filterNot { it.first.isBlank() && it.second.isEmpty() }.map { it.first.trim().lowercase() }
        return "agent_mcp_header_invalid".takeIf { names.distinct().size != names.size }
    }

    fun payload(
        name: String,
        url: String,
        token: String,
        headers: Map<String, String>,
        editing: Boolean,
        existing: AgentConnection?,
        replaceHeaders: Boolean = false,
        forceOAuth: Boolean = false,
    ) = JSONObject().apply {
        if (name.isNotBlank()) put("name", name.trim())
        if (url.isNotEmpty()) put("url", url)
        // forceOAuth takes precedence, and then any bearer token is not sent.
        if (forceOAuth) put("authType", "oauth") else if (token.isNotBlank()) put("bearerToken", token.trim()).put("authType", "bearer")
        // With replaceHeaders set and no headers, this sends an empty "headers" object.
        if (headers.isNotEmpty() || replaceHeaders) {
            put("headers", JSONObject().apply { headers.forEach { (key, value) -> put(key.trim(), value) } })
        }
        if (existing?.serverOrigin != null && url.isNotEmpty()) Unit
    }
}
