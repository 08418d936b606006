package com.next.space.cflow.table.ui.dialog

import kotlin.Pair
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.collectionschema.IRelation
import com.next.space.cflow.block.BlockRepository
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

class FilterPropertyDialogTargetRowsPickerOpener(
    private val schema: IRelation,
    private val holder: FilterPropertyDialog.RelationMenuHolder,
    private val dialog: FilterPropertyDialog
) : Function<BlockDTO, ObservableSource<out Pair<BottomSheetDialogFragment, List<kotlin.Pair<BlockDTO, List<BlockDTO>>>>>> {
    override fun apply(targetTable: BlockDTO): ObservableSource<out Pair<BottomSheetDialogFragment, List<kotlin.Pair<BlockDTO, List<BlockDTO>>>>> {
        // Throws if the relation schema has no collection id.
        val collectionId = schema.collectionId!!
        // Preselects the holder's current rows so the picker opens with the existing selection.
        val dialogEntity = chooseRelationRowDialog(
            collectionId, holder.selectedBlocks, null,
            initialItems = {
                // 当前页面是目标表的模板页时，提供当前页面作为可选行
                val templatePages = targetTable.templatePages
                if (templatePages?.contains(dialog.tableVO.currentBlock.parentId) == true) {
                    // The empty-string fallback is never reached, because contains already matched
                    // a non-null parent id.
                    BlockRepository.getNoteInDb(dialog.tableVO.currentBlock.parentId ?: "")
                        .map { listOf(it) }
                } else {
                    Observable.empty()
                }
            }
        ).apply {
            show(this@FilterPropertyDialogTargetRowsPickerOpener.dialog.childFragmentManager, null)
        }
        // The picker is shown before its result stream is returned, so the caller subscribes after
        // display.
        return dialogEntity.componentObservable
    }
}
