package com.next.space.cflow.table.repo

import android.project.com.editor_provider.model.getServerTable
import com.next.space.block.model.table.CollectionViewDTO
import com.next.space.block.model.table.CollectionViewDTO_
import com.next.space.block.model.BlockDTO
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.block.request.SaveDTO
import com.next.space.block.request.TransactionDTO
import io.objectbox.Box
import io.objectbox.query.QueryBuilder
import io.reactivex.rxjava3.functions.Function

/**
 * 更新视图页面的排序列表
 */
internal class TableRepositoryPageSortSaveBuilder(
    private val viewUuid: String,
    private val pageSortList: List<String>,
) : Function<Box<BlockDTO>, SaveDTO> {

    override fun apply(box: Box<BlockDTO>): SaveDTO {
        val operations = arrayListOf<OperationDTO>()

        val view = box.store.boxFor(CollectionViewDTO::class.java).query()
            .equal(CollectionViewDTO_.uuid, viewUuid, QueryBuilder.StringOrder.CASE_SENSITIVE)
            .build()
            .find()
        // Throws if the view is not stored locally.
        val collectionView = view.firstOrNull()!!
        // SET on "pageSort" replaces the view's page order with pageSortList exactly; an empty
        // list clears the order.
        operations.add(
            OperationDTO(
                viewUuid,
                collectionView.getServerTable(),
                arrayListOf("pageSort"),
                Command.SET,
                pageSortList
            )
        )
        // Only one transaction is built, in the view's space, or in the empty-string space when
        // the view has no space id.
        return SaveDTO(
            transactions = arrayListOf(
                TransactionDTO(
                    spaceId = collectionView.spaceId ?: "",
                    operations = operations
                )
            )
        )
    }

}
