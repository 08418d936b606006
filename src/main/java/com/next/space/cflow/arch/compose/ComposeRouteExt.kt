/*
 * Extension entry points on any LifecycleOwner that forward to the ComposeRouter service. A page
 * class is wrapped, together with its route type, sheet style, transition and extra, into a
 * RouteComposePageInfo keyed by the class name. Popups pass a composable lambda straight through.
 */
package com.next.space.cflow.arch.compose

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.lifecycle.LifecycleOwner
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.arch.navcontroll.NavTransitionType
import com.zenrorel.arch.fragment.navigation.INavigationController

/**
 * Bundle key under which the page info is stored in fragment arguments and in activity extras.
 */
const val RouteComposeArgKeyPageInfo = "ComposePageInfo"

/**
 * 基于IComposePage页面跳转到一个新的Compose页面容器
 * (如果有已知的parentNavController，则使用parentNavController来执行跳转动画)
 */
fun <T : IComposePage> LifecycleOwner.routeComposePage(
    pageClass: Class<T>,
    type: ComposeRouteType,
    sheetStyle: SheetStyle? = null,
    transitionType: NavTransitionType? = null,
    extra: Bundle = Bundle(),
    parentINavigationController: INavigationController? = null
) {
    // Uses the class's fully qualified name, which IComposePage.create later loads by reflection.
    routeComposePage(RouteComposePageInfo(pageClass.name, type, sheetStyle, transitionType, extra), parentINavigationController)
}

/**
 * 跳转到指定的页面 (如果有已知的parentNavController，则使用parentNavController来执行跳转动画)
 */
fun LifecycleOwner.routeComposePage(
    newPageInfo: RouteComposePageInfo,
    parentINavigationController: INavigationController? = null
) {
    ComposeRouter.getInstance().routeComposeByPageInfo(this, newPageInfo, parentINavigationController)
}

/**
 * 直接显示传入的view内容
 */
fun LifecycleOwner.showPopup(
    sheetStyle: SheetStyle? = null,
    tag: String? = null,
    content: @Composable () -> Unit
) {
    ComposeRouter.getInstance().showPopup(this, sheetStyle, tag, content)
}
