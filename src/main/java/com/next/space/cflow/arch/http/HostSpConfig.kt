package com.next.space.cflow.arch.http

import com.zenrorel.arch.service.SpServiceDelegate
import com.zenrorel.arch.service.bindString

/**
 * The hosts last received from the remote app config, kept so the next start uses them before the
 * config is fetched again, and the chosen environment. Empty strings mean "not set".
 */
object HostSpConfig : SpServiceDelegate() {
    private const val KEY_API_HOST = "host_api_host"
    private const val KEY_API_HOST_BACKUP = "host_api_host_backup"
    private const val KEY_H5_HOST = "host_h5_host"
    private const val KEY_CDN_HOST = "host_cdn_host"
    private const val KEY_HOST_REGEX = "host_host_regex"
    private const val KEY_LOCAL_ENV = "host_local_env"

    var apiHost by bindString(KEY_API_HOST, "")
    var apiHostBackup by bindString(KEY_API_HOST_BACKUP, "")
    var h5Host by bindString(KEY_H5_HOST, "")
    var cdnHost by bindString(KEY_CDN_HOST, "")
    var hostRegex by bindString(KEY_HOST_REGEX, "")

    private var localEnvName by bindString(KEY_LOCAL_ENV, "")

    /**
     * The environment chosen on this device; null until one is chosen, which means the release
     * servers.
     */
    var localEnv: HostConfig.Env?
        @JvmName("localEnvValue")
        get() = HostConfig.Env.entries.firstOrNull { it.name == localEnvName }
        set(value) {
            localEnvName = value?.name ?: ""
        }

    fun getLocalEnv(): HostConfig.Env = localEnv ?: HostConfig.Env.Release
}
