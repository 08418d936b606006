package com.next.space.cflow.user.ui.fragment

import com.next.space.block.model.UserDTO

import io.reactivex.rxjava3.functions.Function

/**
 * A missing user uuid maps to an empty string so the stream never emits null.
 */
object WorkspaceDetailsFragmentUserUuidMapper : Function<UserDTO, String> {
    override fun apply(it: UserDTO): String {
        return it.uuid ?: ""
    }
}
