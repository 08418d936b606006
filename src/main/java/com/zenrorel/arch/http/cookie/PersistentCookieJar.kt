package com.zenrorel.arch.http.cookie

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * A cookie jar that keeps the cookies of each host as one string in a store the subclass gives
 * (saveCookie/loadCookie); expired cookies are dropped.
 */
abstract class PersistentCookieJar : CookieJar {

    private val lock = Any()

    abstract fun saveCookie(host: String?, cookie: String?)

    abstract fun loadCookie(host: String?): String?

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        if (cookies.isEmpty()) {
            return
        }
        synchronized(lock) {
            val merged = LinkedHashMap<String, Cookie>()
            load(url).forEach { merged[key(it)] = it }
            cookies.forEach { merged[key(it)] = it }
            val now = System.currentTimeMillis()
            val alive = merged.values.filter { it.expiresAt > now }
            saveCookie(url.host, alive.joinToString(SEPARATOR) { it.toString() })
        }
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        synchronized(lock) {
            val now = System.currentTimeMillis()
            return load(url).filter { it.expiresAt > now && it.matches(url) }
        }
    }

    private fun load(url: HttpUrl): List<Cookie> {
        val stored = loadCookie(url.host)
        if (stored.isNullOrEmpty()) {
            return emptyList()
        }
        return stored.split(SEPARATOR).mapNotNull { Cookie.parse(url, it) }
    }

    private fun key(cookie: Cookie): String = "${cookie.name}|${cookie.domain}|${cookie.path}"

    private companion object {
        const val SEPARATOR = "\n"
    }
}
