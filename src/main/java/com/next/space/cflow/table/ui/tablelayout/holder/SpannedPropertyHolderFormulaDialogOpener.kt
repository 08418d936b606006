/*
 * Opens a FormulaInsertDialog for the bound item's property and row with the received block. It is
 * shown through the fragment manager of the lifecycle owner associated with holder.parent. It
 * throws if either that owner or its fragment manager is null.
 */
package com.next.space.cflow.table.ui.tablelayout.holder

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.activity.associateLifecycleOwner
import com.next.space.cflow.arch.activity.fragmentManager
import com.next.space.cflow.table.bean.TableLayoutItem
import com.next.space.cflow.table.ui.dialog.FormulaInsertDialog

import io.reactivex.rxjava3.functions.Consumer

class SpannedPropertyHolderFormulaDialogOpener(
    private val item: TableLayoutItem,
    private val holder: SpannedPropertyHolder
) : Consumer<BlockDTO> {
    override fun accept(it: BlockDTO) {
        FormulaInsertDialog(
            item.propertyId, it, item.rowBlock
        ).show(holder.parent.associateLifecycleOwner!!.fragmentManager!!, "FormulaInsertDialog")
    }
}
