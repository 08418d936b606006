package com.next.space.cflow.editor.ui.fragment

import android.project.com.editor_provider.model.BlockResponse
import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.Function

/**
 * Attaches the page block to its converted children for downstream use.
 */
class TableFragmentChildResponsesPairer(val pageBlock : BlockDTO) : Function<List<BlockResponse>, Pair<BlockDTO, List<BlockResponse>>> {
    override fun apply(children: List<BlockResponse>): Pair<BlockDTO, List<BlockResponse>> {
      return Pair(pageBlock, children)
    }
}
