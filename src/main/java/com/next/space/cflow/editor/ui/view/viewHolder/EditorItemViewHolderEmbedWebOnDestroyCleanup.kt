package com.next.space.cflow.editor.ui.view.viewHolder

import androidx.lifecycle.Lifecycle
import com.next.space.cflow.editor.databinding.AdapterBlockTypeEmbedWebBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitCancellation

class EditorItemViewHolderEmbedWebOnDestroyCleanup(
	private val lifecycle: Lifecycle,
	private val holder: EditorItemViewHolderEmbedWeb,
	private val bind: AdapterBlockTypeEmbedWebBinding,
) : suspend (CoroutineScope) -> Unit {
	/**
	 * Suspends until the scope is cancelled; cleanup runs only if that cancellation came with
	 * lifecycle destruction.
	 */
	override suspend fun invoke(scope: CoroutineScope) {
		try {
			awaitCancellation()
		}finally {
			if(lifecycle.currentState==Lifecycle.State.DESTROYED){
				holder.webViewScreenFullScreenHelper?.onHideCustomView()
				bind.webView.loadData("", null, null)
			}
		}
	}
}
