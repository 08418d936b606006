package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.enums.RootSubNodeGroup
import com.next.space.cflow.arch.utils.rootSubNodeGroup
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.model.MaxPermission
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Adds to whether the page is a favourite whether it is listed under the shared group and the
 * user's highest permission on it, which decide the menu entries.
 */
internal class DrawerSideFragmentMenuStateLoader(private val item: BlockDTO) :
    Function<Boolean, ObservableSource<out Triple<Boolean, Boolean, MaxPermission>>> {
    override fun apply(isCollected: Boolean): ObservableSource<out Triple<Boolean, Boolean, MaxPermission>> {
        val isShare = item.rootSubNodeGroup == RootSubNodeGroup.SHARED
        return BlockRepository.getSelfMaxPermission(item.uuid ?: "").map { permission ->
            Triple(isCollected, isShare, permission)
        }
    }
}
