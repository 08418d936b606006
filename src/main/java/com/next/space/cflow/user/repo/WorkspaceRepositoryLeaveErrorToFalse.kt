package com.next.space.cflow.user.repo

import io.reactivex.rxjava3.functions.Function

internal object WorkspaceRepositoryLeaveErrorToFalse : Function<Throwable, Boolean> {
    override fun apply(it: Throwable): Boolean {
        // Any error is reported as failure.
        return false
    }
}
