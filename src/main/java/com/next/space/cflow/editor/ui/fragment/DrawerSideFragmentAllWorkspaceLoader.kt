package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.UserDTO
import com.next.space.cflow.user.provider.UserProvider

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Ignores the incoming user and switches to the workspace list from the provider, so downstream
 * steps see every workspace rather than anything about this user.
 */
internal object DrawerSideFragmentAllWorkspaceLoader : Function<UserDTO, ObservableSource<List<BlockDTO>>> {
    override fun apply(it: UserDTO): ObservableSource<List<BlockDTO>> {
        return UserProvider.getInstance()
            .allWorkspace
    }
}
