package com.next.space.cflow.editor.ui.view.viewHolder

import android.project.com.editor_provider.model.toTitle
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.utils.isTextKind
import io.reactivex.rxjava3.functions.Function

/**
 * Returns the first non-empty title from a text-kind block, or "" when none exists.
 */
internal object EditorItemViewHolderSmallPageCardDescPicker : Function<Pair<BlockDTO?, List<BlockDTO>>, String> {
    override fun apply(pair: Pair<BlockDTO?, List<BlockDTO>>): String {
        val (_, list) = pair

        // toTitle runs twice, once to test the title and once to return it.
        return list.find { it.type?.isTextKind == true && it.data?.segments?.toTitle().isNullOrEmpty().not() }?.data?.segments?.toTitle()
            ?: ""
    }

}
