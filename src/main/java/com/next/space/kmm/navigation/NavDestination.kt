/*
 * Defines the closed set of screens a caller can navigate to; because the interface is sealed, a
 * when over NavDestination can be exhaustive. Most members are kotlinx.serialization types that
 * carry only strings or nothing.
 */
package com.next.space.kmm.navigation

import com.next.space.kmm.business.subscription.SubscriptionRecommend
import com.next.space.kmm.common.AppUiContext
import kotlinx.serialization.Serializable

sealed interface NavDestination {

    @Serializable
    data object PayCapacityRecommend: NavDestination

    @Serializable
    data class Payment(val from:String?,val spaceId:String?): NavDestination

    @Serializable
    data class PaymentCapacity(val from:String?,val spaceId: String?): NavDestination

    @Serializable
    data class PaymentAI(val from:String?,val spaceId:String?): NavDestination

    data class SubscriptionPage(val pageId:String, val spaceId:String?=null, val isMarket:Boolean=false) : NavDestination

    @Serializable data class Page(val pageId:String): NavDestination

    /**
     * A plain class, not a data class, so two instances compare by identity, not by recommend.
     */
    class SubscriptionRecommendPage(val recommend: SubscriptionRecommend): NavDestination

    @Serializable
    data object AiUseUp: NavDestination

    @Serializable
    data object AiUsageDetail: NavDestination

    @Serializable
    data object AiOrderDetail: NavDestination

    @Serializable
    data class Upgrade(val spaceId:String): NavDestination

    @Serializable
    data class WebView(val url: String): NavDestination

    data class VideoReward(val context: AppUiContext): NavDestination

}
