package com.next.space.cflow.user.ui.fragment

import com.next.space.cflow.user.model.GuestsVO
import com.next.space.cflow.user.repo.WorkspaceRepository

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Deletes the item's user as a guest of the space with the given id, using an empty user id when
 * there is no user.
 */
class WorkspaceGuestsFragmentGuestDeleter(private val item: GuestsVO) : Function<String, ObservableSource<out Boolean>> {
    override fun apply(it: String): ObservableSource<out Boolean> {
        return WorkspaceRepository.deleteGuest(
                it,
                item.user?.uuid ?: ""
        )
    }
}
