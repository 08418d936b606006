/*
 * Hosts Compose content in a fragment. The content is either a lambda passed to the constructor,
 * or an IComposePage created by reflection from the page name in the RouteComposePageInfo argument
 * and rendered with that info's extra bundle.
 */
package com.next.space.cflow.arch.compose

import android.os.Bundle
import androidx.compose.runtime.Composable
import com.zenrorel.application.activity.bindExtra

/**
 * 支持setContent来在Fragment里面放内容，也支持通过IComposePage把对应的页面内容放到Fragment里面
 */
class ComposeProxyFragment(var content: (@Composable () -> Unit)? = null) : BaseComposeFragment() {

    private lateinit var page: IComposePage

    private val pageInfo by bindExtra<RouteComposePageInfo?>(RouteComposeArgKeyPageInfo)

    /**
     * The page is created when the arguments are assigned, as ComposeRouterImpl does before it
     * shows the fragment.
     */
    override fun setArguments(bundle: Bundle?) {
        super.setArguments(bundle)
        pageInfo?.let {
            it.pageName?.let { name ->
                page = IComposePage.create(name)
            }
        }
    }

    @Composable
    override fun composeContent() {
        content?.invoke() ?: run {
            pageInfo?.let {
                page.content(it.extra)
            }
        }
    }

}
