/*
 * Loads the remote app configuration as an Rx stream and applies it to process-wide state as each
 * value arrives. Cache-only modes read through the API directly, while other modes send a stored
 * MD5 and fall back to the cached copy when the server answers 304. Each emitted config becomes
 * `current`, sets the native agent flag and log tags, and may rewrite the global and persisted
 * hosts. It can also open the server-upgrade tip screen. `localEnv` records the environment the
 * hosts were last applied for, and all the work runs on the io scheduler.
 */
package com.next.space.cflow.user.repo

import com.didi.drouter.api.DRouter
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.appenvironment.NativeAgentConfig
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.http.GlobalHostConfig
import com.next.space.cflow.arch.http.HostConfig
import com.next.space.cflow.arch.http.HostSpConfig
import com.next.space.cflow.arch.router.withSingleTop
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.setConfigTags
import com.next.space.cflow.config.SecurityCheck
import com.next.space.cflow.user.api.AppConfigApiService
import com.next.space.cflow.user.provider.model.AppConfigDTO
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.apiService
import com.zenrorel.arch.service.SpService
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import retrofit2.CacheType
import retrofit2.HttpException
import java.io.Serializable

object AppConfigService {
    /**
     * Prefix of the preferences key for the stored MD5; with the fixed build type the key is
     * "config_md5_release".
     */
    const val CONFIG_MD5 = "config_md5_"

    fun getAppConfig(cacheType: CacheType = CacheType.ifCache): Observable<AppConfigDTO> {
        val buildType = "release"
        // defer postpones the service lookup and the MD5 read until subscription, so each
        // subscriber reads the value stored at that moment.
        return Observable.defer {
            val service = apiService(AppConfigApiService::class.java)

            // These three cache modes go straight to the API with no MD5, so no 304 handling is
            // attached to them.
            val observable = if (
                cacheType == CacheType.ifCache
                || cacheType == CacheType.onlyCache
                || cacheType == CacheType.lastCache
            ) {
                service.getAppConfig(buildType, cacheType)
            } else {
                val md5 = SpService.getString("$CONFIG_MD5$buildType", "")
                service.getAppConfig(buildType, cacheType, md5)
                    .onErrorResumeNext { throwable ->
                        //如果是服务端304，使用缓存数据
                        if (throwable is HttpException && throwable.code() == 304) {
                            // Builds the log tag from a stack frame's file and method name; the
                            // log is written only when saveLogForTag allows that tag.
                            val element = Thread.currentThread().stackTrace[2]
                            val tag = "${element.fileName}-${element.methodName}"
                            if (saveLogForTag(tag)) {
                                enqueueLog(LogLevel.D, tag, "getAppConfig not changed!")
                            }
                            // On 304 the same config is fetched again with ifCache, so the stream
                            // still emits data.
                            service.getAppConfig(buildType, CacheType.ifCache)
                        } else {
                            Observable.error(throwable)
                        }
                    }
            }

            // Resubscribes up to three more times on an error, including the 304 fallback failing,
            // so there are at most four attempts in total.
            observable.retry(3)
        }.doOnNext {
            current = it

            NativeAgentConfig.acceptRemote(
                preferences = NativeAgentConfig.preferences(getApplicationContext()),
                enabled = it.nativeAgent
            )

            setConfigTags(it.logTags)

            if (it.host != null){
                // Hosts are applied when the config came from the network, or when the environment
                // differs from the last one applied. localEnv starts as null, so the first cached
                // config also applies unless HostSpConfig.localEnv is null too.
                if (!it.isFromCache || HostSpConfig.localEnv != localEnv) {
                    localEnv = HostSpConfig.localEnv
                    val element = Thread.currentThread().stackTrace[2]
                    val tag = "${element.fileName}-${element.methodName}"
                    if (saveLogForTag(tag)) {
                        enqueueLog(LogLevel.D, tag, "set host config: ${it.host}，$buildType, remote=${!it.isFromCache}")
                    }
                    val realApiHost = GlobalHostConfig.getRealApiHost()
                    // Compared before setApiHost runs, so a change is judged against the old
                    // routed host.
                    val isRealApiHostChange = realApiHost != it.host?.apiHost

                    it.host?.apiHost?.let { GlobalHostConfig.setApiHost(it) }
                    it.host?.apiHostBackup?.let { GlobalHostConfig.setApiHostBackup(it) }
                    it.host?.h5Host?.let { GlobalHostConfig.setH5Host(it) }
                    it.host?.cdnHost?.let { GlobalHostConfig.setCdnHost(it) }
                    SecurityCheck.regexHost = it.host?.hostRegex

                    //如果路由新域名有变化
                    if (isRealApiHostChange) {
                        HostConfig.applyNewHost()
                    }

                    // Persists the hosts, writing an empty string for any missing field.
                    HostSpConfig.apiHost = it.host?.apiHost ?: ""
                    HostSpConfig.apiHostBackup = it.host?.apiHostBackup ?: ""
                    HostSpConfig.h5Host = it.host?.h5Host ?: ""
                    HostSpConfig.cdnHost = it.host?.cdnHost ?: ""
                    HostSpConfig.hostRegex = it.host?.hostRegex ?: ""
                }
            }

            // Opens the tip screen only when the upgrade notice's time window contains the current
            // time.
            it.getValidServerUpgrade()?.let { valid ->
                DRouter.build("/user/ServerUpgradeTipActivity")
                    .putExtra("serverUpgrade", valid as Serializable)
                    .withSingleTop()
                    .start(getApplicationContext())
            }
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Holds the last emitted config, or an empty DTO before the first emission.
     */
    var current: AppConfigDTO = AppConfigDTO()

    internal var localEnv: HostConfig.Env? = null
}
