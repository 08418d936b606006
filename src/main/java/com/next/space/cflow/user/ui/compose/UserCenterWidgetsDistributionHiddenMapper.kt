package com.next.space.cflow.user.ui.compose

import com.next.space.cflow.user.provider.model.AppConfigDTO

import io.reactivex.rxjava3.functions.Function

/**
 * Maps the app config to whether the distribution item is hidden; null counts as hidden.
 */
internal object UserCenterWidgetsDistributionHiddenMapper : Function<AppConfigDTO, Boolean> {
    override fun apply(config: AppConfigDTO): Boolean {
        // 未配置或配置为 true 时隐藏分销中心；仅明确配置为 false 才显示
        return config.hideDistribution != false
    }
}
