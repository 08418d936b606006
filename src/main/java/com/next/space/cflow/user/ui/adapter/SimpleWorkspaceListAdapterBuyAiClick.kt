/*
 * Click handler for a workspace list item that opens the AI payment screen for that workspace,
 * tagging the purchase source as FILE and navigating from the item's root view.
 */
package com.next.space.cflow.user.ui.adapter

import android.view.View
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.user.pay.statistics.PayFrom
import com.next.space.cflow.user.databinding.AdapterItemWorkspaceBinding
import com.next.space.kmm.common.AppUiContext
import com.next.space.kmm.navigation.NavDestination
import com.next.space.kmmui.navigation.AppNavController
import io.reactivex.rxjava3.functions.Consumer

internal class SimpleWorkspaceListAdapterBuyAiClick(
    private val space: BlockDTO,
    private val binding: AdapterItemWorkspaceBinding
) : Consumer<View> {
    override fun accept(it: View) {
        // ai编辑处理
        val destination = NavDestination.PaymentAI(PayFrom.FILE.value, space.uuid ?: "")
        AppNavController.navigateTo(destination, AppUiContext(binding.root))
    }
}
