package com.next.space.cflow.editor.ui.view.viewHolder

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.model.TransactionResult
import com.next.space.cflow.resources.R
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.utils.ToastUtils
import android.project.com.editor_provider.EditorProvider
import io.reactivex.rxjava3.functions.Consumer

@Suppress("PrivatePropertyName")
internal class BaseEditorBlockViewHolderDeletedBlockCopier(private val blockDTO: BlockDTO) : Consumer<TransactionResult<Unit>> {
    /**
     * Copies the block to the clipboard only after the delete transaction succeeds, then shows a
     * toast.
     */
    override fun accept(it: TransactionResult<Unit>) {
        EditorProvider.getInstance()
            .copyBlockListToClipboard(XXF.getApplication(), listOf(blockDTO))
        ToastUtils.showToast(getApplicationContext().getString(R.string.baseeditorblockviewholder_kt_str_6), ToastUtils.ToastType.NORMAL, 17)
    }

}
