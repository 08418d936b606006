package com.next.space.cflow.user.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.UserDTO
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.user.api.WorkSpaceApiService
import com.next.space.cflow.user.model.InvitationDTO
import com.zenrorel.arch.apiService
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Turns the space and user pair into a request for that space's invitation, carrying both values
 * along.
 */
internal object PreferentialFragmentInvitationLoader : Function<Pair<BlockDTO, UserDTO>, ObservableSource<Triple<BlockDTO, UserDTO, InvitationDTO>>> {
    override fun apply(it: Pair<BlockDTO, UserDTO>): ObservableSource<Triple<BlockDTO, UserDTO, InvitationDTO>> {
        val (spaceDTO, userDTO) = it
        // A null uuid is sent as an empty string rather than failing here.
        return apiService(WorkSpaceApiService::class.java).getInvitation(spaceDTO.uuid ?: "")
            .map(HttpResultFunction())
            .map { invitation -> Triple(spaceDTO, userDTO, invitation) }
    }
}
