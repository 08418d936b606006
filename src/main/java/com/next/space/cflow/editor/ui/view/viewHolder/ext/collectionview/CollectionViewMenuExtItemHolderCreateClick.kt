/*
 * Handles the create action in the collection view menu by branching on the view type. Form views
 * open TablePropertyEditDialog on the parent's fragment manager. Every other type creates a table
 * row and posts an open-page event for it.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview

import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.OpenPageEvent
import android.view.View
import com.next.space.block.model.table.ViewType
import com.next.space.cflow.arch.activity.associateLifecycleOwner
import com.next.space.cflow.arch.activity.fragmentManager
import com.next.space.cflow.table.model.TableVO
import com.next.space.cflow.table.repo.TableRepository
import com.next.space.cflow.table.ui.dialog.TablePropertyEditDialog
import com.zenrorel.bus.RxBus
import io.reactivex.rxjava3.functions.Consumer

internal class CollectionViewMenuExtItemHolderCreateClick(
    private val tableVO: TableVO,
    private val holder: CollectionViewMenuExtItemHolder,
    private val item: BlockResponse
) : Consumer<View> {

    override fun accept(it: View) {
        val viewType = tableVO.collectionView.type
        // Form views return from this branch without creating any row.
        if (viewType == ViewType.FORM) {
            val tablePropertyEditDialog = TablePropertyEditDialog(null, tableVO)
            val lifecycleOwner = holder.parent.associateLifecycleOwner
            val fragmentManager = lifecycleOwner!!.fragmentManager
            tablePropertyEditDialog.show(fragmentManager!!, null)
            return
        }
        // This is the first pageSort id, or null when pageSort is null or empty. It is passed to
        // createTableRow as its second argument.
        val rowId = tableVO.collectionView.pageSort?.firstOrNull()
        val blockUuid = item.block.uuid
        // A null block uuid is passed as an empty string. Whatever createTableRow emits is wrapped
        // in OpenPageEvent and posted on RxBus.
        TableRepository.createTableRow(blockUuid ?: "", rowId)
            .subscribe {
                val event = OpenPageEvent(it)
                RxBus.postEvent(event)
            }
    }
}
