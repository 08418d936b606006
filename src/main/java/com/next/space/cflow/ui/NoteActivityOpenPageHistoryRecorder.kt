/*
 * Records a page visit in the open-page history when a block arrives and returns the repository's
 * Long stream.
 */
package com.next.space.cflow.ui

import android.project.com.editor_provider.model.OpenPageEvent
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.OpenPageRepository
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class NoteActivityOpenPageHistoryRecorder(private val openPageEvent: OpenPageEvent) :
    Function<BlockDTO, ObservableSource<out Long>> {
    /**
     * The incoming block is ignored; the history entry always uses the block held by the stored
     * event.
     */
    override fun apply(it: BlockDTO): ObservableSource<out Long> {
        return OpenPageRepository.putHistory(openPageEvent.block)
    }
}
