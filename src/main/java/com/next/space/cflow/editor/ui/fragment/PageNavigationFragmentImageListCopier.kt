package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.Function

/**
 * Copies the list into a new ArrayList, so later steps get a separate mutable list.
 */
internal object PageNavigationFragmentImageListCopier : Function<List<BlockDTO>, ArrayList<BlockDTO>> {
    override fun apply(t: List<BlockDTO>): ArrayList<BlockDTO> {
        val it = ArrayList<BlockDTO>()
        it.addAll(t)
        return it
    }
}
