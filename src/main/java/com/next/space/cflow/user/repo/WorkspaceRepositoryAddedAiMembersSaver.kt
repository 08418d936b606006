package com.next.space.cflow.user.repo

import com.google.gson.JsonElement
import com.next.space.cflow.user.model.SpaceAiMembers
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Runs after the server accepts the add: stores the captured SpaceAiMembers locally and emits true
 * once written.
 */
internal class WorkspaceRepositoryAddedAiMembersSaver(private val spaceAiMembers: SpaceAiMembers) :
    Function<JsonElement, ObservableSource<out Boolean>> {
    override fun apply(t: JsonElement): ObservableSource<out Boolean> {
        // The write happens inside boxStore's map, so it runs when that source emits.
        return WorkspaceMemberRepository.getBoxStore().map { store ->
            val box = store.boxFor(SpaceAiMembers::class.java)
            box.put(spaceAiMembers)
            true
        }
    }
}
