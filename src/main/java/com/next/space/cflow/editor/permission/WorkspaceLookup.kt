/*
 * Maps a block to the workspace observable that the user provider returns for its space, shaped
 * for flatMap.
 */
package com.next.space.cflow.editor.permission

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.user.provider.UserProvider

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object WorkspaceLookup : Function<BlockDTO, ObservableSource<out BlockDTO>> {
    override fun apply(it: BlockDTO): ObservableSource<out BlockDTO> =
        UserProvider.getInstance().getWorkspace(it.spaceId.orEmpty())
}
