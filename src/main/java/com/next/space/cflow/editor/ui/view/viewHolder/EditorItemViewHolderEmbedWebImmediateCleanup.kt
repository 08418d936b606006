package com.next.space.cflow.editor.ui.view.viewHolder

import com.next.space.cflow.editor.databinding.AdapterBlockTypeEmbedWebBinding
import kotlinx.coroutines.CoroutineScope

class EditorItemViewHolderEmbedWebImmediateCleanup(
	private val holder: EditorItemViewHolderEmbedWeb,
	private val bind: AdapterBlockTypeEmbedWebBinding,
) : suspend (CoroutineScope) -> Unit {
	override suspend fun invoke(scope: CoroutineScope) {
		// Leaves fullscreen first so no custom view outlives the page, then blanks the WebView to
		// stop its content.
		holder.webViewScreenFullScreenHelper?.onHideCustomView()
		bind.webView.loadData("", null, null)
	}
}
