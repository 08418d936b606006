package com.next.space.cflow.user.repo

import com.next.space.block.model.UserDTO

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer

internal object WorkspaceRepositorySelectedWorkspaceSubscriber : Consumer<UserDTO> {
    override fun accept(t: UserDTO) {
        // Emits the stored selection first, then later changes; the subscription handle is kept in
        // dis.
        WorkspaceRepository.dis = Observable.concatArrayDelayError(
            WorkspaceRepository.getSelected(),
            WorkspaceRepository.observeSelectChange()
        ).subscribe(SelectedWorkspaceUpdater)
    }
}
