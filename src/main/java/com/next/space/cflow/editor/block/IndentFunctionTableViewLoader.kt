/*
 * FlatMap step that looks up the stored table for the first block's uuid. It then turns each
 * TableVO that lookup emits into a box, table block and page block triple through
 * TableVoToTripleSource.
 */
package com.next.space.cflow.editor.block

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.table.repo.TableRepository

import io.objectbox.Box
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * 加载table数据，有 or没有
 */
internal object IndentFunctionTableViewLoader :
    Function<Pair<BlockDTO, BlockDTO>, ObservableSource<out Triple<Box<BlockDTO>, BlockDTO, BlockDTO>>> {
    override fun apply(it: Pair<BlockDTO, BlockDTO>): ObservableSource<out Triple<Box<BlockDTO>, BlockDTO, BlockDTO>> {
        // A null uuid is passed to the lookup as an empty string rather than failing.
        val (firstBlock, pageBlock) = it
        // 需要关联 tableVo 切换
        return TableRepository.getTableInDb(firstBlock.uuid.orEmpty())
            .flatMap(TableVoToTripleSource(pageBlock))

    }
}
