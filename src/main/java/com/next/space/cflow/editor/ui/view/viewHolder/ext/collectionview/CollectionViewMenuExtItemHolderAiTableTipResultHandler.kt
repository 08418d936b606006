package com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.next.space.cflow.common.SpConfig
import com.next.space.cflow.editor.ui.dialog.AIWritingDialog
import com.next.space.cflow.table.model.TableVO
import io.reactivex.rxjava3.functions.Consumer

/**
 * Result of the tip shown before AI on a table: a checked "don't show again" turns the tip off;
 * then the AI writing dialog opens for the table block.
 */
internal class CollectionViewMenuExtItemHolderAiTableTipResultHandler(
    private val holder: CollectionViewMenuExtItemHolder,
    private val tableVo: TableVO,
    private val fragmentManager: FragmentManager,
) : Consumer<Pair<DialogFragment, Boolean>> {
    override fun accept(result: Pair<DialogFragment, Boolean>) {
        if (result.second) {
            SpConfig.aiTableTip = false
        }
        AIWritingDialog.newInstance(
            holder.adapter.pageId,
            arrayListOf(tableVo.tableBlock.uuid ?: ""),
            true
        ).show(fragmentManager, "aiProcessDialog")
    }
}
