/*
 * Wraps one SDK reward-video ad as a suspending show call. showAd returns the reward transId, or
 * throws if the ad fails or closes without one. The SDK listener callbacks update adLoaded,
 * adLoading and delayShowAd and call the onClose handler that awaitClose installs. A show
 * requested before loading finishes starts the load, and onADLoad then shows the ad. A loading HUD
 * tied to the context's lifecycle owner stays up from preload until load or error.
 */
package com.next.space.cflow.arch.ad

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.kmm.ad.IVideoReward
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions
import com.qq.e.comm.util.AdError
import com.zenrorel.application.activity.findLifecycleOwner
import com.zenrorel.application.activity.getTopActivity
import com.zenrorel.arch.widget.progresshud.ProgressHUDFactory
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * 以调用处的 "文件名-方法名" 为 tag 记录调试日志
 */
private inline fun logDebug(message: () -> Any) {
    val element = Thread.currentThread().stackTrace[2]
    val tag = "${element.fileName}-${element.methodName}"
    if (saveLogForTag(tag)) {
        enqueueLog(LogLevel.D, tag, message().toString())
    }
}

class TencentRewardVideo(private val context: Context) : IVideoReward, RewardVideoADListener {

    /**
     * Set only by onADLoad and never cleared, so once true preloadAd does nothing and showAdSync
     * goes on to the hasShown and isValid checks.
     */
    private var adLoaded = false
    /**
     * Set in preloadAd and cleared only in onError; after a successful load it stays true, but
     * adLoaded already blocks another load.
     */
    private var adLoading = false
    /**
     * Set when a show is requested before loading; onADLoad reads it to show at once, and nothing
     * clears it.
     */
    private var delayShowAd = false
    /**
     * When the context has no lifecycle owner this is null, and no loading HUD is shown or
     * dismissed.
     */
    private val lifecycleOwner: LifecycleOwner? by lazy {
        context.findLifecycleOwner()
    }
    private val ad =
        RewardVideoAD(context, TencentAdConstants.VIDEO_ID, this, false)

    /**
     * Does nothing until awaitClose replaces it, so a close or error before showAd is dropped.
     */
    private var onClose: (Throwable?) -> Unit = {

    }

    /**
     * 服务端验证回调的transId
     */
    private var rewardTransId: String? = null

    /**
     * The user ID and custom data (the selected workspace uuid) fall back to an empty string when
     * there is no login or workspace.
     */
    init {
        // 设置 server side Verification options
        ad.setServerSideVerificationOptions(
            ServerSideVerificationOptions.Builder()
                .setUserId(UserProvider.getInstance().getLoginUserIdBlock() ?: "")
                .setCustomData(
                    UserProvider.getInstance().getSelectedWorkspaceSync()?.uuid
                        ?: ""
                )
                .build()
        )
    }

    override fun onADLoad() {
        adLoaded = true
        logDebug { "load ad success ! " }
        lifecycleOwner?.let {
            ProgressHUDFactory.getProgressHUD(it)?.dismissLoadingDialog()
        }
        // Finishes a show that showAdSync put off because the ad was not loaded yet.
        if (delayShowAd) {
            showAdSync()
        }
    }

    override fun onVideoCached() {
        logDebug { "onVideoCached" }

    }

    override fun onADShow() {
        logDebug { "onADShow" }

    }

    override fun onADExpose() {
        logDebug { "onADExpose" }

    }

    override fun onReward(rewardInfo: MutableMap<String, Any>?) {
        logDebug { "onReward: $rewardInfo" }
        // Stays null when rewardInfo is null or has no transId, and awaitClose then fails the
        // show.
        rewardTransId = rewardInfo?.get("transId") as String?
    }

    override fun onADClick() {
        logDebug { "onADClick" }
    }

    override fun onVideoComplete() {
        logDebug { "onVideoComplete" }

    }

    override fun onADClose() {
        logDebug { "onADClose" }
        // A null cause makes the awaitClose handler resolve with rewardTransId.
        onClose(null)
    }

    override fun onError(adError: AdError?) {
        logDebug { "onError: $adError" }
        // AdError(-1, "msg") becomes "[-1] msg"; a null adError gives a null message.
        val error = if (adError != null) "[${adError.errorCode}] ${adError.errorMsg}" else null
        lifecycleOwner?.let {
            ProgressHUDFactory.getProgressHUD(it)?.dismissLoadingDialogWithFail(error ?: "", 200L)
        }
        adLoading = false
        onClose(RuntimeException(error))
    }

    override fun preloadAd() {
        // Repeated calls never start a second load while one is pending; onError resets adLoading,
        // so a failed load is retried here.
        if (adLoading || adLoaded) return
        logDebug { "preloadAd" }
        ad.loadAD()
        adLoading = true
        lifecycleOwner?.let {
            ProgressHUDFactory.getProgressHUD(it)?.showLoadingDialog(null)
        }
    }

    override suspend fun showAd(): String {
        // awaitClose installs its handler before starting the show, so a synchronous error still
        // resumes the coroutine.
        return awaitClose()
    }

    /**
     * Shows the ad only if it is loaded, not already shown and still valid; the last two failures
     * go through onError and fail the waiting showAd.
     */
    private fun showAdSync() {
        if (!adLoaded) {
            // 广告未准备好加载展示前调用此方法开始加载
            preloadAd()
            delayShowAd = true
            logDebug { "showAd delay..." }
            return
        }

        if (ad.hasShown()) {
            onError(AdError(-1, "此条广告已经展示过，请再次请求广告后进行广告展示！"))
            return
        }

        if (!ad.isValid()) {
            // 广告已过期失效不再合法，需要重新loadAd进行拉取
            onError(AdError(-1, "激励视频广告已过期，请再次请求广告后进行广告展示！"))
            return
        }

        logDebug { "showAd" }
        ad.showAD(getTopActivity())
    }

    /**
     * Installs the handler before calling showAdSync, so it also sees onError calls made
     * synchronously by the checks there.
     */
    private suspend fun awaitClose() = suspendCoroutine { cont ->
        onClose = {
            if (it == null) {
                // The local copy lets the mutable property be smart-cast to non-null for resume.
                val rewardTransId = rewardTransId
                if (!rewardTransId.isNullOrEmpty()) {
                    cont.resume(rewardTransId)
                } else {
                    // The ad closed without a non-empty transId. This CancellationException is the
                    // same JVM type that coroutines use for cancellation, so callers see it as a
                    // cancellation.
                    cont.resumeWithException(CancellationException())
                }
            } else {
                cont.resumeWithException(it)
            }
        }
        showAdSync()
    }
}
