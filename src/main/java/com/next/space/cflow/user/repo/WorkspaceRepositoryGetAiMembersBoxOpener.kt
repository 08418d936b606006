package com.next.space.cflow.user.repo

import com.next.space.cflow.user.model.SpaceAiMembers

import io.objectbox.Box
import io.objectbox.BoxStore
import io.reactivex.rxjava3.functions.Function

/**
 * Opens the ObjectBox box for AI members from the shared store.
 */
internal object WorkspaceRepositoryGetAiMembersBoxOpener : Function<BoxStore, Box<SpaceAiMembers>> {
    override fun apply(t: BoxStore): Box<SpaceAiMembers> {
        return t.boxFor(SpaceAiMembers::class.java)
    }

}
