/*
 * Sets up the ad SDK once per manager instance and hands out reward-video objects. The constructor
 * applies privacy limits, initialises the SDK with the app ID and starts it. The start result is
 * only logged, and a failure is also reported to monitoring. getVideoReward does not wait for or
 * check that result.
 */
package com.next.space.cflow.arch.ad

import android.util.Log
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.utils.MonitorUtils
import com.next.space.kmm.ad.IVideoReward
import com.next.space.kmm.ad.TencentAdManager
import com.qq.e.comm.managers.GDTAdSdk
import com.qq.e.comm.managers.setting.GlobalSetting
import com.zenrorel.application.ApplicationInitializer
import com.zenrorel.application.activity.getTopActivity

/**
 * 以调用处的 "文件名-方法名" 为 tag 记录调试日志
 */
private inline fun logDebug(message: () -> Any) {
    val element = Thread.currentThread().stackTrace[2]
    val tag = "${element.fileName}-${element.methodName}"
    // The message lambda is evaluated only when saveLogForTag accepts the tag, so no text is built
    // for tags that are not saved.
    if (saveLogForTag(tag)) {
        enqueueLog(LogLevel.D, tag, message().toString())
    }
}

class TencentAdManagerImpl : TencentAdManager {

    init {
        // enableCollectAppInstallStatus方法用于设置广点通SDK是否主动采集用户已安装App列表。
        GlobalSetting.setEnableCollectAppInstallStatus(false)
        // 限制在初始化前获取用户设备信息的范围
        GlobalSetting.setAgreeReadPrivacyInfo(mapOf("mac_address" to false, "android_id" to true, "device_id" to false))
        // The GlobalSetting calls above come before initWithoutStart so they are in place when the
        // SDK initialises; start is then a separate call.
        GDTAdSdk.initWithoutStart(ApplicationInitializer.applicationContext, TencentAdConstants.APP_ID)
        GDTAdSdk.start(object : GDTAdSdk.OnStartListener {
            override fun onStartSuccess() {
                logDebug { "GDTAdSdk start success" }
            }

            override fun onStartFailed(exception: Exception) {
                logDebug { "GDTAdSdk start failed, ${Log.getStackTraceString(exception)}" }
                MonitorUtils.sendException(exception)
            }
        })
    }

    override fun getVideoReward(): IVideoReward {
        // Each call builds a new TencentRewardVideo with its own load state and SDK ad object. The
        // application context is used only when no activity is on top.
        return TencentRewardVideo(getTopActivity() ?: ApplicationInitializer.applicationContext)
    }

}
