/*
 * Serves as a stateless RxJava BiFunction for operators such as zip or combineLatest, so one
 * instance can be shared by every call.
 */
package com.next.space.cflow.user.model

import io.reactivex.rxjava3.functions.BiFunction

/**
 * Pairs the two intro maps emitted by the combined sources.
 */
internal object WorkspaceIntrosEquityMapsPairer : BiFunction<Map<WorkspaceIntro, WorkspaceIntro>, Map<WorkspaceIntro, WorkspaceIntro>, Pair<Map<WorkspaceIntro, WorkspaceIntro>, Map<WorkspaceIntro, WorkspaceIntro>>> {
    override fun apply(t: Map<WorkspaceIntro, WorkspaceIntro>,
                       u: Map<WorkspaceIntro, WorkspaceIntro>): Pair<Map<WorkspaceIntro, WorkspaceIntro>, Map<WorkspaceIntro, WorkspaceIntro>> {
        // Both maps pass through unchanged and in argument order, with t first and u second.
        return Pair(t, u)
    }
}
