package com.next.space.cflow.user.repo

import com.next.space.block.model.SpaceViewDTO
import com.next.space.block.model.SpaceViewSettingDTO
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.block.request.SaveDTO
import com.next.space.block.request.ServerTable
import com.next.space.block.request.TransactionDTO

import io.reactivex.rxjava3.functions.Function

import kotlin.collections.arrayListOf
import kotlin.collections.mutableListOf

/**
 * Builds a transaction that updates only the "setting" path of the space view, carrying just the
 * close-post-form-notification flag.
 */
internal class WorkspaceRepositoryPostFormNotificationSaveBuilder(private val isClose:Boolean):Function<SpaceViewDTO,SaveDTO> {
    override fun apply(spaceView: SpaceViewDTO): SaveDTO {
        // A null spaceId or view uuid becomes an empty string rather than failing here.
        return SaveDTO(
            TransactionDTO(
                spaceId = spaceView.spaceId ?: "",
                operations = mutableListOf(
                    OperationDTO(
                        spaceView.uuid ?: "",
                        ServerTable.SPACE_VIEW,
                        arrayListOf("setting"),
                        Command.UPDATE,
                        SpaceViewSettingDTO().apply {
                            closePostFormNotification = isClose
                        },
                    )
                ),
            )
        )
    }
}
