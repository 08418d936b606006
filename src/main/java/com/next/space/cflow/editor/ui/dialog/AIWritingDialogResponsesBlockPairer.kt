package com.next.space.cflow.editor.ui.dialog

import android.project.com.editor_provider.model.BlockResponse
import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.BiFunction

/**
 * Zips the responses with the block into one Pair so later steps get both.
 */
internal object AIWritingDialogResponsesBlockPairer : BiFunction<List<BlockResponse>, BlockDTO, Pair<List<BlockResponse>, BlockDTO>> {
    override fun apply(responses: List<BlockResponse>, block: BlockDTO): Pair<List<BlockResponse>, BlockDTO> = Pair(responses, block)
}
