package com.next.space.cflow.editor.ui.fragment

import android.project.com.editor_provider.model.BlockResponse
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.editor.block.pageResultListConvertFunction
import io.reactivex.rxjava3.functions.Function

/**
 * Converts the single page block into a response list and keeps the block alongside it.
 */
object TableFragmentPageResponseMapper : Function<BlockDTO, Pair<BlockDTO, ArrayList<BlockResponse>>> {
    override fun apply(t: BlockDTO): Pair<BlockDTO, ArrayList<BlockResponse>> {
        return Pair(t, pageResultListConvertFunction(listOf(t)))
    }
}
