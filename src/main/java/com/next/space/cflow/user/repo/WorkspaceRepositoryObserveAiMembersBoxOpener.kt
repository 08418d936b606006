package com.next.space.cflow.user.repo

import com.next.space.cflow.user.model.SpaceAiMembers
import io.objectbox.Box
import io.objectbox.BoxStore
import io.reactivex.rxjava3.functions.Function

/**
 * Resolves the ObjectBox box holding AI member entries.
 */
internal object WorkspaceRepositoryObserveAiMembersBoxOpener : Function<BoxStore, Box<SpaceAiMembers>> {
    override fun apply(store: BoxStore): Box<SpaceAiMembers> = store.boxFor(SpaceAiMembers::class.java)
}
