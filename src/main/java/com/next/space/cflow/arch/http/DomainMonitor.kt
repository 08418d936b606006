/*
 * Tracks which of two API domains is in use and fails over between them. onDomainFailure sends
 * each failing domain into a channel that is handled, conflated, on a background scope. After a 5
 * s wait each failure is checked with HEAD probes and may switch currentDomain. Switching to the
 * backup starts a five-minute poll that returns to the main domain once it answers, and every
 * switch notifies the one listener.
 */
package com.next.space.cflow.arch.http

import android.content.Context
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.coroutine.RxIO
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.zenrorel.arch.XXF
import com.zenrorel.arch.utils.NetUtils
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class DomainMonitor(
    mainDomain: String,
    backupDomain: String
) {

    companion object {
        private const val TAG = "DomainMonitor"
    }

    var mainDomain: String = mainDomain
        private set

    var backupDomain: String = backupDomain
        private set

    // 当前使用的域名 (初始化为主域名)
    var currentDomain: String = mainDomain
        private set

    // 检测任务
    private var checkMainDomainJob: Job? = null
    /**
     * Created on first use; SupervisorJob keeps a failed child from cancelling the rest, and stop
     * cancels everything in it.
     */
    private val scope by lazy { CoroutineScope(Dispatchers.RxIO + SupervisorJob()) }
    /**
     * Built lazily, so the handling flow starts with the first reported failure. The channel has
     * no buffer, but conflate keeps only the newest pending domain while one is handled, so a
     * burst of failures is handled once.
     */
    private val domainErrorChannel by lazy {
        Channel<String>().apply {
            consumeAsFlow()
                .conflate()
                .onEach { errorDomain ->
                    delay(5 * 1000L)
                    // The 5 s wait above lets a burst settle; with no network the failure is
                    // dropped and not treated as a domain outage.
                    val hasNetwork = NetUtils.hasNetwork(XXF.application as Context)
                    if (TAG.saveLogForTag()) {
                        enqueueLog(LogLevel.I, TAG, "handle domain: $errorDomain, hasNetwork=$hasNetwork")
                    }

                    // 没有网络, 不做处理
                    if (!hasNetwork) return@onEach

                    // 当前是备用域名，优先尝试恢复主域名
                    if (isBackupDomainEnable()) {
                        // On the backup, only failures of the backup count; a late main-domain
                        // failure is ignored.
                        if (errorDomain != backupDomain) return@onEach
                        // 尝试切换到主域名
                        if (isDomainReachable(mainDomain)) {
                            switchToDomain(mainDomain)
                        } else {
                            enqueueLog(
                                LogLevel.E,
                                TAG,
                                "handle backupDomain failed, can not switch to mainDomain: $mainDomain"
                            )
                        }
                    } else {
                        if (errorDomain != mainDomain) return@onEach
                        // Main still answers the probe, so the failure is treated as transient and
                        // the domain is kept.
                        if (isDomainReachable(mainDomain)) {
                            if (TAG.saveLogForTag()) enqueueLog(LogLevel.I, TAG, "handle domain skip: $errorDomain")
                        } else {
                            if (isDomainReachable(backupDomain)) {
                                switchToDomain(backupDomain)
                            } else {
                                enqueueLog(
                                    LogLevel.E,
                                    TAG,
                                    "handle mainDomain failed, can not switch to backupDomain: $backupDomain"
                                )
                            }
                        }
                    }

                }.catch {
                    enqueueLog(LogLevel.E, TAG, "handle mainDomain error, $it")
                }
                .launchIn(scope)
        }
    }

    // 域名切换监听器
    private var domainSwitchListener: ((String) -> Unit)? = null

    /**
     * 设置域名切换监听器
     * @param listener 回调函数，接收新的域名
     */
    fun setDomainSwitchListener(listener: (String) -> Unit) {
        if (TAG.saveLogForTag())
            enqueueLog(LogLevel.I, TAG, "setDomainSwitchListener: $listener")

        domainSwitchListener = listener
    }

    /**
     * 域名请求失败时调用
     * @param domain 发生错误的域名
     * @param throwable 错误信息
     */
    @Synchronized
    fun onDomainFailure(domain: String, throwable: Throwable) {
        // 不存在备用域名且当前是主域名, 不处理
        if (backupDomain.isEmpty() && currentDomain == mainDomain) return

        if (TAG.saveLogForTag())
            enqueueLog(LogLevel.I, TAG, "onDomainFailure: $domain, $throwable")

        // Never blocks the caller; a value the handler can't take is dropped.
        domainErrorChannel.trySend(domain)
    }

    /**
     * 切换到指定域名
     * @param domain 要切换的域名
     */
    @Synchronized
    private fun switchToDomain(domain: String) {
        if (TAG.saveLogForTag())
            enqueueLog(LogLevel.I, TAG, "switchToDomain: $domain")
        // 切换到主域名
        if (domain == mainDomain) {
            // When this runs from the polling job itself, cancellation is cooperative, so this
            // call still updates currentDomain and notifies the listener before the loop ends at
            // its next delay.
            stopCheckingMainDomain()
        }
        // 切换到备用域名
        else if (domain == backupDomain) {
            startCheckingMainDomain()
        } else {
            // Any other domain, such as one from before updateDomain, leaves currentDomain and the
            // listener untouched.
            return
        }

        currentDomain = domain
        // 通知监听器域名已切换
        domainSwitchListener?.invoke(domain)
    }

    @Synchronized
    private fun startCheckingMainDomain() {
        if (TAG.saveLogForTag())
            enqueueLog(LogLevel.I, TAG, "startCheckingMainDomain: $mainDomain")

        checkMainDomainJob?.cancel()

        checkMainDomainJob = scope.launch {
            while (true) {
                // Every 5 × 60 × 1000 = 300,000 ms the main domain is probed; the loop ends only
                // by cancellation.
                delay(5 * 60 * 1000L)
                if (isDomainReachable(mainDomain)) {
                    switchToDomain(mainDomain)
                }
            }
        }
    }

    @Synchronized
    private fun stopCheckingMainDomain() {
        if (TAG.saveLogForTag())
            enqueueLog(LogLevel.I, TAG, "stopCheckingMainDomain: $mainDomain")

        checkMainDomainJob?.cancel()
        checkMainDomainJob = null
    }

    private fun isDomainReachable(domain: String): Boolean {
        if (domain.isEmpty()) return false

        // Blocking HEAD request over HTTPS with 5 s connect and read timeouts; any 2xx or 3xx code
        // counts as reachable, and any exception, such as a timeout, counts as unreachable.
        return try {
            val url = URL("https://$domain")
            val connection = url.openConnection() as HttpURLConnection
            connection.requestMethod = "HEAD"
            connection.connectTimeout = 5000
            connection.readTimeout = 5000
            try {
                connection.responseCode in 200..399
            } finally {
                connection.disconnect()
            }
        } catch (_: Exception) {
            false
        }
    }

    /**
     * 检查当前是否使用备用域名
     */
    fun isBackupDomainEnable(): Boolean {
        return currentDomain == backupDomain
    }

    @Synchronized
    fun updateDomain(mainDomain: String, backupDomain: String) {
        // The same pair changes nothing, and any running poll continues.
        if (mainDomain == this.mainDomain && backupDomain == this.backupDomain) return
        if (TAG.saveLogForTag())
            enqueueLog(LogLevel.I, TAG, "update mainDomain=$mainDomain, backupDomain=$backupDomain")

        stopCheckingMainDomain()
        this.mainDomain = mainDomain
        this.backupDomain = backupDomain
        // Resets to the new main domain without invoking the switch listener.
        this.currentDomain = mainDomain
    }

    @Synchronized
    fun stop() {
        if (TAG.saveLogForTag())
            enqueueLog(LogLevel.I, TAG, "stop mainDomain=$mainDomain, backupDomain=$backupDomain")

        // scope is a lazy val and is never recreated, so after this the failure handler and the
        // poll stop and later launches start already cancelled.
        scope.cancel()
    }
}
