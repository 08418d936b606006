package com.next.space.kmmui.navigation

import androidx.compose.runtime.Composable
import com.next.space.kmm.navigation.ShowPageType

/**
 * 应用导航器接口。
 * 定义了页面导航的基本操作，包括打开新页面、弹出对话框和关闭当前页面。
 */
interface AppNavigator {
    /**
     * 打开一个新的页面。
     */
    fun navigate(pageType: ShowPageType, content: @Composable () -> Unit)

    /**
     * 返回上一个页面。
     */
    fun navigateUp()

    /**
     * 弹出一个对话框或底部弹出窗口。
     */
    fun showPopup(pageType: ShowPageType, content: @Composable () -> Unit)

    /**
     * 结束当前导航页面。
     * @param animate 是否执行动画效果，默认为 true
     */
    fun finishNavigation(animate: Boolean = true)
}
