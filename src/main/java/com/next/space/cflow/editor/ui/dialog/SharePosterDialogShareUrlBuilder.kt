package com.next.space.cflow.editor.ui.dialog

import android.project.com.editor_provider.model.getShareUrl
import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.Function

internal class SharePosterDialogShareUrlBuilder(
    private val dialog: SharePosterDialog
) : Function<BlockDTO, String> {
    override fun apply(it: BlockDTO): String {
        // The link comes from the dialog's page id and the emitted block's domain. No other block
        // field is used.
        return dialog.pageId.getShareUrl(
            true,
            it.domain
        )
    }
}
