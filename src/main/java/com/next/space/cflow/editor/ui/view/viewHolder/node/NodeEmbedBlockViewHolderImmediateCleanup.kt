package com.next.space.cflow.editor.ui.view.viewHolder.node

import com.next.space.cflow.editor.databinding.NodeEmbedBlockItemBinding
import kotlinx.coroutines.CoroutineScope

// Clears the web view content when run on destroy
class NodeEmbedBlockViewHolderImmediateCleanup(
    private val binding: NodeEmbedBlockItemBinding
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Loading empty data drops the current page so that it stops running after destroy.
        binding.webView.loadData("", null, null)
    }
}
