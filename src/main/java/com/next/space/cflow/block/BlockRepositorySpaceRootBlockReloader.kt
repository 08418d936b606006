package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.editor.bean.UserSharedPagesWithRecordMap
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * The root's records were stored while the response was read; the space block is read back from
 * the database so that it reflects them.
 */
internal class BlockRepositorySpaceRootBlockReloader(private val querySpaceId: String) :
    Function<UserSharedPagesWithRecordMap, ObservableSource<out BlockDTO>> {
    override fun apply(root: UserSharedPagesWithRecordMap): ObservableSource<out BlockDTO> =
        BlockRepository.getNoteInDb(querySpaceId)
}
