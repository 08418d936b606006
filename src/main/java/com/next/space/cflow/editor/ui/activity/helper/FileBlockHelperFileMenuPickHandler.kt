/*
 * Handles an item picked from a bottom-sheet menu. It dismisses the sheet first, allowing state
 * loss, then passes the item, block and file-block flag to FileBlockHelper.menuClick.
 */
package com.next.space.cflow.editor.ui.activity.helper


import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.block.model.BlockDTO
import com.zenrorel.view.model.ItemMenu

import io.reactivex.rxjava3.functions.Consumer

class FileBlockHelperFileMenuPickHandler(val blockDTO: BlockDTO, val isFileBlock: Boolean) :
    Consumer<Pair<BottomSheetDialogFragment, ItemMenu<String>>> {
    override fun accept(t: Pair<BottomSheetDialogFragment, ItemMenu<String>>) {
        t.first.dismissAllowingStateLoss()
        FileBlockHelper.menuClick(t.second, blockDTO, isFileBlock)
    }
}
