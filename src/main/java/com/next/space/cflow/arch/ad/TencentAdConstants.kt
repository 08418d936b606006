/*
 * Holds the app and reward-video placement IDs passed to the ad SDK.
 */
package com.next.space.cflow.arch.ad

object TencentAdConstants {
    const val APP_ID = "YOUR_GDT_APP_ID"

    // 激励视频广告位ID
    const val VIDEO_ID = "YOUR_REWARD_VIDEO_POS_ID"
}
