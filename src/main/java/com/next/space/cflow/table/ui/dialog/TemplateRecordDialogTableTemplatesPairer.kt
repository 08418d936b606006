package com.next.space.cflow.table.ui.dialog

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.table.model.TableVO
import io.reactivex.rxjava3.functions.Function

/**
 * Pairs the table with the block list carried by the incoming pair.
 */
class TemplateRecordDialogTableTemplatesPairer(
    private val tableVo: TableVO
) :
    Function<Pair<BlockDTO, List<BlockDTO>>, Pair<TableVO, List<BlockDTO>>> {

    /**
     * Discards the first block of the pair and keeps only the list, paired with the table given at
     * construction.
     */
    override fun apply(it: Pair<BlockDTO, List<BlockDTO>>): Pair<TableVO, List<BlockDTO>> {
        return tableVo to it.second
    }
}
