/*
 * Maps each NavDestination to an action. The native layer gets the first chance to handle it;
 * otherwise each destination type opens a Compose page through showComposePage, shows a page by
 * id, plays a reward ad, or shows a toast. Several branches run in coroutines on appGlobalScope
 * with the Main dispatcher, so navigateTo returns before their page appears.
 */
package com.next.space.kmmui.navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.next.space.kmm.ad.TencentAdManager
import com.next.space.kmm.ad.getInstance
import com.next.space.kmm.base.appGlobalScope
import com.next.space.kmm.base.launchWithCatchError
import com.next.space.kmm.base.toast
import com.next.space.kmm.common.AppUiContext
import com.next.space.kmm.common.KmmApp
import com.next.space.kmm.common.getBlock
import com.next.space.kmm.common.getPlatformString
import com.next.space.kmm.common.getSelectedWorkspaceId
import com.next.space.kmm.navigation.NavDestination
import com.next.space.kmm.navigation.ShowPageType
import com.next.space.kmm.navigation.navNativeDestination
import com.next.space.kmm.navigation.showPageWithId
import com.next.space.kmmui.ai.AiUseUpInfoDialog
import com.next.space.kmmui.pay.PagePay
import com.next.space.kmmui.pay.PagePayCapacityRecommend
import kotlinx.coroutines.Dispatchers
import next.space.kmm.resource.SharedRes

/**
 * 统一导航控制器
 */
object AppNavController {

    /**
     * 导航到指定目标
     *
     * @param destination 目标导航对象
     */
    fun navigateTo(destination: NavDestination) {
        // A null context is passed both to the native layer and to any branch that forwards it.
        navigateTo(destination, null)
    }

    fun navigateTo(destination: NavDestination, appUiContext: AppUiContext?) {
        // 首先，尝试让原生层处理导航，如果原生层处理了，就无需KMM层再处理。
        val nativeHandled = navNativeDestination(destination, appUiContext)
        // When the native layer reports it handled the destination, none of the branches below
        // run.
        if (nativeHandled) {
            return
        }

        when (destination) {
            is NavDestination.Payment -> {
                appGlobalScope.launchWithCatchError(Dispatchers.Main) {
                    // A null or empty spaceId both fall back to the selected workspace: ""
                    // resolves to getSelectedWorkspaceId(), while "abc" stays "abc".
                    val spaceId = (destination.spaceId ?: "")
                        .takeIf { it.isNotEmpty() }
                        ?: getSelectedWorkspaceId()

                    // Goes back through navigateTo with the resolved id, so the native layer gets
                    // a chance to handle the Upgrade destination too.
                    if (!KmmApp.isPrepare()) {
                        //未准备好，则跳转到升级页面
                        navigateTo(NavDestination.Upgrade(spaceId), appUiContext)
                        return@launchWithCatchError
                    }
                    // If the block or its spaceType is null, nothing is shown and no message
                    // appears.
                    getBlock(spaceId)?.run {
                        // A team space that is not free gets a toast and stops here; personal
                        // spaces and free team spaces go on to the pay page.
                        spaceType?.let { spaceInfo ->
                            if (spaceInfo.isTeam() && !spaceInfo.isFree()) {
                                toast(SharedRes.strings.upgrade_space_not_support_tip.getPlatformString())
                                return@launchWithCatchError
                            }
                            // No appUiContext is forwarded, so the page opens on the top fragment
                            // activity even when the caller supplied a context.
                            showComposePage(
                                pageType = ShowPageType.FORM_SHEET_PAGE
                            ) {
                                // Passes the resolved spaceId used for the checks above.
                                PagePay(spaceId)
                            }
                        }
                    }
                }
            }

            //显示支付页面
            is NavDestination.PaymentAI -> {
                showComposePage(
                    pageType = ShowPageType.FORM_SHEET_PAGE
                ) {
                    // Unlike Payment, the spaceId is used as given, with no fallback and no
                    // preparedness check.
                    PagePay(destination.spaceId, startAi = true)
                }
            }

            is NavDestination.Page -> {
                //显示页面
                showPageWithId(destination.pageId)
            }

            is NavDestination.AiUseUp -> {
                showComposePage(
                    pageType = ShowPageType.BOTTOM_SHEET
                ) {
                    AiUseUpInfoDialog()
                }
            }

            is NavDestination.VideoReward -> {
                // If there is no ad manager instance or no video reward, the call does nothing.
                TencentAdManager.getInstance()?.getVideoReward()?.let {
                    appGlobalScope.launchWithCatchError(Dispatchers.Main) {
                        it.showAd()
                        // Uses the context carried by the destination, not the appUiContext
                        // parameter.
                        showComposePage(
                            appUiContext = destination.context,
                            pageType = ShowPageType.FORM_DIALOG
                        ) {
                            Box(modifier = Modifier.fillMaxSize().background(Color.Red))
                        }
                    }
                }
            }

            is NavDestination.PayCapacityRecommend -> {
                // The caller's appUiContext is forwarded here, unlike the payment branches.
                appGlobalScope.launchWithCatchError(Dispatchers.Main) {
                    showComposePage(
                        appUiContext = appUiContext,
                        pageType = ShowPageType.FORM_SHEET
                    ) {
                        PagePayCapacityRecommend()
                    }
                }
            }

            else -> {
                // Any destination with no branch above and no native handling only shows its
                // toString in a toast.
                toast("Unknown destination: $destination")
            }
        }
    }
}
