package com.next.space.cflow.user.repo

import com.next.space.cflow.user.model.SpaceAiMembers
import io.objectbox.Box
import io.objectbox.BoxStore
import io.reactivex.rxjava3.functions.Function

// 1. AI 成员获取流水线
internal object WorkspaceRepositorySearchAiMembersBoxOpener : Function<BoxStore, Box<SpaceAiMembers>> {
    /**
     * Resolves the box that the search pipeline queries.
     */
    override fun apply(store: BoxStore): Box<SpaceAiMembers> = store.boxFor(SpaceAiMembers::class.java)
}
