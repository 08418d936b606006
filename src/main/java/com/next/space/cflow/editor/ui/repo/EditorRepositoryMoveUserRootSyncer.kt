package com.next.space.cflow.editor.ui.repo

import com.next.space.block.model.space.MoveToSpaceDTO
import com.next.space.cflow.user.provider.UserProvider

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Refreshes the user root after a move so space membership is current, then passes the move result
 * through.
 */
internal object EditorRepositoryMoveUserRootSyncer : Function<MoveToSpaceDTO, ObservableSource<out MoveToSpaceDTO>> {
    override fun apply(result: MoveToSpaceDTO): ObservableSource<out MoveToSpaceDTO> {
        return UserProvider.getInstance().syncUserRoot().map { result }
    }
}
