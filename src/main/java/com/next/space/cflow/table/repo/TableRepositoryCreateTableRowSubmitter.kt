package com.next.space.cflow.table.repo

import android.project.com.editor_provider.model.currentTableView
import android.project.com.editor_provider.model.getServerTable

import android.project.com.editor_provider.model.serverTable
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.CollectionViewDTO
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.block.request.args.SubNodes
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.concatOpResult
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.block.model.toOpListResult
import com.next.space.cflow.editor.utils.toObservable

import com.next.space.cflow.table.repo.TableRepository.getAllTableBlocksViewsInDb
import io.objectbox.Box
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class TableRepositoryCreateTableRowSubmitter(
    private val tableUuid: String,
    private val adaptValue: Boolean,
    private val concatOpResult: (OpListResult<BlockDTO>) -> Observable<OpListResult<Any?>>,
    private val before: String?,
    private val after: String?,
    private val templateRowId: String?,
) : Function<Box<BlockDTO>, ObservableSource<out BlockDTO>> {
    override fun apply(box: Box<BlockDTO>): ObservableSource<out BlockDTO> {
        val operations = ArrayList<OperationDTO>()
        // Throws if the table is not in the local store; callers must only pass a table uuid that
        // has been stored.
        val blocks = TableRepository.getTableBlocksInDb(box, tableUuid)!!

        val tableBlock = blocks.tableBlock

        // select space
        val sp = TableRepository.getSelectSpace(box)
        val (spaceId, userId) = sp

        var row = TableRepository.createTableRowDTO(tableBlock, spaceId, userId)
        operations += OperationDTO(row.uuid!!, row.serverTable, args = row)
        operations += OperationDTO(
            tableBlock.uuid!!,
            tableBlock.serverTable,
            arrayListOf("subNodes"),
            Command.LISTAFTER,
            SubNodes(row.uuid ?: ""),
        )

        val defViewId = blocks.currentBlock.currentTableView
        val tableViewsInDb =
            box.getAllTableBlocksViewsInDb(blocks)

        var defView: CollectionViewDTO? = null

        // The first view is the fallback, and the view whose uuid matches the block's current view
        // replaces it, so defView ends up as the current view when present.
        for (view in tableViewsInDb) {
            if (defView == null || defViewId == view.uuid) {
                defView = view
            }
            // The row is placed in every view's pageSort, not only the current one; a non-empty
            // before switches the command to LISTBEFORE.
            operations += OperationDTO(
                view.uuid ?: "",
                view.getServerTable(),
                arrayListOf("pageSort"),
                if (!before.isNullOrEmpty()) Command.LISTBEFORE else Command.LISTAFTER,
                SubNodes(row.uuid!!, after, before),
            )
        }

        // Filter values are copied into the new row only when asked, so it still matches the
        // current view's filters after creation.
        if (adaptValue&&defView!=null) {
            val filters =
                CollectionViewFilter.getViewFilters(
                    box,
                    tableBlock,
                    tableBlock.data?.schema!!,
                    defView
                )


            CollectionViewFilter.adaptFilterValue(
                tableBlock,
                row,
                filters
            )
        }

        // The row's insert comes first, then its link into subNodes, then the pageSort entries,
        // and the caller's extra operations are appended after these.
        var op = operations.toOpListResult(row)

        val defObservable = op.toObservable()
        // 将上面的操作拆解为事务后进行提交
        val concatObservable = defObservable.concatOpResult(
            concatOpResult(op).defaultIfEmpty(ArrayList<OperationDTO>().toOpListResult(Unit))
        )

        // The first non-empty id wins: the caller's template, then the view's default, then the
        // block's default.
        val dealer = listOf(
            templateRowId,
            defView?.format?.defaultTemplateId,
            blocks.currentBlock.data?.defaultTemplateId
        ).firstNotNullOfOrNull {
            if (it.isNullOrEmpty()) null else it
        }

        // the template given by the caller comes before the view's and the block's default template
        val nextOp = when {
            // A template id is only applied if the table still lists it among its template pages;
            // otherwise the row is submitted plain.
            dealer != null && tableBlock.templatePages?.contains(dealer) == true -> concatObservable.flatMap(
                TableRepositoryNewRowTemplateApplier(
                    row,
                    dealer
                )
            )

            else -> {
                with(BlockRepository) { concatObservable.submitAsTrans(tableBlock.spaceId ?: "") }
                    .map(TableRepositoryCreatedRowMapper(row))
            }
        }

        // Any quick search is cleared after creation so the new row is not hidden by the search
        // text.
        val sideEffect = nextOp.doOnNext {
            if (blocks.currentBlock.getCollectionViewQuickSearch() != null) {
                blocks.currentBlock.setCollectionViewQuickSearch(null)
            }
        }

        return sideEffect
    }

}
