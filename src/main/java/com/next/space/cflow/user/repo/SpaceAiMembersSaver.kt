/*
 * Writes each emitted list of space AI members to the given ObjectBox box with one batch put.
 */
package com.next.space.cflow.user.repo

import com.next.space.cflow.user.model.SpaceAiMembers

import io.objectbox.Box
import io.reactivex.rxjava3.functions.Consumer

internal class SpaceAiMembersSaver(private val box: Box<SpaceAiMembers>) : Consumer<List<SpaceAiMembers>> {
    override fun accept(t: List<SpaceAiMembers>) {
        box.put(t)
    }

}
