/*
 * Stand-in for the app's link info endpoint (part of SpaceServer), written from the app's
 * BlockApiService.blocksLinkInfo and BlockRepository.blockLinkInfo (a body {"url":..,"headers":[names]})
 * and LinkInfoDTO as BookmarkBlockCreate, EmbedWebBlockCreate and the bookmark blocks read it: the
 * page at the URL is fetched and its title (og:title, else <title>), description (og:description,
 * else the description meta), cover (og:image) and icon (the icon link) are read from its HTML; each
 * response header that the app names is answered with the page's value, "" where the page sent none.
 * Only pages on this machine (127.0.0.1, localhost) are fetched: any other host is contacted not at
 * all and answers an error, as a site that is down does; redirects are not followed.
 */
package server

import com.google.gson.JsonObject
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import org.jsoup.Jsoup
import java.net.Proxy

object LinkInfoRoutes : Routes {
    private val client = OkHttpClient.Builder().proxy(Proxy.NO_PROXY).followRedirects(false).followSslRedirects(false).build()

    override fun register(router: Router) {
        router.post("blocks/linkInfo") { call ->
            call.user()
            val link = call.json.str("url").orEmpty()
            // A link without a scheme is an http one, as the bookmark block opens it.
            val url = (link.toHttpUrlOrNull() ?: "http://$link".toHttpUrlOrNull())?.takeIf { it.host == "127.0.0.1" || it.host == "localhost" }
                ?: throw ApiError(502, "can't reach $link")
            val names = call.json.get("headers").strings()
            Later {
                val response = runCatching { client.newCall(Request.Builder().url(url).build()).execute() }
                    .getOrElse { throw ApiError(502, "can't reach $link: ${it.message}") }
                response.use {
                    val page = Jsoup.parse(it.body?.string().orEmpty(), url.toString())
                    fun meta(vararg keys: String) = keys.firstNotNullOfOrNull { key ->
                        page.selectFirst("meta[property=\"$key\"], meta[name=\"$key\"]")?.attr("content")?.takeIf { c -> c.isNotBlank() }
                    }
                    JsonObject().apply {
                        addProperty("link", link)
                        addProperty("title", meta("og:title") ?: page.title())
                        addProperty("description", meta("og:description", "description"))
                        addProperty("cover", page.selectFirst("meta[property=\"og:image\"]")?.absUrl("content"))
                        addProperty("icon", page.selectFirst("link[rel~=(?i)\\bicon\\b]")?.absUrl("href"))
                        add("headerMap", JsonObject().apply { names.forEach { name -> addProperty(name, it.header(name).orEmpty()) } })
                    }
                }
            }
        }
    }
}
