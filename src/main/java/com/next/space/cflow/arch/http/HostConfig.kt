package com.next.space.cflow.arch.http

import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog

/**
 * The API host every HTTP client of the app calls and the base URL built from it. Both come from
 * [GlobalHostConfig] (its setting, the saved app config, or the build's default host); nothing
 * here names a server itself.
 */
object HostConfig {
    private const val TAG = "HostConfig"

    /**
     * Server environments a device can be switched to.
     */
    enum class Env {
        Dev,
        Test,
        Release,
    }

    /**
     * The API host in use (host[:port], or with a scheme when the setting gives one).
     */
    @Volatile
    var HOST: String = ""
        get() {
            if (field.isEmpty()) field = GlobalHostConfig.apiHost
            return field
        }
        private set

    /**
     * The base URL of the API, ending with a slash. A host given with a scheme keeps it; a bare
     * host is called over https.
     */
    val baseApiURL: String
        get() = toBaseUrl(HOST)

    /**
     * Re-reads the host from [GlobalHostConfig] after the routed API host changed, so later
     * requests go to the new one.
     */
    @Synchronized
    fun applyNewHost() {
        val newHost = GlobalHostConfig.apiHost
        if (newHost == HOST) return
        enqueueLog(LogLevel.I, TAG, "apply new host: $HOST -> $newHost")
        HOST = newHost
    }

    internal fun toBaseUrl(host: String): String {
        val withScheme = if (host.contains("://")) host else "https://$host"
        return if (withScheme.endsWith("/")) withScheme else "$withScheme/"
    }
}
