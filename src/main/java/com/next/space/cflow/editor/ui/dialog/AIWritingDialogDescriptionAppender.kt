package com.next.space.cflow.editor.ui.dialog

import android.project.com.editor_provider.model.toTitle
import android.project.com.editor_provider.toSegmentList
import com.next.space.block.model.SegmentDTO
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.block.toOpListResult
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Writes AI content into the description of the note with this tableId.
 */
internal class AIWritingDialogDescriptionAppender(
    private val tableId: String
): Function<String, ObservableSource<out OpListResult<Unit>>> {
    /**
     * An empty description is replaced by the content. Otherwise the existing segments are kept
     * and the content is appended, for example "A" plus "B" gives segments A then B.
     */
    override fun apply(content: String): ObservableSource<out OpListResult<Unit>> {
        return BlockRepository.getNoteInDb(tableId)
            // 描述为空时直接用内容，否则追加到原描述之后
            .map { tableBlock ->
                if (tableBlock.data?.description.toTitle().isEmpty()) content.toSegmentList() else ArrayList<SegmentDTO>()
                    .also { it.addAll(tableBlock.data?.description!!) }
                    .also { it.addAll(content.toSegmentList()) }
            }
            .flatMap { BlockSubmit.changeDescribe(tableId, it) }
            .toOpListResult()
    }
}
