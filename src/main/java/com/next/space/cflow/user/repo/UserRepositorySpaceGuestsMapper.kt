package com.next.space.cflow.user.repo

import com.next.space.block.model.UserDTO
import com.next.space.block.model.user.GuestsResultDTO
import com.next.space.cflow.user.model.GuestsVO
import io.reactivex.rxjava3.functions.Function

internal object UserRepositorySpaceGuestsMapper : Function<GuestsResultDTO, List<GuestsVO>> {
    override fun apply(it: GuestsResultDTO): List<GuestsVO> {
        val list = mutableListOf<GuestsVO>()
        // Null results or a null user map yield an empty list. Results are kept in order, and any
        // whose user is missing from recordMap are dropped.
        it.results?.forEach { result ->
            it.recordMap?.users?.let { users ->
                val user: UserDTO? = users[result.userId ?: ""]
                user?.let {
                    list.add(GuestsVO().apply {
                        this.user = user
                        this.guestPageIds = result.guestPageIds
                    })
                }
            }
        }

        return list
    }

}
