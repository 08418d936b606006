package com.next.space.cflow.user.repo

import com.google.gson.JsonElement
import com.next.space.cflow.user.model.SpaceAiMembers
import io.objectbox.Box
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * After the server removes AI members, deletes the same record from the local box.
 */
internal class WorkspaceRepositoryLocalAiMembersRemover(private val spaceAiMembers: SpaceAiMembers) :
    Function<JsonElement, ObservableSource<out Boolean>> {
    override fun apply(t: JsonElement): ObservableSource<out Boolean> {
        return WorkspaceMemberRepository.getBoxStore().map { store ->
            val box: Box<SpaceAiMembers> =
                store.boxFor(SpaceAiMembers::class.java)
            // The value of remove becomes this source's emitted Boolean.
            box.remove(spaceAiMembers)
        }
    }
}
