package com.next.space.kmm.ad

/**
 * 激励视频广告
 */
interface IVideoReward {
    /**
     * 预加载广告
     */
    fun preloadAd()

    /**
     * 展示广告，看完后返回奖励的凭证
     */
    suspend fun showAd(): String
}
