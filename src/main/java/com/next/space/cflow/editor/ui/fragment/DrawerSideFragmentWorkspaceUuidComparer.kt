package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO

import io.reactivex.rxjava3.functions.BiPredicate

/**
 * Workspaces count as unchanged when their uuids match, whatever else differs.
 */
internal object DrawerSideFragmentWorkspaceUuidComparer : BiPredicate<BlockDTO, BlockDTO> {
    override fun test(t1: BlockDTO, t2: BlockDTO): Boolean {
        return t1.uuid == t2.uuid
    }
}
