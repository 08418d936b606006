package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.Consumer

internal class TreeViewFragmentPermissionGranter(
    private val fragment: TreeViewFragment
) : Consumer<Pair<BlockDTO, List<BlockDTO>>> {
    override fun accept(it: Pair<BlockDTO, List<BlockDTO>>) {
        // Any emitted doc info counts as proof of access, so permission is set to true.
        fragment.iParent?.requestSetPagePermission(true)
    }
}
