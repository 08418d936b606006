package com.next.space.cflow.editor.ui.fragment

import android.project.com.editor_provider.tree.NodeModel
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.ReferenceType
import com.next.space.cflow.block.model.TransactionResult
import com.next.space.cflow.editor.ui.activity.helper.FileBlockHelper
import io.reactivex.rxjava3.functions.Consumer

/**
 * Opens the file select dialog for the created block (images only when the reference
 * type is an image) and adds the block as a child of the parent node.
 */
internal class TreeViewFragmentFileBlockCreatedHandler(
    private val referenceType: ReferenceType,
    private val treeViewFragment: TreeViewFragment,
    private val parentNode: NodeModel<*>?,
) : Consumer<TransactionResult<BlockDTO>> {
    override fun accept(transactionResult: TransactionResult<BlockDTO>) {
        // The file picker opens for the block the transaction returned. Passing true limits the
        // picker to images.
        FileBlockHelper.showFileSelectDialog(
            transactionResult.t,
            referenceType === ReferenceType.Image,
        )
        // The created block is added to the tree right away, before any file is picked. The cast
        // assumes parentNode holds a BlockDTO.
        treeViewFragment.addChildNodes(
            transactionResult.t,
            parentNode as NodeModel<BlockDTO>,
            false,
        )
    }
}
