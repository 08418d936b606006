package com.next.space.cflow.editor.ui.view.viewHolder

import android.project.com.editor_provider.EditorProvider
import android.project.com.editor_provider.model.BlockResponse
import android.view.View
import com.next.space.cflow.resources.R
import com.zenrorel.arch.XXF
import com.zenrorel.arch.utils.ToastUtils
import io.reactivex.rxjava3.functions.Consumer

/**
 * Click handler that copies this single block to the clipboard and shows a confirmation toast.
 */
internal class EditorItemViewHolderCodeCopyClick(
    private val itemData: BlockResponse,
) : Consumer<View> {
    override fun accept(t: View) {
        val provider =
            EditorProvider.instance
        // The application context is used, so the copy does not depend on the clicked view's
        // context.
        provider.copyBlockListToClipboard(
            XXF.getApplication(),
            listOf(itemData.block)
        )
        ToastUtils.showToast(R.string.copied_to_clipboard, ToastUtils.ToastType.NORMAL)
    }
}
