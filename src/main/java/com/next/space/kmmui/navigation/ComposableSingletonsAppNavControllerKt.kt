/*
 * Keeps the composable lambdas for these dialogs and pages as fields of one object. Each lambda is
 * created once, and every caller reuses that same instance.
 */
package com.next.space.kmmui.navigation

import androidx.compose.runtime.Composable
import com.next.space.kmmui.ai.AiRewardInfoDialog
import com.next.space.kmmui.ai.AiUseUpInfoDialog
import com.next.space.kmmui.pay.PagePayCapacityRecommend

/**
 * Shared composable contents used by the app navigation.
 */
internal object ComposableSingletonsAppNavControllerKt {
    val aiUseUpInfoDialogContent: @Composable (() -> Unit) = {
        AiUseUpInfoDialog()
    }

    val aiRewardInfoDialogContent: @Composable (() -> Unit) = {
        AiRewardInfoDialog()
    }

    val payCapacityRecommendContent: @Composable (() -> Unit) = {
        PagePayCapacityRecommend()
    }
}
