package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.Function

/**
 * The selected workspace reduced to its id, so that re-emissions of the same space can be dropped.
 */
internal object PageNavigationFragmentWorkspaceIdMapper : Function<BlockDTO, String> {
    override fun apply(it: BlockDTO): String = it.uuid ?: ""
}
