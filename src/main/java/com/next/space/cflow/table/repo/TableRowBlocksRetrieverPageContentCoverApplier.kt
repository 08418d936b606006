package com.next.space.cflow.table.repo

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.BoardCoverType
import com.next.space.block.model.table.CollectionViewDTO
import com.next.space.block.model.table.ViewType
import com.next.space.cflow.editor.utils.toObservable
import com.next.space.cflow.table.ui.base.getCurrentCoverType

import io.objectbox.Box
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class TableRowBlocksRetrieverPageContentCoverApplier(
    private val currentView: CollectionViewDTO,
    private val box: Box<BlockDTO>
) : Function<BlockDTO, ObservableSource<out BlockDTO>> {
    override fun apply(it: BlockDTO): ObservableSource<out BlockDTO> {
        // Page-content covers apply only to board and gallery views; every other row passes
        // through unchanged as a single-item observable.
        return if ((currentView.type == ViewType.BOARD || currentView.type == ViewType.GALLERY) &&
            currentView.getCurrentCoverType() == BoardCoverType.PAGE_CONTENT
        ) {
            RowPageContentCoverHandler(box).apply(it)
        } else {
            it.toObservable()
        }
    }
}
