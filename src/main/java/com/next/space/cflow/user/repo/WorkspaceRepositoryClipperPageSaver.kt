package com.next.space.cflow.user.repo

import android.project.com.editor_provider.EditorProvider

import com.next.space.block.model.SpaceViewDTO
import com.next.space.block.model.SpaceViewSettingDTO
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.block.request.SaveDTO
import com.next.space.block.request.ServerTable
import com.next.space.block.request.TransactionDTO

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

import kotlin.collections.arrayListOf
import kotlin.collections.mutableListOf

/**
 * Sets the space view's clipper page to the given page id and saves it in one step, returning the
 * save result.
 */
internal class WorkspaceRepositoryClipperPageSaver(private val pageId: String?) :
    Function<SpaceViewDTO, ObservableSource<out Boolean>> {
    override fun apply(spaceView: SpaceViewDTO): ObservableSource<out Boolean> {
        // Only the "setting" path is updated; a null spaceId or view uuid becomes an empty string.
        return EditorProvider.getInstance().save(
            SaveDTO(
                TransactionDTO(
                    spaceId = spaceView.spaceId ?: "",
                    operations = mutableListOf(
                        OperationDTO(
                            spaceView.uuid ?: "",
                            ServerTable.SPACE_VIEW,
                            arrayListOf("setting"),
                            Command.UPDATE,
                            SpaceViewSettingDTO().apply {
                                clipperPage = pageId
                            },
                        )
                    ),
                )
            ),
            true
        )
    }
}
