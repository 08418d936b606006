package com.next.space.cflow.editor.permission

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.editor.ui.dialog.SharePageBitmapDialog
import io.reactivex.rxjava3.functions.Consumer

/**
 * Opens the long-image share of the whole page (the picture of a mind map) and closes the share
 * panel, as the poster entry does.
 */
internal class ShareItemFragmentLongImageOpener(private val fragment: ShareItemFragment) : Consumer<BlockDTO> {
    override fun accept(block: BlockDTO) {
        SharePageBitmapDialog.newInstance(block.uuid ?: "")
            .show(fragment.requireActivity().supportFragmentManager, SharePageBitmapDialog::class.java.name)
        fragment.setComponentResult(Unit)
    }
}
