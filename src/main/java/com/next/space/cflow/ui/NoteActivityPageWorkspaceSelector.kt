/*
 * Selects the workspace that owns a page, then re-emits the page itself in place of the workspace
 * result.
 */
package com.next.space.cflow.ui

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.user.provider.UserProvider
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object NoteActivityPageWorkspaceSelector : Function<BlockDTO, ObservableSource<out BlockDTO>> {
    override fun apply(page: BlockDTO): ObservableSource<out BlockDTO> {
        // A null space id is passed on as an empty string.
        return UserProvider.getInstance().selectWorkspace(page.spaceId ?: "")
            .map { page }
    }
}
