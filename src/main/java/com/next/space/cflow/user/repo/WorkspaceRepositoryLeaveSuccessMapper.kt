package com.next.space.cflow.user.repo

import io.reactivex.rxjava3.functions.Function

import java.io.Serializable

internal object WorkspaceRepositoryLeaveSuccessMapper : Function<Serializable, Boolean> {
    override fun apply(ret: Serializable): Boolean {
        // Any resync emission counts as success.
        return true
    }
}
