package com.next.space.cflow.editor.ui.fragment

import android.project.com.editor_provider.tree.NodeModel
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.ReferenceType
import com.next.space.cflow.block.model.TransactionResult
import com.next.space.cflow.editor.ui.activity.helper.FileBlockHelper
import io.reactivex.rxjava3.functions.Consumer

/**
 * Success handler for a created file block: opens the file picker for the new block, then inserts
 * it under parentNode in the tree.
 */
internal class TreeViewFragmentFileBlockCreatedHandlerDuplicate(
    private val referenceType: ReferenceType,
    private val fragment: TreeViewFragment,
    private val parentNode: NodeModel<*>?
) : Consumer<TransactionResult<BlockDTO>> {
    override fun accept(it: TransactionResult<BlockDTO>) {
        FileBlockHelper.showFileSelectDialog(it.t, referenceType == ReferenceType.Image)
        // The unchecked cast assumes parentNode holds BlockDTO; a null parentNode fails here after
        // the dialog has already been shown.
        fragment.addChildNodes(it.t, parentNode as NodeModel<BlockDTO>, false)
    }
}
