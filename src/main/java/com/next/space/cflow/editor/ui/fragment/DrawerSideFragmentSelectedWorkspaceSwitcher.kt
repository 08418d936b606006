package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.user.provider.UserProvider

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Ignores the list and switches to the currently selected workspace stream.
 */
internal object DrawerSideFragmentSelectedWorkspaceSwitcher : Function<List<BlockDTO>, ObservableSource<out BlockDTO>> {
    override fun apply(it: List<BlockDTO>) = UserProvider.instance.selectWorkspace
}
