/*
 * Click handler for a workspace list item that opens the AI order detail screen, using the item's
 * root view as the navigation context.
 */
package com.next.space.cflow.user.ui.adapter

import android.view.View
import com.next.space.cflow.user.databinding.AdapterItemWorkspaceBinding
import com.next.space.kmm.common.AppUiContext
import com.next.space.kmm.navigation.NavDestination
import com.next.space.kmmui.navigation.AppNavController
import io.reactivex.rxjava3.functions.Consumer

internal class SimpleWorkspaceListAdapterAiOrderClick(
    private val binding: AdapterItemWorkspaceBinding
) : Consumer<View> {
    /**
     * The clicked view is ignored; binding.root supplies the context instead.
     */
    override fun accept(it: View) {
        // ai订单处理
        AppNavController.navigateTo(NavDestination.AiOrderDetail, AppUiContext(binding.root))
    }
}
