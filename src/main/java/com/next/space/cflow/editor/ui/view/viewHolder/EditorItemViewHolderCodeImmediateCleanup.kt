package com.next.space.cflow.editor.ui.view.viewHolder

import com.next.space.cflow.editor.databinding.AdapterBlockTypeCodeBinding
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body that destroys the code view unconditionally when run.
 */
class EditorItemViewHolderCodeImmediateCleanup(
    private val binding: AdapterBlockTypeCodeBinding
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        binding.codemirror.onDestroy()
    }
}
