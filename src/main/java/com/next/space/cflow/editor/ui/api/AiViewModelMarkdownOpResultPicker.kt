/*
 * From a pair of an op result and a block list, keeps only the op result and drops the block list.
 */
package com.next.space.cflow.editor.ui.api

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.model.OpListResult
import io.reactivex.rxjava3.functions.Function
import kotlin.Pair

internal object AiViewModelMarkdownOpResultPicker :
    Function<Pair<OpListResult<BlockDTO>, List<BlockDTO>>, OpListResult<BlockDTO>> {
    override fun apply(it: Pair<OpListResult<BlockDTO>, List<BlockDTO>>): OpListResult<BlockDTO> {
        return it.first
    }
}
