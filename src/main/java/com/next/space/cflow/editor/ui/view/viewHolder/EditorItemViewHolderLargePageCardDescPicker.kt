package com.next.space.cflow.editor.ui.view.viewHolder

import android.project.com.editor_provider.model.toTitle
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.utils.isTextKind
import io.reactivex.rxjava3.functions.Function

internal object EditorItemViewHolderLargePageCardDescPicker : Function<Pair<BlockDTO?, List<BlockDTO>>, String> {
    override fun apply(data: Pair<BlockDTO?, List<BlockDTO>>): String {
        // Uses the first text-kind child whose title text is non-empty; returns "" when none
        // qualifies or the list is empty.
        return data.second.firstOrNull {
            it.type?.isTextKind == true && !it.data?.segments?.toTitle().isNullOrEmpty()
        }?.data?.segments?.toTitle() ?: ""
    }

}
