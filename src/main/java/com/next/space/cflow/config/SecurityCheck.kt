package com.next.space.cflow.config

/**
 * Decides which hosts may receive the user's token and cookies: the app's own hosts, and any host
 * matching the pattern the app config sends ([regexHost]).
 */
object SecurityCheck {

    /**
     * Host pattern from the remote app config; null or blank means only the app's own hosts.
     */
    @Volatile
    var regexHost: String? = null
        set(value) {
            field = value
            compiled = value?.takeIf { it.isNotBlank() }?.let { runCatching { Regex(it) }.getOrNull() }
        }

    @Volatile
    private var compiled: Regex? = null

    /**
     * Hosts the app is configured to call (the API, H5 and CDN hosts in use), registered by the
     * host configuration so a server set there is trusted like the built-in ones.
     */
    private val configuredHosts = java.util.concurrent.CopyOnWriteArraySet<String>()

    fun trustHost(host: String?) {
        if (!host.isNullOrEmpty()) configuredHosts.add(host)
    }

    /**
     * True for the configured app host, its sub-domains, and hosts matching [regexHost].
     */
    fun checkHost(host: String?): Boolean {
        if (host.isNullOrEmpty()) return false
        val appHost = BuildConfig.AppHost
        if (host == appHost || host.endsWith(".$appHost")) return true
        val cdnHost = BuildConfig.CdnHost
        if (host == cdnHost) return true
        if (host in configuredHosts) return true
        return compiled?.matches(host) == true
    }
}
