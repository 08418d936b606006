/*
 * FlatMap step that attaches an emitted TableVO to the held page block, then emits the block box
 * from BlockRepository as a triple with that table block and the page block.
 */
package com.next.space.cflow.editor.block

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.table.model.TableVO
import com.next.space.cflow.table.repo.setCollectionViewTableVo

import io.objectbox.Box
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class TableVoToTripleSource(
    private val pageBlock: BlockDTO
) : Function<TableVO, ObservableSource<out Triple<Box<BlockDTO>, BlockDTO, BlockDTO>>> {
    override fun apply(vo: TableVO): ObservableSource<out Triple<Box<BlockDTO>, BlockDTO, BlockDTO>> {
        // This runs before the box is fetched, so the page block inside the emitted triple already
        // carries this TableVO.
        pageBlock.setCollectionViewTableVo(vo)
        return BlockRepository.getBox()
            .map(BoxToTripleMapper(vo, pageBlock))
    }
}
