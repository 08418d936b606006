/*
 * Android implementation that takes the subscription recommend list Flow from the shared
 * KmmDependenciesProvider instance.
 */
package com.next.space.kmm.business.subscription

import com.next.space.kmm.provider.KmmDependenciesProvider
import kotlinx.coroutines.flow.Flow

internal fun getRecommendTableListPlatform(): Flow<List<SubscriptionRecommend>> =
    KmmDependenciesProvider.getInstance().getRecommendTableListPlatform()
