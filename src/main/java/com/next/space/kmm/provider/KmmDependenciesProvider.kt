/*
 * Declares what the host app must supply to the shared module: native navigation, page display,
 * subscription recommendations as a Flow, payment clients, and suspend lookups for workspace,
 * blocks and app icons. The companion gets the implementation from DRouter's service registry.
 */
package com.next.space.kmm.provider

import android.content.Context
import android.graphics.drawable.Drawable

import com.didi.drouter.api.DRouter
import com.next.space.kmm.business.subscription.SubscriptionRecommend
import com.next.space.kmm.common.AppIconType
import com.next.space.kmm.common.AppUiContext
import com.next.space.kmm.entity.Block
import com.next.space.kmm.navigation.NavDestination
import com.next.space.kmm.pay.KmmGlobalPayClient
import com.next.space.kmm.pay.PayContext

import kotlinx.coroutines.flow.Flow

interface KmmDependenciesProvider {
    companion object {
        @get:JvmName("instance")
        val instance: KmmDependenciesProvider
            get() {
                // Nothing stores the result, so each read of instance and each getInstance call
                // repeats this DRouter lookup.
                return DRouter.build(KmmDependenciesProvider::class.java).getService()
            }

        /**
         * 同 [instance]
         */
        fun getInstance(): KmmDependenciesProvider = instance
    }

    //当dependencies没有准备好时，则不使用 dependencies 提供能力
    fun isPrepare(): Boolean

    fun navNativeDestination(destination: NavDestination,appUiContext: AppUiContext?):Boolean

    fun displayPageWithId(context: Context, pageId: String)

    fun getRecommendTableListPlatform(): Flow<List<SubscriptionRecommend>>

    /**
     * The return type is nullable, so callers must handle getting no client for a given
     * PayContext.
     */
    fun getGlobalPayClient(payContext: PayContext): KmmGlobalPayClient?

    suspend fun getSelectedWorkspaceId():String

    suspend fun getBlock(id: String): Block?

    suspend fun getAppIconDrawable(id: String, appIconType: AppIconType): Drawable?
}
