/*
 * Declares the Compose routing service and fetches its implementation through DRouter's service
 * lookup. Callers go through getInstance rather than constructing an implementation.
 */
package com.next.space.cflow.arch.compose

import androidx.compose.runtime.Composable
import androidx.lifecycle.LifecycleOwner
import com.didi.drouter.api.DRouter
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.zenrorel.arch.fragment.navigation.INavigationController

interface ComposeRouter {

    /**
     * newPageInfo carries the page class name, route type and options that decide how the page is
     * opened.
     */
    fun routeComposeByPageInfo(
        lifecycleOwner: LifecycleOwner,
        newPageInfo: RouteComposePageInfo,
        parentINavigationController: INavigationController? = null
    )

    fun routeComposeContent(
        lifecycleOwner: LifecycleOwner,
        sheetStyle: SheetStyle?,
        parentINavigationController: INavigationController? = null,
        tag: String? = null,
        content: @Composable () -> Unit
    )

    fun showPopup(
        lifecycleOwner: LifecycleOwner,
        sheetStyle: SheetStyle?,
        tag: String? = null,
        content: @Composable () -> Unit
    )

    companion object {

        /**
         * 获取 ComposeRouter
         */
        fun getInstance(): ComposeRouter {
            // The !! throws if no implementation is registered for ComposeRouter with DRouter.
            return DRouter.build(ComposeRouter::class.java).getService()!!
        }

    }

}
