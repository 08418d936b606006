package com.next.space.cflow.table.repo

import android.project.com.editor_provider.model.getServerTable

import com.next.space.block.model.table.CollectionViewDTO
import com.next.space.block.model.table.FormatDTO
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.cflow.block.BlockRepository

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

import java.util.UUID

internal class TableRepositoryFormShareConfigSubmitter(private val collectionView: CollectionViewDTO) :
    Function<CollectionViewDTO, ObservableSource<out Boolean>> {
    /**
     * Compares the edited collectionView with the stored viewInDb and submits only the format and
     * shareId fields that differ, as one transaction.
     */
    override fun apply(viewInDb: CollectionViewDTO): ObservableSource<out Boolean> {
        val ops = arrayListOf<OperationDTO>()
        //-----------------------------------------开启分享表单配置------------------------------------------
        var format = collectionView.format
        // A missing format is created and attached to collectionView, so the defaults set below
        // stay on it.
        if (format == null) {
            format = FormatDTO().also {
                collectionView.format = it
            }
        }
        var isSharedOld = format.formShared
        val isSharedNew = viewInDb.format?.formShared
        if (isSharedOld != isSharedNew) {
            // A null flag is stored as false, so only a true value turns sharing on.
            format.formShared = isSharedOld == true
            ops.addAll(
                TableRepository.createViewFormatMultiFieldsOperations(
                    viewInDb,
                    Pair("formShared", isSharedOld == true)
                )
            )
        }
        // A shareId is created once; an existing stored id is reused rather than replaced.
        if (isSharedOld == true && collectionView.shareId.isNullOrEmpty()) {
            //开启分享并且shareId为空(之前没有生成过shareId)，则自动生成shareId
            collectionView.shareId =
                if (viewInDb.shareId.isNullOrEmpty()) "${UUID.randomUUID()}" else viewInDb.shareId
            val value = collectionView.shareId
            val op = OperationDTO(
                id = collectionView.uuid ?: "",
                table = viewInDb.getServerTable(),
                command = Command.SET,
                args = value,
                path = mutableListOf("shareId")
            )
            // Undo is turned off for this operation, so undo will not clear a generated shareId.
            op._localNeedAutoGenerateUndoOp = false
            ops.add(op)
        }
        //----------------------------------------分享配置----------------------------------------------------
        if (format.formPermission == null) {
            // Defaults to LOGIN; when sharing is on and the stored value differs, the default is
            // also written.
            format.formPermission = FormatDTO.FormPermission.LOGIN
        }
        // Permission and single-submit changes are sent only while sharing is on; otherwise only
        // the local defaults are set.
        if (isSharedOld == true) {
            if (format.formPermission != viewInDb.format?.formPermission) {
                ops.addAll(
                    TableRepository.createViewFormatMultiFieldsOperations(
                        viewInDb,
                        Pair("formPermission", format.formPermission!!)
                    )
                )
            }
        }
        if (format.formOnlyOneSubmit == null) {
            format.formOnlyOneSubmit = false
        }
        if (isSharedOld == true && format.formOnlyOneSubmit != viewInDb.format?.formOnlyOneSubmit) {
            ops.addAll(
                TableRepository.createViewFormatMultiFieldsOperations(
                    viewInDb,
                    Pair("formOnlyOneSubmit", format.formOnlyOneSubmit!!)
                )
            )
        }
        return BlockRepository.submitAsTrans(ops, viewInDb.spaceId ?: "")
    }

}
