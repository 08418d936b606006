package com.next.space.cflow.table.repo

import android.project.com.editor_provider.model.getServerTable
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.CollectionViewDTO
import com.next.space.block.model.table.CollectionViewDTO_
import com.next.space.block.model.table.ViewType
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.block.request.SaveDTO
import com.next.space.block.request.TransactionDTO
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.utils.toObservable
import io.objectbox.Box
import io.objectbox.query.QueryBuilder
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * 更新表视图
 */
internal class TableRepositoryViewTitleTypeUpdater(
    private val viewUuid: String,
    private val title: String?,
    private val type: ViewType?,
    private val tableBlock: BlockDTO,
) : Function<Box<BlockDTO>, ObservableSource<out Boolean>> {

    override fun apply(box: Box<BlockDTO>): ObservableSource<out Boolean> {
        val view = box.store.boxFor(CollectionViewDTO::class.java).query()
            .equal(CollectionViewDTO_.uuid, viewUuid, QueryBuilder.StringOrder.CASE_SENSITIVE)
            .build()
            .find()
        val collectionView = view.firstOrNull()!!
        val operations = arrayListOf<OperationDTO>().apply {
            // A title op is only added when a title is given and differs, so an unchanged title
            // costs no request; the local view is updated too, so later ops carry the new title.
            if (title != null && collectionView.title != title) {
                collectionView.title = title
                add(
                    OperationDTO(
                        viewUuid,
                        collectionView.getServerTable(),
                        arrayListOf("title"),
                        Command.UPDATE,
                        title
                    )
                )
            }
        }
        //是否切换了视图类型
        var changeType = false
        // On a type change the whole view object is sent with SET after changeCollectionViewType
        // has adjusted it, so the title set above is included in that write.
        if (type != null && collectionView.type != type) {
            changeType = true
            TableRepository.changeCollectionViewType(tableBlock,
                collectionView,
                type).also {
                operations.add(
                    OperationDTO(
                        viewUuid,
                        collectionView.getServerTable(),
                        command = Command.SET,
                        args = collectionView
                    )
                )
            }
        }
        val save = SaveDTO(
            transactions = arrayListOf(
                TransactionDTO(
                    spaceId = collectionView.spaceId ?: "",
                    operations = operations
                )
            )
        )
        // With neither a title nor a type change there is nothing to save, and false is emitted
        // without queuing any request.
        return if (save.transactions.first().operations.isEmpty()) {
            Observable.just(false)
        } else {
            BlockRepository.addTaskQueue(save, true).flatMap {
                //切换了视图类型后更新日期属性
                if (changeType) {
                    TableRepository.setDateProperty(tableBlock, collectionView)
                } else it.toObservable()
            }
        }
    }

}
