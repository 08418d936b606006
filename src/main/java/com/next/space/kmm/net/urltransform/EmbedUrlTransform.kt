package com.next.space.kmm.net.urltransform

import io.ktor.http.Url
import io.ktor.http.fullPath
import io.ktor.http.parseUrlEncodedParameters

/**
 * Matches a whole path of the form /r/<id> with an optional trailing slash, such as /r/abc123 or
 * /r/abc123/, but not /r/abc123/edit or /r/.
 */
private val TLDRAW_APP_RE = Regex("(^/r/[^/]+/?$)")

/**
 * Per-site conversion table. hostnames are the lookup keys for embedMap, toEmbedUrl rewrites a
 * shareable link into an embeddable one, and fromEmbedUrl reverses it. Each converter returns null
 * when the input is not a link it handles. Hostnames containing * are literal keys that
 * toGlobalEmbedUrl produces by normalizing the host; they are not patterns.
 */
private val DEFAULT_EMBED_DEFINITIONS: List<EmbedDefinition> = listOf(
    EmbedDefinition(

        name = "tldraw",
        displayName = "tldraw",
        hostnames = listOf("beta.tldraw.com", "tldraw.com"),
        aspectRatio = 300,
        height = 300,
        width = 720,
        defaultHeight = 500,
        sandbox = true,
        allowFullscreen = false,
        allowedAttributes = mapOf("allow-top-navigation" to true),
        toEmbedUrl = { url: String ->
            val p = safeParseUrl(url)
            if (p?.let { TLDRAW_APP_RE.matches(it.getPath()) } == true) {
                // A tldraw room link is kept as is, so for /r/<id> paths this direction returns
                // its input unchanged.
                url
            } else {
                null
            }
        },
        fromEmbedUrl = { url ->
            val p = safeParseUrl(url)
            if (p?.let { TLDRAW_APP_RE.matches(it.getPath()) } == true) {
                // Uses the same test as toEmbedUrl, so conversion in both directions is the
                // identity for room links.
                url
            } else {
                null
            }
        },
    ),
    EmbedDefinition(
        name = "figma",
        displayName = "Figma",
        hostnames = listOf("figma.com"),
        width = 720,
        defaultHeight = 500,
        sandbox = true,
        allowFullscreen = false,
        toEmbedUrl = { url ->
            if (
                Regex("https://([\\w\\\\.-]+)\\.figma.com/(file|proto)/([0-9a-zA-Z]{22,128})(?:/.*)?\$").matches(
                    url,
                ) && !url.contains("figma.com/embed")
            ) {
                "https://www.figma.com/embed?embed_host=share&url=$url"
            } else {
                // Reached when there is no subdomain before figma.com, when the id is outside 22
                // to 128 alphanumerics, or when the text already contains figma.com/embed. On a
                // match, the original link is appended to the url parameter without
                // percent-encoding.
                null
            }
        },
        fromEmbedUrl = { url ->
            val p = safeParseUrl(url)
            val path = p?.getPath() ?: ""
            if (Regex("^/embed/?$").matches(path)) {
                url.parseUrlEncodedParameters()["url"]
            } else {
                null
            }
        },
    ),
    EmbedDefinition(
        name = "google_maps",
        displayName = "Google Maps",
        hostnames = listOf("google.*"),
        width = 720,
        defaultHeight = 500,
        sandbox = true,
        allowFullscreen = false,
        allowedAttributes = mapOf("allow-presentation" to true),
        toEmbedUrl = { url ->
            if ("/maps/" in url) {
                // Greedy groups take the coordinates from a segment such as @40.7128,-74.006,12z,
                // giving lat 40.7128, lon -74.006 and zoom 12.
                val match = Regex("@(.*),(.*),(.*)z").find(url)
                if (match != null) {
                    val (lat, lon, zoom) = match.destructured
                    val p = safeParseUrl(url)
                    val host = p?.host?.replace("www.", "")
                    "https://$host/maps/embed/v1/view?center=$lat,$lon&zoom=$zoom"
                } else {
                    ""
                }
            } else {
                null
            }
        },
        fromEmbedUrl = { url ->
            val p = safeParseUrl(url)
            val path = p?.fullPath ?: ""
            if (Regex("^/maps/embed/v1/view/?\$").matches(path)) {
                // Parameters are found by prefix and split on =, keeping the text after the last
                // =. With center=40.7,-74.0&zoom=12 this gives zoom 12 and center 40.7,-74.0.
                val zoom = p?.getQuery()
                    ?.split("&")
                    ?.firstOrNull { it.startsWith("zoom=") }
                    ?.split("=")
                    ?.last()
                val center = p?.getQuery()
                    ?.split("&")
                    ?.firstOrNull { it.startsWith("center=") }
                    ?.split("=")
                    ?.last()

                if (zoom != null && center != null) {
                    // The first two comma-separated parts of center become the latitude and
                    // longitude of the @lat,lon,zoomz segment.
                    val (lat, lon) = center.split(",")
                    "https://www.google.com/maps/@$lat,$lon,${zoom}z"
                } else {
                    null
                }
            } else {
                null
            }
        },
    ),
    EmbedDefinition(
        name = "val_town",
        displayName = "Val Town",
        hostnames = listOf("val.town"),
        aspectRatio = 260,
        height = 100,
        width = 720,
        defaultHeight = 500,
        sandbox = true,
        allowFullscreen = false,
        toEmbedUrl = { url ->
            val p = safeParseUrl(url)
            val path = p?.getPath()
            val match = path?.let { Regex("/v/(.+)/?").find(it) }
            val val1 = match?.groups?.get(1)?.value
            if (val1 != null) {
                "https://www.val.town/embed/$val1"
            } else {
                null
            }
        },
        fromEmbedUrl = { url ->
            val p = safeParseUrl(url)
            val path = p?.getPath()
            val match = path?.let { Regex("/embed/(.+)/?").find(it) }
            val val1 = match?.groups?.get(1)?.value
            if (val1 != null) {
                "https://www.val.town/v/$val1"
            } else {
                // The reverse mirrors this with /embed/, so the captured text carries over
                // unchanged in both directions.
                null
            }
        },
    ),
    EmbedDefinition(
        name = "codesandbox",
        displayName = "CodeSandbox",
        hostnames = listOf("codesandbox.io"),
        aspectRatio = 300,
        height = 300,
        width = 720,
        defaultHeight = 500,
        sandbox = true,
        allowFullscreen = false,
        toEmbedUrl = { url ->
            val p = safeParseUrl(url)
            val path = p?.getPath()
            val match = path?.let { Regex("/s/([^/]+)/?").find(it) }
            val match1 = match?.groups?.get(1)?.value
            if (match1 != null) {
                "https://codesandbox.io/embed/$match1"
            } else {
                // find searches anywhere in the path, and [^/]+ stops at the next slash, so
                // /s/abc123/src/index.js yields only abc123.
                null
            }
        },
        fromEmbedUrl = { url ->
            val p = safeParseUrl(url)
            val path = p?.getPath()
            val match = path?.let { Regex("/embed/([^/]+)/?").find(it) }
            val match1 = match?.groups?.get(1)?.value
            if (match1 != null) {
                "https://codesandbox.io/s/$match1"
            } else {
                // Same rule in reverse: /embed/abc123 maps back to /s/abc123, dropping anything
                // after that segment as well as the query.
                null
            }
        },
    ),
    EmbedDefinition(
        name = "codepen",
        displayName = "Codepen",
        hostnames = listOf("codepen.io"),
        aspectRatio = 300,
        height = 300,
        width = 520,
        defaultHeight = 400,
        sandbox = true,
        allowFullscreen = false,
        toEmbedUrl = { url ->
            val match = Regex("https://codepen.io/([^/]+)/pen/([^/]+)").find(url)
            if (match != null) {
                val (user, hash) = match.destructured
                "https://codepen.io/$user/embed/$hash"
            } else {
                null
            }
        },
        fromEmbedUrl = { url ->
            val match = Regex("https://codepen.io/([^/]+)/embed/([^/]+)").find(url)
            if (match != null) {
                // The reverse swaps embed back to pen, using the same two captures.
                val (user, hash) = match.destructured
                "https://codepen.io/$user/pen/$hash"
            } else {
                null
            }
        },
    ),
    EmbedDefinition(
        name = "scratch",
        displayName = "Scratch",
        hostnames = listOf("scratch.mit.edu"),
        width = 520,
        defaultHeight = 400,
        sandbox = false,
        allowFullscreen = false,
        toEmbedUrl = { url ->
            val match = Regex("https?://scratch.mit.edu/projects/([^/]+)").find(url)
            if (match != null) {
                // The pattern accepts http or https, but the embed URL is always built with https;
                // /projects/12345/ gives /projects/embed/12345.
                val id = match.destructured.component1()
                "https://scratch.mit.edu/projects/embed/$id"
            } else {
                null
            }
        },
        fromEmbedUrl = { url ->
            val match = Regex("https://scratch.mit.edu/projects/embed/([^/]+)").find(url)
            if (match != null) {
                // Only https embed links are recognized in this direction.
                val id = match.destructured.component1()
                "https://scratch.mit.edu/projects/$id"
            } else {
                null
            }
        },
    ),
    EmbedDefinition(
        name = "youtube",
        displayName = "YouTube",
        hostnames = listOf("*.youtube.com", "youtube.com", "youtu.be"),
        width = 800,
        defaultHeight = 450,
        sandbox = true,
        allowFullscreen = true,
        allowedAttributes = mapOf("allow-presentation" to true, "allow-popups-to-escape-sandbox" to true),
        toEmbedUrl = { url ->
            val p = safeParseUrl(url) ?: return@EmbedDefinition null
            val host = p.host.replace("www.", "")
            if (host == "youtu.be") {
                val path = p.getPath()
                val id = path.split("/").filter { it.isNotEmpty() }[0]
                "https://www.youtube.com/embed/$id"
            } else if (host == "youtube.com" || host == "m.youtube.com") {
                // For youtube.com and m.youtube.com, only a path of exactly /watch qualifies,
                // because matches needs the whole path. Other subdomains that reach this
                // definition through *.youtube.com return null.
                val path = p.getPath()
                val replace = p.getQuery()
                if (Regex("^/watch").matches(path)) {
                    // The id is the value of the first parameter starting with v=, so
                    // v=abc123&t=42 gives abc123.
                    val id = replace.split("&").firstOrNull { it.startsWith("v=") }?.split("=")?.get(1)
                    "https://www.youtube.com/embed/$id"
                } else {
                    null
                }
            } else {
                null
            }
        },
        fromEmbedUrl = { url ->
            val p = safeParseUrl(url) ?: return@EmbedDefinition null
            val host = p.host.replace("www.", "")
            if (host == "youtube.com") {
                val path = p.getPath()
                val match = Regex("^/embed/([^/]+)/?").find(path)
                if (match != null) {
                    val id = match.groups[1]
                    "https://www.youtube.com/watch?v=${id?.value}"
                } else {
                    null
                }
            } else {
                null
            }
        },
    ),
    EmbedDefinition(
        name = "google_calendar",
        displayName = "Google Calendar",
        hostnames = listOf("calendar.google.*"),
        aspectRatio = 460,
        height = 360,
        width = 720,
        defaultHeight = 500,
        sandbox = true,
        allowFullscreen = false,
        allowedAttributes = mapOf("allow-popups-to-escape-sandbox" to true),
        url = "https://support.google.com/calendar/answer/41207?hl=en",
        toEmbedUrl = { url ->
            val p = safeParseUrl(url)
            val id = p
                ?.getQuery()
                ?.split("&")
                ?.firstOrNull { it.startsWith("cid=") }
                ?.split("=")
                ?.get(1)
            val path = p?.getPath()
            if (p != null && path != null && Regex("/calendar/u/0").matches(path) && id != null) {
                // The calendar id moves from the cid parameter to src, keeping the text between
                // the first and second =, so cid=abc123 gives src=abc123. The path must be exactly
                // /calendar/u/0.
                val query = "src=$id"
                // Protocol and host come from the parsed input, and any other query parameters are
                // dropped.
                p.protocol.toString() + "://" + p.host + "/calendar/embed?$query"
            } else {
                null
            }
        },
        fromEmbedUrl = { url ->
            val p = safeParseUrl(url)
            val id = p
                ?.getQuery()
                ?.split("&")
                ?.firstOrNull { it.startsWith("src=") }
                ?.split("=")
                ?.get(1)
            val path = p?.getPath()
            if (p != null && path != null && Regex("/calendar/embed").matches(path) && id != null) {
                // The reverse maps src back to cid, but only on a path of exactly /calendar/embed.
                val query = "cid=$id"
                p.protocol.toString() + "://" + p.host + "/calendar/u/0?$query"
            } else {
                null
            }
        },
    ),
    EmbedDefinition(
        name = "google_slides",
        displayName = "Google Slides",
        hostnames = listOf("docs.google.*"),
        aspectRatio = 460,
        height = 360,
        width = 720,
        defaultHeight = 500,
        sandbox = true,
        allowFullscreen = false,
        allowedAttributes = mapOf("allow-popups-to-escape-sandbox" to true),
        toEmbedUrl = { url ->
            val p = safeParseUrl(url)
            val path = p?.getPath()
            if (p != null && path != null && Regex("^/presentation").containsMatchIn(path) &&
                Regex("/pub/?\$").containsMatchIn(p.getPath())
            ) {
                // String.replace swaps every /pub in the path, so /presentation/d/ID/pub becomes
                // /presentation/d/ID/embed. Only protocol, host and path are kept; the query and
                // fragment are dropped.
                val path1 = p.getPath().replace("/pub", "/embed")
                p.protocol.toString() + "://" + p.host + path1
            } else {
                null
            }
        },
        fromEmbedUrl = { url ->
            val p = safeParseUrl(url)
            val path = p?.getPath()
            if (p != null && path != null && Regex("^/presentation").containsMatchIn(path) &&
                Regex("/embed/?\$").containsMatchIn(p.getPath())
            ) {
                // The reverse requires a path ending in /embed or /embed/, and replaces every
                // /embed in it with /pub.
                val path1 = p.getPath().replace("/embed", "/pub")
                p.protocol.toString() + "://" + p.host + path1
            } else {
                null
            }
        },
    ),
    EmbedDefinition(
        name = "github_gist",
        displayName = "GitHub Gist",
        hostnames = listOf("gist.github.com"),
        width = 720,
        defaultHeight = 500,
        sandbox = true,
        allowFullscreen = false,
        toEmbedUrl = { url ->
            val p = safeParseUrl(url)
            val path = p?.getPath()
            if (path != null && Regex("/([^/]+)/([^/]+)").matches(path)) {
                // The path must be exactly two segments, as in /someuser/abc123. The gist page URL
                // itself is returned as the embed URL, and a URL whose text ends with / yields
                // null.
                val isEmpty = url.split("/").last().isEmpty()
                if (isEmpty) {
                    null
                } else {
                    url
                }
            } else {
                null
            }
        },
        fromEmbedUrl = { url ->
            val p = safeParseUrl(url)
            val path = p?.getPath()
            if (path != null && Regex("/([^/]+)/([^/]+)").matches(path)) {
                // fromEmbedUrl uses the identical test, so both directions pass a qualifying URL
                // through unchanged.
                val isEmpty = url.split("/").last().isEmpty()
                if (isEmpty) {
                    null
                } else {
                    url
                }
            } else {
                null
            }
        },
    ),
    EmbedDefinition(
        name = "replit",
        displayName = "Replit",
        hostnames = listOf("replit.com"),
        width = 720,
        defaultHeight = 500,
        sandbox = true,
        allowFullscreen = false,
        toEmbedUrl = { url ->
            val p = safeParseUrl(url)
            val path = p?.getPath()
            if (path != null && Regex("/@([^/]+)/([^/]+)").matches(path)) {
                "$url?embed=true"
            } else {
                // The embed form is the input with ?embed=true appended as text, and it requires
                // the path to be exactly /@user/name.
                null
            }
        },
        fromEmbedUrl = { url ->
            val p = safeParseUrl(url)
            val path = p?.getPath()
            if (p != null && path != null && Regex("/@([^/]+)/([^/]+)").matches(path) &&
                p.getQuery().contains("embed")
            ) {
                // To qualify, the query only needs to contain embed, and only the literal text
                // ?embed=true is removed.
                url.replace("?embed=true", "")
            } else {
                null
            }
        },
    ),
    EmbedDefinition(
        name = "felt",
        displayName = "Felt",
        hostnames = listOf("felt.com"),
        width = 720,
        defaultHeight = 500,
        sandbox = true,
        allowFullscreen = false,
        toEmbedUrl = { url ->
            val p = safeParseUrl(url)
            val path = p?.getPath()
            if (p != null && path != null && Regex("^/map/").containsMatchIn(path)) {
                // /map/abc becomes /embed/map/abc on the same protocol and host; the query is not
                // carried over.
                val path1 = p.getPath()
                p.protocol.toString() + "://" + p.host + "/embed" + path1
            } else {
                null
            }
        },
        fromEmbedUrl = { url ->
            val p = safeParseUrl(url)
            val path = p?.getPath()
            if (p != null && path != null && Regex("^/embed/map/").containsMatchIn(path)) {
                // The anchored regex removes only the leading /embed, leaving any later occurrence
                // in the path.
                val path1 = p.getPath().replace(Regex("^/embed"), "")
                p.protocol.toString() + "://" + p.host + path1
            } else {
                null
            }
        },
    ),
    EmbedDefinition(
        name = "spotify",
        displayName = "Spotify",
        hostnames = listOf("open.spotify.com"),
        height = 500,
        width = 720,
        defaultHeight = 500,
        sandbox = true,
        allowFullscreen = false,
        argsCount = 12,
        toEmbedUrl = { url ->
            val p = safeParseUrl(url)
            val path = p?.getPath()
            if (p != null && path != null && Regex("^/(artist|album)/").containsMatchIn(path)) {
                // Only artist and album paths convert, so /album/xyz becomes /embed/album/xyz and
                // other paths, such as tracks, return null.
                val path1 = p.getPath()
                p.protocol.toString() + "://" + p.host + "/embed" + path1
            } else {
                null
            }
        },
        fromEmbedUrl = { url ->
            val p = safeParseUrl(url)
            val path = p?.getPath()
            if (p != null && path != null && Regex("^/embed/(artist|album)/").containsMatchIn(path)) {
                // Strips the leading /embed, so /embed/album/xyz goes back to /album/xyz.
                val path1 = p.getPath().replace(Regex("^/embed"), "")
                p.protocol.toString() + "://" + p.host + path1
            } else {
                null
            }
        },
    ),
    EmbedDefinition(
        name = "vimeo",
        displayName = "Vimeo",
        hostnames = listOf("vimeo.com", "player.vimeo.com"),
        width = 640,
        defaultHeight = 360,
        sandbox = true,
        allowFullscreen = true,
        toEmbedUrl = { url ->
            val p = safeParseUrl(url)
            val isVimeo = p?.host == "vimeo.com"
            val path = p?.getPath() ?: ""
            if (isVimeo && Regex("^/[0-9]+").matches(path)) {
                val (_, id) = p!!.getPath().split("/")
                "https://player.vimeo.com/video/$id?title=0&byline=0"
            } else {
                null
            }
        },
        fromEmbedUrl = { url ->
            val p = safeParseUrl(url)
            val isVimeo = p?.host == "player.vimeo.com"
            val path = p?.getPath() ?: ""
            if (isVimeo && Regex("^/video/([^/]+)/?").containsMatchIn(path)) {
                val match = Regex("^/video/([^/]+)/?").find(p?.getPath()!!)
                val id = match?.groups?.get(1)
                "https://vimeo.com/${id?.value}"
            } else {
                null
            }
        },
    ),
    EmbedDefinition(
        name = "excalidraw",
        displayName = "Excalidraw",
        hostnames = listOf("excalidraw.com"),
        width = 720,
        defaultHeight = 500,
        sandbox = true,
        allowFullscreen = true,
        toEmbedUrl = { url ->
            val p = safeParseUrl(url)
            val hash = p?.fragment ?: ""
            if (Regex("#room=").matches(hash)) {
                // The same fragment test is used in both directions, and a URL that passes is
                // returned unchanged.
                url
            } else {
                null
            }
        },
        fromEmbedUrl = { url ->
            val p = safeParseUrl(url)
            val hash = p?.fragment ?: ""
            if (Regex("#room=").matches(hash)) {
                url
            } else {
                null
            }
        },
    ),
    EmbedDefinition(
        name = "observable",
        displayName = "Observable",
        hostnames = listOf("observablehq.com"),
        width = 720,
        defaultHeight = 500,
        sandbox = true,
        allowFullscreen = false,
        backgroundColor = "#fff",
        toEmbedUrl = { url ->
            var p = safeParseUrl(url)
            val path1 = p?.getPath()
            if (path1 != null && Regex("^/@([^/]+)/([^/]+)/?").matches(path1)) {
                // Notebook paths of the form /@user/name gain an /embed prefix, and ?cell=* is
                // appended.
                val path = p?.getPath()
                p?.protocol.toString() + "://" + p?.host + "/embed" + path + "?cell=*"
            } else {
                // Otherwise the /d prefix of a /d/<id> path is replaced by /embed, so /d/abc123
                // becomes /embed/abc123?cell=*.
                p = safeParseUrl(url)
                val path = p?.getPath() ?: ""
                if (Regex("^/d/([^/]+)/?").matches(path)) {
                    val path3 = p?.getPath()!!
                    val path2 = path3.replace(Regex("^/d"), "")
                    p.protocol.toString() + "://" + p.host + "/embed" + path2 + "?cell=*"
                } else {
                    null
                }
            }
        },
        fromEmbedUrl = { url ->
            val p = safeParseUrl(url)
            val path = p?.getPath() ?: ""
            if (Regex("^/embed/@([^/]+)/([^/]+)/?").matches(
                    path,
                )
            ) {
                // Back-conversion removes /embed and appends the fragment #cell-* rather than the
                // query used on the way in, so /embed/@user/name becomes /@user/name#cell-*.
                p?.protocol.toString() + "://" + p?.host +
                    p?.getPath()?.replace("/embed", "") + "#cell-*"
            } else {
                // An embed path without @ corresponds to a /d link, so /embed/abc123 goes back to
                // /d/abc123#cell-*.
                val path1 = p?.getPath() ?: ""
                if (Regex("^/embed/([^/]+)/?").matches(path1)) {
                    p?.protocol.toString() + "://" + p?.host +
                        p?.getPath()?.replace("/embed", "/d") + "#cell-*"
                } else {
                    null
                }
            }
        },
    ),
    EmbedDefinition(
        name = "desmos",
        displayName = "Desmos",
        hostnames = listOf("desmos.com"),
        width = 700,
        defaultHeight = 450,
        sandbox = true,
        allowFullscreen = false,
        toEmbedUrl = { url ->
            val p = safeParseUrl(url)
            val isDesmos = p?.host == "www.desmos.com"
            val path = p?.getPath() ?: ""
            if (isDesmos && Regex("^/calculator/([^/]+)/?").matches(path) &&
                p?.getQuery()!!.isEmpty() &&
                p.fragment.isEmpty()
            ) {
                "$url?embed"
            } else {
                null
            }
        },
        fromEmbedUrl = { url ->
            val p = safeParseUrl(url)
            val isDesmos = p?.host == "www.desmos.com"
            val path = p?.getPath() ?: ""
            // the encoded query does not include the leading '?'
            if (p != null && isDesmos && Regex("^/calculator/([^/]+)/?").matches(path) &&
                p.getQuery() == "embed" &&
                p.fragment.isEmpty()
            ) {
                // Removing the literal ?embed restores the calculator link.
                url.replace("?embed", "")
            } else {
                null
            }
        },
    ),
)

// Later definitions win when two of them share a hostname.
private val embedMap: Map<String, EmbedDefinition> by lazy {
    // Built once, on first access. Each definition contributes one pair per hostname, so a
    // definition with three hostnames appears under three keys, and keys are compared as exact
    // strings.
    DEFAULT_EMBED_DEFINITIONS
        .flatMap { def -> def.hostnames.map { host -> host to def } }
        .toMap()
}

/**
 * 使用方法：
 * ```
 * val url = "https://codesandbox.io/s/1234567890"
 * val embedUrl = toGlobalEmbedUrl(url)
 * println(embedUrl) // "https://codesandbox.io/embed/1234567890"
 * ```
 */
fun toGlobalEmbedUrl(urlStr: String): String? {
    // Url parses without the try/catch that safeParseUrl adds, so an exception from parsing
    // reaches the caller.
    val u = Url(urlStr)
    var host = u.host.replace("www.", "")
    // Regional hosts fold onto wildcard keys: google.de becomes google.*, docs.google.com becomes
    // docs.google.*, and m.youtube.com becomes *.youtube.com. The google. test does not catch
    // docs.google or calendar.google, since those hosts do not start with google.
    if (host.startsWith("google.")) {
        host = "google.*"
    } else if (host.startsWith("docs.google.")) {
        host = "docs.google.*"
    } else if (host.startsWith("calendar.google.")) {
        host = "calendar.google.*"
    } else if (host.endsWith(".youtube.com")) {
        host = "*.youtube.com"
    }
    // Both cases give null: a host with no definition, and a definition whose toEmbedUrl rejects
    // the URL.
    val def = embedMap[host] ?: return null
    return def.toEmbedUrl(urlStr)
}

/**
 * Every converter uses this, so a malformed link becomes null, which each converter turns into its
 * own null result rather than an exception.
 */
fun safeParseUrl(url: String): Url? {
    return try {
        Url(url)
    } catch (_: Exception) {
        null
    }
}

/**
 * Ktor's encodedPath is the path in percent-encoded form, so the path regexes run against escaped
 * text.
 */
private fun Url.getPath() = encodedPath

/**
 * encodedQuery is the raw query text after the ?, so split("&") in the converters sees name=value
 * pairs.
 */
private fun Url.getQuery() = encodedQuery
