/*
 * Shows a message's code block in a read-only editor view, with content from the block's text
 * segments and language from its format. It also ties the editor's teardown to the lifecycle owner
 * found through the parent view tree.
 */
package com.next.space.cflow.message.ui.viewholder.block

import android.project.com.editor_provider.model.toTitle
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.message.databinding.MessageLayoutBlockCodeBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch

class MessageCodeViewHolder(
    parent: ViewGroup
) : BaseBlockViewHolder<MessageLayoutBlockCodeBinding>(
    MessageLayoutBlockCodeBinding.inflate(
        parent.layoutInflater,
        parent,
        false
    )
) {

    init {
        binding.codemirror.setReadOnly(true)

        // With no lifecycle owner in the view tree, no teardown is scheduled for the editor.
        val lifecycleOwner = parent.findViewTreeLifecycleOwner()
        lifecycleOwner?.also {
            if (it.lifecycle.currentState == Lifecycle.State.DESTROYED) {
                CoroutineScope(Dispatchers.Main.immediate).launch {
                    binding.codemirror.onDestroy()
                }
            } else {
                // awaitCancellation never returns, so the finally block runs only when the
                // lifecycle scope is cancelled.
                it.lifecycle.coroutineScope.launch {
                    try {
                        awaitCancellation()
                    } finally {
                        if (lifecycleOwner.lifecycle.currentState == Lifecycle.State.DESTROYED) { // 只在真正DESTROYED时释放
                            binding.codemirror.onDestroy()
                        }
                    }
                }
            }
        }
    }

    override fun bindData(item: BlockDTO) {
        setCaptionText(binding.caption, item)
        val segments = item.data?.segments
        binding.codemirror.setContent(segments.toTitle())

        // A block with no data or no language falls back to Plain Text.
        val language = item.data?.format?.language ?: "Plain Text"
        binding.codemirror.setLanguage(language)
    }
}
