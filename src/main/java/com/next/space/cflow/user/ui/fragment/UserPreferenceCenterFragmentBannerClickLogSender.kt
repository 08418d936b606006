package com.next.space.cflow.user.ui.fragment

import com.next.space.block.model.user.activity.ActivityDetailDTO
import com.next.space.cflow.user.provider.tracker.AppLogBuilder

import java.util.concurrent.Callable

/**
 * Banner 点击埋点。
 */
class UserPreferenceCenterFragmentBannerClickLogSender(private val data: ActivityDetailDTO) : Callable<Unit> {
    /**
     * Sends one "activity_banner_clk" event per call, with the banner's uuid as activity_id.
     */
    override fun call() {
        val builder = AppLogBuilder()
        builder.title = "activity_banner_clk"
        builder.properties = listOf("activity_id" to data.uuid)
        builder.send()
    }
}
