/*
 * Handles a choice from the item action sheet. The sheet is always dismissed first. The handler
 * then copies the item's page link, or asks the fragment to subscribe to or unsubscribe from the
 * item's page by uuid. Any other menu entry only closes the sheet.
 */
package com.next.space.cflow.subscribe.ui.fragment

import kotlin.Pair
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.editor.ui.fragment.ActionSheetDialogFragment
import com.next.space.cflow.editor.ui.operation.EditorOperation
import com.zenrorel.view.model.ItemMenu
import io.reactivex.rxjava3.functions.Consumer

internal class SubscriptionFragmentItemMenuHandler(
    private val item: BlockDTO?,
    private val fragment: SubscriptionFragment,
) : Consumer<Pair<BottomSheetDialogFragment, ItemMenu<String>>> {

    override fun accept(it: Pair<BottomSheetDialogFragment, ItemMenu<String>>) {
        // Dismissing while allowing state loss avoids an IllegalStateException if the host has
        // already saved its state.
        it.first.dismissAllowingStateLoss()
        when (it.second) {
            ActionSheetDialogFragment.MENU_COPY_PAGE_LINK -> {
                EditorOperation.copyPageUrl(item!!)
            }

            ActionSheetDialogFragment.SUBSCRIPTION -> {
                // A null uuid is passed on as an empty string. The item must be non-null, or the
                // !! throws.
                fragment.subscribe(true, item!!.uuid ?: "")
            }

            ActionSheetDialogFragment.UNSUBSCRIBE -> {
                fragment.subscribe(false, item!!.uuid ?: "")
            }
        }
    }
}
