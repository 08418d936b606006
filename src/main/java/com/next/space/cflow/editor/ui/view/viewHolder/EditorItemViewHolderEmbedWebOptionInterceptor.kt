package com.next.space.cflow.editor.ui.view.viewHolder

import android.project.com.editor_provider.model.BlockOptionEntry
import android.project.com.editor_provider.model.BlockSheetOption
import com.next.space.cflow.editor.ui.fragment.BlockSheetOptionDialog
import com.next.space.cflow.editor.ui.fragment.DialogOptionInterceptor

class EditorItemViewHolderEmbedWebOptionInterceptor internal constructor(private val notEmpty: Boolean) :
	DialogOptionInterceptor {
	override fun onInterceptOptions(
		dialog: BlockSheetOptionDialog,
		options: MutableList<BlockOptionEntry>,
	) {
		// With an empty link, copy link and caption are removed; background is always removed,
		// everything else kept.
		options.retainAll {
			when (it.option) {
				BlockSheetOption.COPY_LINK -> notEmpty
				BlockSheetOption.BACKGROUND -> false
				BlockSheetOption.ADD_CAPTION -> notEmpty
				else -> true
			}
		}
	}
}
