@file:JvmName("AppNavControllerKt")

package com.next.space.kmmui.navigation

import androidx.compose.runtime.Composable
import com.next.space.kmm.common.AppUiContext
import com.next.space.kmm.navigation.ShowPageType
import com.next.space.kmmui.common.ProvideAppCompositionLocals

/**
 * 显示 Compose 页面
 * @param appUiContext app ui context, 提供上下文信息(context或lifecycleOwner)
 * @param pageType 页面类型。默认为表单页面。
 * @param inheritNavController 是否继承导航控制器。默认为 false.
 * @param content 要显示的 Compose 内容
 */
fun showComposePage(
    appUiContext: AppUiContext? = null,
    pageType: ShowPageType = ShowPageType.FORM_SHEET,
    inheritNavController: Boolean = false,
    content: @Composable () -> Unit,
) {
    // Every page is wrapped in ProvideAppCompositionLocals, so content can read the app's
    // composition locals whichever platform path shows it.
    showComposePagePlatform(appUiContext, pageType, inheritNavController) {
        ProvideAppCompositionLocals {
            content()
        }
    }
}
