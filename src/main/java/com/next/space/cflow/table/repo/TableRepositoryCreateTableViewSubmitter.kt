package com.next.space.cflow.table.repo

import android.project.com.editor_provider.model.getServerTable
import android.project.com.editor_provider.model.currentTableView

import android.project.com.editor_provider.model.serverTable
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.ViewType
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.block.request.args.SubNodes
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.OpUtils

import io.objectbox.Box
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class TableRepositoryCreateTableViewSubmitter(
    private val tableId: String,
    private val type: ViewType,
    private val title: String
) : Function<Box<BlockDTO>, ObservableSource<out Boolean>> {
    override fun apply(box: Box<BlockDTO>): ObservableSource<out Boolean> {
        // Throws if the table is not stored locally.
        val blocks = TableRepository.getTableBlocksInDb(box, tableId)!!
        val currentBlock = blocks.currentBlock
        val newView = TableRepository.createCollectionViewDTO(currentBlock, type).also {
            it.title = title
            it.type = type
        }

        val operations = ArrayList<OperationDTO>()

        operations.add(
            OperationDTO(
                newView.uuid ?: "",
                newView.getServerTable(),
                args = newView
            )
        )

        // Links the new view into the block's views list after it is created, so the list never
        // points at a view that does not exist yet.
        operations.add(
            OperationDTO(
                currentBlock.uuid ?: "",
                currentBlock.serverTable,
                ArrayList<String>().apply { add("views") },
                Command.LISTAFTER,
                SubNodes(newView.uuid ?: "")
            )
        )

        // The new view becomes current locally before the local extension is recorded, so the
        // operation that follows carries that choice.
        currentBlock.currentTableView = newView.uuid!!

        operations.add(OpUtils.updateLocalExtension(currentBlock))

        return with(BlockRepository) { operations.submitAsTrans(currentBlock.spaceId!!) }
            .flatMap { TableRepository.setDateProperty(currentBlock, newView) }
    }
}
