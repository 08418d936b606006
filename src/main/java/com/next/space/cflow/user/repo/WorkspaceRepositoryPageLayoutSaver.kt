package com.next.space.cflow.user.repo

import android.project.com.editor_provider.EditorProvider

import com.next.space.block.model.PageLayoutEnum
import com.next.space.block.model.SpaceViewDTO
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
 * Writes the page layout to the "setting"/"pageLayout" path of the space view and saves at once.
 */
internal class WorkspaceRepositoryPageLayoutSaver(private val pageLayout: PageLayoutEnum) :
    Function<SpaceViewDTO, ObservableSource<out Boolean>> {
    override fun apply(spaceView: SpaceViewDTO): ObservableSource<out Boolean> {
        return EditorProvider.getInstance().save(
            SaveDTO(
                TransactionDTO(
                    spaceId = spaceView.spaceId ?: "",
                    operations = mutableListOf(
                        OperationDTO(
                            spaceView.uuid ?: "",
                            ServerTable.SPACE_VIEW,
                            arrayListOf("setting", "pageLayout"),
                            Command.UPDATE,
                            pageLayout.value,
                        )
                    ),
                )
            ),
            true
        )
    }
}
