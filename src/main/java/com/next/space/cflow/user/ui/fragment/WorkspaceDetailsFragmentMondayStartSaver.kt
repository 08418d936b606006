package com.next.space.cflow.user.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.DaySetting
import com.next.space.block.model.SpaceSettingDTO
import com.next.space.cflow.user.repo.WorkspaceRepository
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object WorkspaceDetailsFragmentMondayStartSaver : Function<BlockDTO, ObservableSource<out Boolean>> {
    override fun apply(workspace: BlockDTO): ObservableSource<out Boolean> {
        // A missing setting falls back to a fresh SpaceSettingDTO that is not attached to the
        // workspace.
        val setting = workspace.setting ?: SpaceSettingDTO()
        // An empty result is returned when the day is already MON, so no repeat update is sent.
        return if (setting.daySetting != DaySetting.MON) {
            setting.daySetting = DaySetting.MON
            // A null spaceId is sent as an empty string.
            WorkspaceRepository.updateSpaceSettingOp(workspace.spaceId ?: "", setting)
        } else Observable.empty()
    }
}
