/*
 * Recognizes the app's own hosts and lowercase UUIDs, and turns links into an `AppOpenUrl`. Web
 * links must use a known host. They take their page id from the path first and then from query
 * parameters. Custom-scheme links take it from a `uuid` parameter or from the host.
 */
package com.next.space.kmm.net.core

import com.next.space.kmm.base.jsonKmm
import com.next.space.kmm.entity.AppOpenUrl
import com.next.space.kmm.net.urltransform.safeParseUrl
import io.ktor.http.URLProtocol
import io.ktor.util.toMap
import kotlin.text.get
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlin.text.Regex

/**
 * The optional prefix before the listed domains is captured as `domain`: "team.flowus.cn" yields
 * "team", and plain "flowus.cn" yields no domain.
 */
private val hostRegex = Regex("^((?<domain>.+)\\.)?(allflow\\.cn|flowus\\.cn|flowus\\.com|flowus\\.com\\.cn|flowus\\.net\\.cn|allflow\\.space|flowus\\.space|flowus\\.xyz|buildin\\.ai|buildin\\.cc)$")

/**
 * Only lowercase hex is matched, and `matches` requires the whole string to fit.
 */
private val uuidRegex = Regex("[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}")

private const val EmptyUUID = "00000000-0000-0000-0000-000000000000"

fun String.checkIsInnerHost(): Boolean {
    return hostRegex.matches(this)
}

fun String.checkIsInnerUUID(): Boolean {
    return uuidRegex.matches(this)
}

fun String.getInnerHostDomain(): String? {
    return hostRegex.matchEntire(this)?.groups?.get("domain")?.value
}

fun String.parseAppOpenUrl(): AppOpenUrl? {
    val url = safeParseUrl(this) ?: return null
    if (url.protocol in listOf(URLProtocol.HTTP, URLProtocol.HTTPS)) {
        if (!url.host.checkIsInnerHost()) {
            return null
        }
        // 尝试从 path 获取 id
        val id = url.pathSegments.lastOrNull { it.isNotEmpty() }
        if (id.orEmpty().isNotEmpty() && uuidRegex.matches(id.orEmpty())) {
            // With a single segment the index is -1 and `getOrNull` gives null, which is accepted;
            // a UUID under "form" falls through to the query parameters.
            val previousId = url.pathSegments.getOrNull(url.pathSegments.size - 2)
            if (previousId != "form") {
                return AppOpenUrl(
                    pageId = id,
                    anchorId = url.fragment.takeIf { uuidRegex.matches(it) })
            }
        }
        // 尝试从参数中获取 open 、page_id 、anchor_id
        try {
            // Each parameter keeps only its first value. The map is round-tripped through JSON
            // into `AppOpenUrl`, which is kept only when `open` is set; any decode failure yields
            // null.
            return url.parameters.toMap()
                .mapValues { it.value.firstOrNull() }
                .let { jsonKmm.decodeFromString<AppOpenUrl>(jsonKmm.encodeToString(it)) }
                .takeIf { it.open != null }
        } catch (e: Exception) {
            return null
        }
    } else if (url.protocol.name in listOf("flowus", "buildin")) {
        if (url.host == "NoteActivity") {
            val id = url.parameters["uuid"].orEmpty()
            if (uuidRegex.matches(id)) {
                return AppOpenUrl(
                    pageId = id,
                    anchorId = url.fragment.takeIf { uuidRegex.matches(it) })
            }
        } else if (uuidRegex.matches(url.host)) {
            return AppOpenUrl(
                pageId = url.host,
                anchorId = url.fragment.takeIf { uuidRegex.matches(it) }
            )
        }
    }
    return null
}
