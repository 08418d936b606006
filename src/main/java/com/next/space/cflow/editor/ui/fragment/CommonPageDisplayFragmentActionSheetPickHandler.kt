package com.next.space.cflow.editor.ui.fragment

import kotlin.Pair
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.editor.ui.operation.EditorOperation
import com.zenrorel.view.model.ItemMenu
import io.reactivex.rxjava3.functions.Consumer

internal class CommonPageDisplayFragmentActionSheetPickHandler(
    private val pageBlock: BlockDTO,
) : Consumer<Pair<BottomSheetDialogFragment, ItemMenu<String>>> {
    /**
     * The sheet is dismissed whatever item was chosen; allowing state loss keeps it from throwing
     * after state is saved.
     */
    override fun accept(it: Pair<BottomSheetDialogFragment, ItemMenu<String>>) {
        it.first.dismissAllowingStateLoss()
        // Only the copy-link item copies the page URL; other items just close the sheet.
        if (it.second == ActionSheetDialogFragment.MENU_COPY_PAGE_LINK) {
            EditorOperation.copyPageUrl(pageBlock)
        }
    }
}
