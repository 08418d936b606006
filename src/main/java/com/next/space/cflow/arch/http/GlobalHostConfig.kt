package com.next.space.cflow.arch.http

import android.net.Uri
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.config.BuildConfig
import com.next.space.cflow.config.SecurityCheck

/**
 * Where the app's servers are: the API host (with its backup, switched by [domainMonitor]), the H5
 * host web pages are opened on, and the CDN host. Each value comes, in this order, from:
 * 1. the setting: the Java system properties `cflow.apiHost`, `cflow.apiHostBackup`,
 *    `cflow.h5Host` and `cflow.cdnHost` (a host, host:port, or a URL with its scheme);
 * 2. the hosts the last remote app config gave ([HostSpConfig]) or a later `set...` call;
 * 3. the build's default host (BuildConfig.AppHost / CdnHost).
 */
object GlobalHostConfig {
    private const val TAG = "GlobalHostConfig"

    const val PROPERTY_API_HOST = "cflow.apiHost"
    const val PROPERTY_API_HOST_BACKUP = "cflow.apiHostBackup"
    const val PROPERTY_H5_HOST = "cflow.h5Host"
    const val PROPERTY_CDN_HOST = "cflow.cdnHost"
    const val PROPERTY_APP_CONFIG_HOST = "cflow.appConfigHost"

    @Volatile
    private var realApiHost: String = ""

    @Volatile
    private var apiHostBackup: String = ""

    /**
     * The host web pages (share links, wiki, forms) are built on, without a scheme.
     */
    @Volatile
    var h5Host: String = ""
        get() {
            if (field.isEmpty()) field = pick(PROPERTY_H5_HOST, safeSp { HostSpConfig.h5Host }, BuildConfig.AppHost).substringAfter("://").trimEnd('/')
            return field
        }
        private set

    /**
     * The CDN base, with its scheme and without a trailing slash.
     */
    @Volatile
    var cdnHost: String = ""
        get() {
            if (field.isEmpty()) field = withScheme(pick(PROPERTY_CDN_HOST, safeSp { HostSpConfig.cdnHost }, BuildConfig.CdnHost))
            return field
        }
        private set

    /**
     * The base of the remote app config, with its scheme: the setting `cflow.appConfigHost`, else
     * BuildConfig.AppConfigHost.
     */
    val appConfigHost: String
        get() = withScheme(pick(PROPERTY_APP_CONFIG_HOST, "", BuildConfig.AppConfigHost))

    /**
     * The host that serves file downloads by redirect: the API host in use.
     */
    val file302Host: String
        get() = apiHost.substringAfter("://").trimEnd('/')

    /**
     * Switches between the main and the backup API host when one stops answering.
     */
    val domainMonitor: DomainMonitor by lazy {
        DomainMonitor(getRealApiHost(), apiHostBackup).apply {
            setDomainSwitchListener {
                enqueueLog(LogLevel.I, TAG, "api domain switched to $it")
                HostConfig.applyNewHost()
            }
        }
    }

    /**
     * The API host requests go to now: the main host, or the backup while the main one fails.
     */
    val apiHost: String
        get() = domainMonitor.currentDomain.ifEmpty { getRealApiHost() }

    /**
     * Reads the hosts once at start-up; later values come through the setters.
     */
    @Synchronized
    fun init() {
        realApiHost = pick(PROPERTY_API_HOST, safeSp { HostSpConfig.apiHost }, BuildConfig.AppHost)
        apiHostBackup = System.getProperty(PROPERTY_API_HOST_BACKUP)?.takeIf { it.isNotBlank() }
            ?: safeSp { HostSpConfig.apiHostBackup }
        domainMonitor.updateDomain(realApiHost, apiHostBackup)
        trustHosts()
        enqueueLog(LogLevel.I, TAG, "init api=$realApiHost backup=$apiHostBackup h5=$h5Host cdn=$cdnHost")
    }

    /**
     * The main API host as configured, whichever host the monitor currently uses.
     */
    fun getRealApiHost(): String {
        if (realApiHost.isEmpty()) {
            realApiHost = pick(PROPERTY_API_HOST, safeSp { HostSpConfig.apiHost }, BuildConfig.AppHost)
        }
        return realApiHost
    }

    /**
     * A host set as a system property wins over the remote config, so those setters keep it.
     */
    @Synchronized
    fun setApiHost(host: String) {
        if (host.isBlank() || hasProperty(PROPERTY_API_HOST)) return
        realApiHost = host
        domainMonitor.updateDomain(realApiHost, apiHostBackup)
        trustHosts()
    }

    @Synchronized
    fun setApiHostBackup(host: String) {
        if (hasProperty(PROPERTY_API_HOST_BACKUP)) return
        apiHostBackup = host
        domainMonitor.updateDomain(getRealApiHost(), apiHostBackup)
        trustHosts()
    }

    fun setH5Host(host: String) {
        if (host.isBlank() || hasProperty(PROPERTY_H5_HOST)) return
        h5Host = host.substringAfter("://").trimEnd('/')
        trustHosts()
    }

    fun setCdnHost(host: String) {
        if (host.isBlank() || hasProperty(PROPERTY_CDN_HOST)) return
        cdnHost = withScheme(host)
        trustHosts()
    }

    /**
     * True for a host of the app's own servers: the API hosts, the H5 host and its sub-domains,
     * the CDN, and hosts the security check accepts.
     */
    fun isInnerHost(host: String?): Boolean {
        if (host.isNullOrEmpty()) return false
        val h5 = bareHost(h5Host)
        return host == bareHost(getRealApiHost())
                || host == bareHost(apiHostBackup)
                || host == bareHost(apiHost)
                || host == h5 || (h5.isNotEmpty() && host.endsWith(".$h5"))
                || host == bareHost(cdnHost)
                || SecurityCheck.checkHost(host)
    }

    private fun trustHosts() {
        listOf(getRealApiHost(), apiHostBackup, h5Host, cdnHost).forEach {
            SecurityCheck.trustHost(bareHost(it))
        }
    }

    private fun hasProperty(name: String) = !System.getProperty(name).isNullOrBlank()

    private fun pick(property: String, saved: String, default: String): String {
        return System.getProperty(property)?.takeIf { it.isNotBlank() }
            ?: saved.takeIf { it.isNotBlank() }
            ?: default
    }

    /**
     * The saved values need the app's preferences; before they can be read they count as unset.
     */
    private inline fun safeSp(read: () -> String): String = try {
        read()
    } catch (t: Throwable) {
        ""
    }

    private fun withScheme(host: String): String {
        val url = if (host.contains("://")) host else "https://$host"
        return url.trimEnd('/')
    }

    private fun bareHost(host: String): String {
        if (host.isEmpty()) return ""
        return Uri.parse(if (host.contains("://")) host else "https://$host").host ?: host
    }
}
