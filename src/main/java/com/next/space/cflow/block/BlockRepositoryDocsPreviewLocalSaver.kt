package com.next.space.cflow.block

import com.next.space.block.model.DocInfoDTO
import com.next.space.cflow.editor.ui.repo.EditorRepository
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Stores the fetched doc locally, then passes the original doc on once the save emits.
 */
internal class BlockRepositoryDocsPreviewLocalSaver(private val startTime: Long) :
    Function<DocInfoDTO, ObservableSource<out DocInfoDTO>> {
    @Throws(Throwable::class)
    override fun apply(doc: DocInfoDTO): ObservableSource<out DocInfoDTO> {
        return EditorRepository.saveDocToLocal(doc, startTime).map { doc }
    }
}
