/*
 * Fetches remote app configuration over the shared default Ktor client, building each URL from a
 * host that a system property can override.
 */
package com.next.space.kmm.net

import com.next.space.kmm.net.core.defaultHttpClient
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get

/**
 * 远程应用配置读取
 */
object AppConfigApi {

    private val http: HttpClient = defaultHttpClient

    private fun resolveUrl(path: String): String {
        // A missing or blank property falls back to the default host.
        val host = System.getProperty("cflow.appConfigHost")?.takeIf { it.isNotBlank() } ?: "https://appconfig.example"
        return "${host.trimEnd('/')}/$path"
    }

    suspend fun getPolyPinyinMap(): Map<String, List<String>> {
        // The response body is converted into a map from string keys to string lists by the
        // client's body handling.
        return http.get(resolveUrl("polypinyin.json")).body()
    }
}
