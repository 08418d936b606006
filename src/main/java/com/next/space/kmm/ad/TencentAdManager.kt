package com.next.space.kmm.ad

import com.didi.drouter.api.DRouter

/**
 * 腾讯广告（广点通）。实现由 app 以 DRouter 服务提供，没有实现时 getInstance 返回 null
 */
interface TencentAdManager {

    /**
     * 创建一个激励视频广告
     */
    fun getVideoReward(): IVideoReward

    companion object {
        /**
         * 实现在第一次取用时创建（同时初始化广告 SDK），之后复用
         */
        internal val cachedInstance: TencentAdManager? by lazy {
            DRouter.build(TencentAdManager::class.java).getService()
        }
    }
}

/**
 * The app's TencentAdManager (created on first use), or null when the app provides none.
 */
fun TencentAdManager.Companion.getInstance(): TencentAdManager? = cachedInstance
