package com.next.space.cflow.editor.ui.view.viewHolder

import android.project.com.editor_provider.model.toTitle

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.utils.isTextKind

import io.reactivex.rxjava3.functions.Function

import kotlin.Pair

internal object EditorItemViewHolderPageDescPicker : Function<Pair<BlockDTO?, List<BlockDTO>>, String> {
    /**
     * Returns an empty string, not null, when no child text block has a non-empty title.
     */
    override fun apply(pair: Pair<BlockDTO?, List<BlockDTO>>): String {
        // first text block whose title is not empty
        val descBlock = pair.second.firstOrNull { block ->
            block.type?.isTextKind == true && !block.data?.segments?.toTitle().isNullOrEmpty()
        }
        return descBlock?.data?.segments?.toTitle() ?: ""
    }
}
