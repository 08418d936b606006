/*
 * On each successful emission, asks the fragment's parent, if present, to mark page permission as
 * granted; the pair's contents are not read.
 */
package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.Consumer

internal class LinkToSocketPermissionGrantedConsumer(
    private val fragment: TreeViewFragment
) : Consumer<Pair<BlockDTO, List<BlockDTO>>> {
    override fun accept(it: Pair<BlockDTO, List<BlockDTO>>) {
        fragment.iParent?.requestSetPagePermission(true)
    }
}
