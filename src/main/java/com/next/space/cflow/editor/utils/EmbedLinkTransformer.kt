/*
 * Rewrites a pasted http or https link into an address a page can embed, returning a pair of
 * whether it was rewritten and the resulting link. transform parses the link with Uri, cuts its
 * authority down to the last two dot-separated labels, and uses that short domain to choose a
 * per-site rewriter; any other domain goes to toGlobalEmbedUrl. Each rewriter checks the path
 * against a regular expression and either builds a new address from the parsed Uri with buildUpon
 * or hands back the link unchanged with false. Results that pass the scheme check are logged under
 * a tag taken from the caller's stack frame, when saveLogForTag allows it.
 */
package com.next.space.cflow.editor.utils

import android.net.Uri
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.utils.findUrl as findUrlIn
import com.next.space.kmm.net.urltransform.toGlobalEmbedUrl

/**
 * 一些内嵌链接转换工具
 */
object EmbedLinkTransformer {

    private const val DOMAIN_QQ = "qq.com"
    private const val DOMAIN_FIGMA = "figma.com"
    private const val DOMAIN_MODAO = "modao.cc"
    private const val DOMAIN_MOCK = "mockplus.cn"
    private const val DOMAIN_PROCESSON = "processon.com"
    private const val DOMAIN_AIRTABLE = "airtable.com"
    private const val DOMAIN_CODESANDBOX = "codesandbox.io"
    private const val DOMAIN_CANVA = "canva.cn"
    private const val DOMAIN_BILIBILI = "bilibili.com"
    private const val DOMAIN_CODEPEN = "codepen.io"
    const val DOMAIN_NETEASE_MUSIC = "music.163.com"
    private const val DOMAIN_NETEASE = "163.com"
    fun getShortDomain(originDomain: String): String {
        return originDomain.split(".").takeLast(2).joinToString(".")
    }

    fun findUrl(input: String, fixProtocol: Boolean = true): String? {
        return input.findUrlIn(fixProtocol)
    }

    /**
     * Links whose scheme is anything other than http or https, including links with no scheme,
     * return false with the link untouched and are not logged.
     */
    fun transform(link: String): Pair<Boolean, String> {
        val uri = Uri.parse(link)
        if (uri.scheme != "http" && uri.scheme != "https") {
            return false to link
        }
        //pair:是否转换，转换后的链接
        val transform = when (getShortDomain(uri.authority ?: "")) {
            DOMAIN_FIGMA -> transformFigma(link, uri)
            DOMAIN_QQ -> transformQQLive(link, uri)
            DOMAIN_MODAO -> transformModao(link, uri)
            DOMAIN_MOCK -> transformMock(link, uri)
            DOMAIN_CANVA -> transformCanva(link, uri)
            DOMAIN_CODEPEN -> transformCodePen(link, uri)
            DOMAIN_BILIBILI -> transformBilibili(link, uri)
            DOMAIN_AIRTABLE -> transformAirtable(link, uri)
            DOMAIN_CODESANDBOX -> transformCodeSandbox(link, uri)
            DOMAIN_PROCESSON -> transformProcessOn(link, uri)
            DOMAIN_NETEASE -> transformNeteaseMusic(link, uri)
            else -> {
                // For domains with no site rewriter, toGlobalEmbedUrl decides, and a null result
                // means the link is kept as it is with false.
                val global = toGlobalEmbedUrl(link)
                if (global != null) {
                    true to global
                } else {
                    false to link
                }
            }
        }
        // tag is "<file>-<method>" of the caller
        val element = Thread.currentThread().stackTrace[2]
        val tag = "${element.fileName}-${element.methodName}"
        // The log line records both the input and the resulting pair.
        if (saveLogForTag(tag)) {
            enqueueLog(LogLevel.D, tag, "transform: $link -> $transform")
        }
        return transform
    }

    private fun transformFigma(link: String, uri: Uri): Pair<Boolean, String> {
        // Every Figma link is accepted, and the original link is appended unencoded as the url
        // parameter.
        return true to "https://www.figma.com/embed?embed_host=nextspace&url=" + link
    }

    private fun transformAirtable(link: String, uri: Uri): Pair<Boolean, String> {
        // The path must be exactly two letter-only segments; "/abc/def" becomes "/embed/abc/def",
        // and buildUpon keeps the query and fragment.
        if (uri.path?.matches("((/[a-zA-Z]+){2})".toRegex()) == true) {
            return true to (uri.buildUpon().path("/embed" + uri.path).build()).toString()
        }
        return false to link
    }

    private fun transformModao(link: String, uri: Uri): Pair<Boolean, String> {
        // For example, "/app/ab12" becomes "/app/ab12/embed/v2", and the original query is kept.
        if (uri.path?.matches("/app/[0-9a-z]+".toRegex()) == true) {
            return true to (uri.buildUpon().path(uri.path + "/embed/v2").build()).toString()
        }
        return false to link
    }

    private fun transformMock(link: String, uri: Uri): Pair<Boolean, String> {
        // /app/{id} -> /s/{id}
        if (uri.path?.matches("/app/[0-9a-z]+".toRegex()) == true) {
            // uri.path is non-null here because the match above succeeded.
            return true to (uri.buildUpon().path(uri.path!!.replaceFirst("/app/", "/s/"))
                .build()).toString()
        }
        return false to link
    }

    private fun transformProcessOn(link: String, uri: Uri): Pair<Boolean, String> {
        // A path such as "/view/link/ab12" is reported as embeddable, but the link is returned
        // unchanged.
        if (uri.path?.matches("/view/link/[0-9a-z]+".toRegex()) == true) {
            return true to link
        }
        return false to link
    }

    private fun transformCanva(link: String, uri: Uri): Pair<Boolean, String> {
        // /design/{id}/{key}/view -> /design/{id}/view?embed
        "/design/([0-9a-zA-Z]+)/[0-9a-zA-Z]+/view".toRegex().matchEntire(uri.path ?: "")?.groupValues?.getOrNull(
            1
        )?.let {
            // The original query is replaced by the bare "embed" query.
            return true to (uri.buildUpon().path("/design/$it/view")
                .query("embed").build()).toString()
        }
        return false to link
    }

    private fun transformBilibili(link: String, uri: Uri): Pair<Boolean, String> {
        "/video/(BV[a-zA-Z0-9]+)/?".toRegex().matchEntire(uri.path ?: "")?.groupValues?.getOrNull(1)?.let {
            // The BV form drops the original query, for example "/video/BV1ab/" becomes
            // player.html?bvid=BV1ab&page=1&…; the run branch runs only when this pattern fails,
            // because a match returns from the method.
            return true to (uri.buildUpon().authority("player.bilibili.com").path("/player.html")
                .encodedQuery("bvid=$it&page=1&high_quality=1&as_wide=1&allowfullscreen=true")
                .build()).toString()
        }?: run {
            "/video/av(.+)/?".toRegex().matchEntire(uri.path ?: "")?.groupValues?.getOrNull(1)?.let {
                // The av form appends the original query, so "/video/av170001?p=2" gives
                // aid=170001&…&allowfullscreen=true&p=2.
                return true to (uri.buildUpon().authority("player.bilibili.com").path("/player.html")
                    .encodedQuery("aid=$it&page=1&high_quality=1&as_wide=1&allowfullscreen=true${if (!uri.query.isNullOrEmpty()) "&${uri.query}" else ""}")
                    .build()).toString()
            }
        }
        return false to link
    }

    private fun transformQQLive(link: String, uri: Uri): Pair<Boolean, String> {
        // The authority must contain "v.qq.com" and the path must name that one cover with some
        // episode id; a matching link is returned unchanged but flagged true.
        if (uri.authority?.contains("v.qq.com") == true) {
            "/x/cover/mzc00200ykqgtxj/([a-zA-Z0-9]+)\\.html".toRegex().matchEntire(
                uri.path ?: ""
            )?.groupValues?.getOrNull(1)?.let {
                return true to link
            }
        }

        return false to link
    }

    private fun transformNeteaseMusic(link: String, uri: Uri): Pair<Boolean, String> {
        // The host must end with music.163.com and "song" must appear anywhere in the link;
        // without an id query parameter it returns false, otherwise it builds a player link with
        // type=2.
        if (uri.host?.endsWith(DOMAIN_NETEASE_MUSIC) == true && link.contains("song")) {
            val songId = uri.getQueryParameter("id") ?: return false to link
            return true to "https://music.163.com/m/outchain/player?type=2&id=${songId}&auto=0&height=66"
        }
        // an existing outchain player link keeps its type and id
        val songId = uri.getQueryParameter("id")
        val songType = uri.getQueryParameter("type")
        // The host must be exactly music.163.com; type and id are kept, while auto and height are
        // reset to 0 and 66.
        if (uri.host == DOMAIN_NETEASE_MUSIC && uri.path?.endsWith("outchain/player") == true) {
            if (!songType.isNullOrEmpty() && !songId.isNullOrEmpty()) {
                return true to "https://music.163.com/m/outchain/player?type=$songType&id=${songId}&auto=0&height=66"
            }
        }
        return false to link
    }

    private fun transformCodeSandbox(link: String, uri: Uri): Pair<Boolean, String> {
        // /s/{id} -> /embed/{id}
        if (uri.path?.matches("/s/[-0-9a-zA-Z]+".toRegex()) == true) {
            // For example, "/s/my-box-1" becomes
            // "/embed/my-box-1?fontsize=14&hidenavigation=1&theme=dark", and the original query is
            // replaced.
            return true to (uri.buildUpon()
                .path(uri.path!!.replaceFirst("/s/", "/embed/"))
                .encodedQuery("fontsize=14&hidenavigation=1&theme=dark").build()).toString()
        }
        return false to link
    }

    private fun transformCodePen(link: String, uri: Uri): Pair<Boolean, String> {
        // /{user}/pen/{id} -> /{user}/embed/{id}
        if (uri.path?.matches("/[-0-9a-zA-Z]+/pen/[0-9a-zA-Z]+".toRegex()) == true) {
            // For example, "/alice/pen/Ab1" becomes "/alice/embed/Ab1?default-tab=html%2Cresult",
            // and the original query is replaced.
            return true to (uri.buildUpon()
                .path(uri.path!!.replace("/pen/", "/embed/"))
                .encodedQuery("default-tab=html%2Cresult").build()).toString()
        }
        return false to link
    }
}
