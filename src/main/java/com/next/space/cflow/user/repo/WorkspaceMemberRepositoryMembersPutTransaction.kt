package com.next.space.cflow.user.repo

import io.objectbox.BoxStore
import io.reactivex.rxjava3.functions.Function

internal class WorkspaceMemberRepositoryMembersPutTransaction(
    private val putMembers: (BoxStore) -> Unit
) : Function<BoxStore, Unit> {

    /**
     * Runs putMembers in one transaction, so a failure part way leaves none of its writes stored.
     */
    override fun apply(box: BoxStore) {
        box.callInTx { putMembers.invoke(box) }
    }

}
