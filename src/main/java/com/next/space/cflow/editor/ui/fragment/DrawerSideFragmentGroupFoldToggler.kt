package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import com.zenrorel.arch.service.SpService
import io.reactivex.rxjava3.functions.Consumer

internal class DrawerSideFragmentGroupFoldToggler(
    private val item: BlockDTO,
    private val fragment: DrawerSideFragment,
) : Consumer<BlockDTO> {

    override fun accept(workspace: BlockDTO) {
        // A null _localOpen counts as closed, so the first toggle always opens; the !! below holds
        // because this line just set it.
        item._localOpen = item._localOpen != true
        // The key is the workspace uuid, falling back to the item uuid when the workspace has
        // none.
        SpService.putBoolean("${workspace.uuid ?: item.uuid}", item._localOpen!!)

        // Resetting state before notifying makes the whole list redraw from the new open flag.
        fragment.listAdapter.run {
            resetState()
            notifyDataSetChanged()
        }
    }
}
