package com.next.space.cflow.editor.permission

import com.next.space.block.model.user.GuestsResultDTO
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.model.RecordsQueryDTO
import com.next.space.cflow.user.provider.model.UserQuery

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object AddMembersFragmentGuestRecordsQuery : Function<GuestsResultDTO, ObservableSource<out RecordsQueryDTO>> {
    override fun apply(it: GuestsResultDTO): ObservableSource<out RecordsQueryDTO> {
        // With no guests there is nothing to look up, so it emits an empty result instead of
        // making a query.
        return if (it.results.isNullOrEmpty()) {
            Observable.just(RecordsQueryDTO(null))
        } else {
            UserProvider.getInstance()
                .recordsQuery(it.results?.mapTo(mutableListOf()) {
                    // A guest without a userId is queried with an empty string, so the id list
                    // stays the same length as the guest list.
                    UserQuery(it.userId ?: "")
                } ?: emptyList())
        }
    }
}
