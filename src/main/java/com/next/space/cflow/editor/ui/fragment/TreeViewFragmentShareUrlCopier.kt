package com.next.space.cflow.editor.ui.fragment

import android.project.com.editor_provider.model.getShareUrl
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.resources.R
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.view.utils.SystemUtils
import io.reactivex.rxjava3.functions.Consumer

/**
 * Copies the block's share URL for the given space to the clipboard and shows a toast.
 */
internal class TreeViewFragmentShareUrlCopier(
    private val blockDTO: BlockDTO,
    private val treeViewFragment: TreeViewFragment,
) : Consumer<BlockDTO> {
    override fun accept(space: BlockDTO) {
        // A null or empty uuid gives no URL, and then nothing is copied and no toast is shown.
        val url = blockDTO.uuid
            ?.takeIf { it.isNotEmpty() }
            ?.let { blockId ->
                blockId.getShareUrl(false, space.domain)
            }
        url?.let {
            // The toast comes after the copy and only when a URL exists.
            SystemUtils.copyTextToClipboard(it)
            ToastUtils.showToast(treeViewFragment.getString(R.string.clipboard_url_copied))
        }
    }
}
