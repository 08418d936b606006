/*
 * Stores each emitted workspace as WorkspaceRepository's current selection, overwriting the
 * previous one.
 */
package com.next.space.cflow.user.repo

import com.next.space.block.model.BlockDTO

import io.reactivex.rxjava3.functions.Consumer

internal object SelectedWorkspaceUpdater : Consumer<BlockDTO> {
    override fun accept(t: BlockDTO) {
        WorkspaceRepository.currentSelectedWorkspace = t
    }
}
