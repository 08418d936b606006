package com.next.space.cflow.user.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.RecordInfoDTO
import com.next.space.cflow.user.repo.WorkspaceRepository
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object WorkSpaceSwitchBottomDialogFragmentWorkspacesReloader :
    Function<RecordInfoDTO, ObservableSource<out List<BlockDTO>>> {
    /**
     * The incoming record is ignored; its only role is to trigger a fresh fetch of every workspace
     * once it arrives.
     */
    override fun apply(it: RecordInfoDTO): ObservableSource<out List<BlockDTO>> {
        return WorkspaceRepository.getAll()
    }
}
