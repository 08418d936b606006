package com.next.space.cflow.editor.ui.aiagent.model

import java.net.URI
import java.net.URLEncoder
import java.util.Locale

object AgentConnectorBrand {
    /**
     * Maps connector/MCP metadata to a brand key.
     */
    fun brand(toolkit: String?, name: String?): String? {
        val aliases = mapOf(
            "github" to "github", "figma" to "figma", "notion" to "notion",
            "jira" to "jira", "slack" to "slack", "gmail" to "gmail",
            "telegram" to "telegram",
            "googledrive" to "googledrive", "gdrive" to "googledrive",
            "dida365" to "dida365", "dida" to "dida365", "ticktick" to "dida365", "滴答清单" to "dida365",
            "feishu" to "feishu", "lark" to "feishu", "飞书" to "feishu",
        )
        // Toolkit is tried before name; each is lowercased and stripped to letters and digits, so
        // "Google Drive" becomes "googledrive". Null or unmatched inputs yield null.
        return listOf(toolkit, name).filterNotNull()
            .map { raw -> raw.lowercase().filter(Char::isLetterOrDigit) }
            .firstNotNullOfOrNull(aliases::get)
    }

    /** Short origin (scheme://host[:port]) of a connector URL. */
    fun faviconOrigin(raw: String?): String? = runCatching {
        // Any parse failure inside runCatching becomes null rather than an exception.
        val uri = URI(raw ?: return null)
        val scheme = uri.scheme?.lowercase() ?: return null
        if (scheme !in setOf("http", "https")) return null
        val host = uri.host?.lowercase() ?: return null
        // The Dida365 MCP host maps to the main site, without a port.
        if (host == "mcp.dida365.com") return "$scheme://dida365.com"
        URI(scheme, null, host, uri.port, null, null, null).toASCIIString()
    }.getOrNull()

    /**
     * Service favicon proxy. [global] selects the gstatic endpoint; otherwise
     * the alternative mirror is used.
     */
    fun faviconUrl(raw: String?, global: Boolean): String? {
        val origin = faviconOrigin(raw) ?: return null
        val encoded = URLEncoder.encode(origin, "UTF-8")
        val host = if (global) "t0.gstatic.com" else "icon.1st.name"
        // URLEncoder emits "+" for spaces (form encoding); the query needs "%20" instead.
        return "https://$host/faviconV2?client=SOCIAL&type=FAVICON&fallback_opts=TYPE,SIZE,URL&size=64&url=${encoded.replace("+", "%20")}"
    }
}
