package com.next.space.cflow.user.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.SpaceSettingDTO
import com.next.space.cflow.user.repo.WorkspaceRepository
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class WorkspaceDetailsFragmentPublicHomePageSaver(private val isChecked: Boolean) : Function<BlockDTO, ObservableSource<out Boolean>> {
    override fun apply(space: BlockDTO): ObservableSource<out Boolean> {
        // A new setting is attached to the block itself, so the local copy keeps the change too.
        if (space.setting == null) {
            space.setting = SpaceSettingDTO()
        }
        space.setting!!.showPublicHomePage = isChecked
        // Unlike the day switches, the update is always sent, even when the value is unchanged.
        return WorkspaceRepository.updateSpaceSettingOp(space.spaceId ?: "", space.setting!!)
    }
}
