/*
 * Builds one lazily created local caching proxy for media URLs. Its header injector adds an
 * Authorization bearer for hosts SecurityCheck accepts, plus the application's per-host headers,
 * which overwrite an Authorization header of the same name.
 */
package com.next.space.media

import android.net.Uri
import com.danikula.videocache.HttpProxyCacheServer
import com.danikula.videocache.headers.HeaderInjector
import com.next.space.cflow.arch.app.BaseApp
import com.next.space.cflow.arch.http.BaseHttpHeaderInterceptor
import com.next.space.cflow.config.SecurityCheck
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.XXF

object HttpProxyCacheUtil {

    val videoProxy by lazy {
        HttpProxyCacheServer.Builder(XXF.getApplication())
            .headerInjector(FlowUsHeader())
            .maxCacheSize(1000 * 1000 * 1000)
            .build()
    }

    class FlowUsHeader : HeaderInjector {
        override fun addHeaders(url: String): MutableMap<String, String> {
            val heads = if (SecurityCheck.checkHost(Uri.parse(url).host)) {
                mutableMapOf("Authorization" to "Bearer ${BaseHttpHeaderInterceptor.authorization}")
            } else {
                mutableMapOf<String, String>()
            }

            val app = getApplicationContext() as BaseApp
            // An empty host is looked up when the URL has none.
            app.getHttpHeader(Uri.parse(url).host ?: "").forEach {
                heads[it.key] = it.value
            }

            return heads
        }
    }

}
