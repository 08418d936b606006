/*
 * Stores subscription settings under the "subscription" settings page and exposes the recommend
 * table list from the platform function.
 */
package com.next.space.kmm.business.subscription

import com.next.space.kmm.common.appsettings.AppSettings
import com.next.space.kmm.common.appsettings.AppSettingsService
import com.next.space.kmm.common.appsettings.boolean
import com.next.space.kmm.common.appsettings.keySuffixUserId
import com.next.space.kmm.common.appsettings.withPage
import kotlinx.coroutines.flow.Flow

object SubscriptionActions : AppSettings by AppSettingsService.withPage("subscription") {

    /**
     * 我的订阅的推荐列表是否已关闭
     */
    var mySubscriptionRecommendListClosed by boolean(defaultValue = false, keySuffix = keySuffixUserId)

    /**
     * Each read calls the platform function again instead of caching a Flow.
     */
    val recommendTableList: Flow<List<SubscriptionRecommend>> get() = getRecommendTableListPlatform()
}
