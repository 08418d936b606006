package com.next.space.cflow.table.repo

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.CollectionViewDTO

import io.objectbox.Box
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class TableRepositoryViewChangeObserver(private val viewUuid: String) :
    Function<Box<BlockDTO>, ObservableSource<out CollectionViewDTO>> {
    /**
     * Streams the view with viewUuid from the given box, as observeTableView supplies it.
     */
    override fun apply(it: Box<BlockDTO>): ObservableSource<out CollectionViewDTO> =
        TableRepository.observeTableView(it, viewUuid)
}
