package com.next.space.cflow.editor.ui.fragment

import android.project.com.editor_provider.EditorProvider
import android.view.Gravity
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.model.TransactionResult
import com.next.space.cflow.resources.R
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.utils.ToastUtils
import io.reactivex.rxjava3.functions.Consumer
import kotlin.Unit

/**
 * Runs after the delete transaction succeeds; when isCopy is set, the block is also placed on the
 * clipboard.
 */
internal class TreeViewFragmentDeletedBlockCopier(
    private val isCopy: Boolean,
    private val blockDTO: BlockDTO
) : Consumer<TransactionResult<Unit>> {
    override fun accept(it: TransactionResult<Unit>) {
        // Copying happens only after the transaction succeeds, so a failed delete never changes
        // the clipboard or shows the copied toast.
        if (isCopy) {
            EditorProvider.getInstance()
                .copyBlockListToClipboard(XXF.getApplication(), listOf(blockDTO))
            ToastUtils.showToast(
                getApplicationContext().getString(R.string.baseeditorblockviewholder_kt_str_6),
                ToastUtils.ToastType.NORMAL,
                Gravity.CENTER
            )
        }
    }
}
