package com.next.space.cflow.block

import android.project.com.editor_provider.common.blockTypeSupportConversion
import android.project.com.editor_provider.model.currentTableView
import android.project.com.editor_provider.model.getServerTable

import android.project.com.editor_provider.model.serverTable
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.enums.RootSubNodeGroup
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.block.model.table.CollectionViewDTO
import com.next.space.block.model.table.CollectionViewDTO_
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.block.request.ServerTable
import com.next.space.block.request.args.SubNodes
import com.next.space.cflow.arch.utils.isRefTable
import com.next.space.cflow.arch.utils.isTable
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext

import io.objectbox.Box
import io.objectbox.query.QueryBuilder
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.schedulers.Schedulers

internal class BlockSubmitMoveBlockOpsBuilder(
    private val toBlockMemory: BlockDTO?,
    private val toId: String?,
    private val fromBlockMemory: BlockDTO?,
    private val blockUuid: String,
    private val group: RootSubNodeGroup?,
    private val locationId: String?,
    private val isAfter: Boolean,
    private val filterColumnIds: List<String>?,
    private val disableSort: Boolean
) : Function<Box<BlockDTO>, ObservableSource<out List<OperationDTO>>> {
    override fun apply(boxBlock: Box<BlockDTO>): ObservableSource<out List<OperationDTO>> {
        // Any block that cannot be found ends the stream empty, so nothing is submitted.
        val toBlock = toBlockMemory
            ?: boxBlock.findById(toId)
            ?: return Observable.empty()

        // 对于引用表，需要获取原始表块用于权限检查和Sort处理
        val originalTableBlock = if (toBlock.type.isRefTable()) {
            boxBlock.findById(toBlock.data?.ref?.uuid)
                ?: return Observable.empty()
        } else {
            toBlock
        }


        val moveBlock = fromBlockMemory
            ?: boxBlock.findById(blockUuid)
            ?: return Observable.empty()

        val fromParentBlock = boxBlock.findById(moveBlock.parentId)
            ?: return Observable.empty()

        val operationSingles = ArrayList<Single<List<OperationDTO>>>()

        fun addOperation(operation: OperationDTO) {
            operationSingles.add(Single.just(listOf(operation)))
        }

        fun addOperations(operations: List<OperationDTO>) {
            operationSingles.add(Single.just(operations))
        }
        // 设置移动空间或页面的权限
        if (originalTableBlock.type == BlockType.WorkSpace) {
            addOperations(
                OpUtils.onMoveToSpacePermission(
                    group ?: RootSubNodeGroup.PRIVATE,
                    moveBlock
                )
            )
        }

        // 处理子Blocks的父子关系
        if (fromParentBlock.uuid == originalTableBlock.uuid) {
            val subNodes = fromParentBlock.subNodes ?: emptyList()
            val indexOf = subNodes.indexOf(locationId)
            // When the block already sits immediately after (or before) the anchor, or at the tail
            // (or head) of the list when the anchor is missing, no parent change is emitted.
            // Example: subNodes [a, b], locationId a, isAfter true and blockUuid b gives no
            // operation.
            if (if (indexOf == -1) {
                    (isAfter && subNodes.lastOrNull() != blockUuid) || (!isAfter && subNodes.firstOrNull() != blockUuid)
                } else {
                    (isAfter && subNodes.getOrNull(indexOf + 1) != blockUuid) || (!isAfter && subNodes.getOrNull(
                        indexOf - 1
                    ) != blockUuid)
                }
            ) {
                addOperations(
                    OpUtils.changeParentByBlock(
                        moveBlock,
                        fromParentBlock.uuid,
                        originalTableBlock.uuid,
                        locationId,
                        isAfter
                    )
                )
            }
        } else {
            addOperations(
                OpUtils.changeParentByBlock(
                    moveBlock,
                    fromParentBlock.uuid,
                    originalTableBlock.uuid,
                    locationId,
                    isAfter
                )
            )
        }

        // 处理分栏的特殊操作
        if (fromParentBlock.type == BlockType.ColumnItem) {
            addOperations(
                OpUtils.splitColumns(
                    fromParentBlock,
                    boxBlock,
                    filterColumnIds
                ) { splitUncleBlock, subNodes ->
                    if (originalTableBlock.uuid == splitUncleBlock.uuid) {
                        // When the target is the sibling that split, the moved block is put into
                        // its node list at once: after the anchor if isAfter, else before it. A
                        // missing anchor means the end or the start of the list. Example: [a, b,
                        // c] with locationId b and isAfter gives index 2.
                        var indexOf = subNodes.indexOf(locationId)
                        if (indexOf == -1) {
                            indexOf = if (isAfter) subNodes.size else 0
                        } else {
                            if (isAfter) {
                                indexOf += 1
                            }
                        }
                        subNodes.add(indexOf, blockUuid)
                    }
                }
            )
        }

        // 处理表格相关的操作（包含引用表）
        if (originalTableBlock.type.isTable()) {
            // 非Page块需转换为Page
            if (moveBlock.type != BlockType.Page) {
                // Table rows must be pages. Types that cannot convert stop the whole move with an
                // error, before any operation is sent.
                if (blockTypeSupportConversion.contains(moveBlock.type)) {
                    addOperation(
                        OperationDTO(
                            moveBlock.uuid!!,
                            ServerTable.BLOCK,
                            command = Command.UPDATE,
                            args = BlockDTO().apply {
                                type = BlockType.Page
                            }
                        )
                    )
                } else {
                    throw IllegalArgumentException(applicationContext.getString(R.string.blocksubmit_kt_str_0))
                }
            }

            // 获取目标视图并进行列次序调整 - 使用toBlock（可能是引用表）
            val collectionviews =
                boxBlock.store.boxFor(CollectionViewDTO::class.java).query().`in`(
                    CollectionViewDTO_.uuid,
                    listOf(toBlock.currentTableView).toTypedArray(),
                    QueryBuilder.StringOrder.CASE_SENSITIVE
                ).build().find()

            // Only for a move between two different tables. Each non-title column of the target
            // that the block has no value for is filled from the source column with the same name,
            // keyed by the target column id.
            if (fromParentBlock.type.isTable() && fromParentBlock.uuid != originalTableBlock.uuid) {
                val map =
                    moveBlock.data?.collectionProperties ?: emptyMap()
                val map2 = fromParentBlock.data?.schema ?: emptyMap()
                originalTableBlock.data?.schema?.entries?.forEach { entry ->
                    if (entry.value.type != CollectionSchemaType.TITLE) {
                        val list = map[entry.key]
                        if (list == null || list.isEmpty()) {
                            val find =
                                map2.entries.find { schema ->
                                    schema.value.name == entry.value.name
                                }
                            if (find != null) {
                                // The lookup uses the source column key against the block's own
                                // properties, since the values were stored under the old table's
                                // keys.
                                val listSegmentDTO = map[find.key]
                                if (listSegmentDTO != null && listSegmentDTO.isNotEmpty()) {
                                    addOperation(
                                        OperationDTO(
                                            moveBlock.uuid!!,
                                            moveBlock.serverTable,
                                            arrayListOf<String>(
                                                "data",
                                                "collectionProperties",
                                                entry.key
                                            ),
                                            Command.SET,
                                            listSegmentDTO
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
            }

            val collectionView =
                collectionviews.find { it.uuid == toBlock.currentTableView }
            if (collectionView != null) {
                if (collectionView.pageSort == null) {
                    collectionView.pageSort = ArrayList()
                }

                // With an active sorter a manual position has no effect. The user must agree to
                // switch sorting off, so the dialog runs on the main thread and the rest of the
                // work on io. Without disableSort the move is refused.
                if (locationId != null && collectionView.format?.sorters?.any { it.disable == false } == true) {
                    if (disableSort) {
                        operationSingles.add(
                            Single.fromCallable {
                                showDisableSortDialog()
                            }.flatMap(BlockSubmitMoveConfirmPassThrough)
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .observeOn(Schedulers.io())
                                .flatMap(
                                    BlockSubmitMoveSortRulesDisabler(
                                        blockUuid,
                                        originalTableBlock,
                                        collectionView,
                                        locationId,
                                        isAfter
                                    )
                                )
                        )
                    } else {
                        throw BlockSubmit.SortEnabledException()
                    }
                } else {
                    // The block is removed from pageSort first so that the following insert does
                    // not leave it there twice.
                    if (collectionView.pageSort?.contains(blockUuid) == true) {
                        addOperation(
                            OperationDTO(
                                collectionView.uuid!!,
                                collectionView.getServerTable(),
                                arrayListOf<String>("pageSort"),
                                Command.LISTREMOVE,
                                SubNodes(blockUuid)
                            )
                        )
                    }
                    addOperation(
                        OperationDTO(
                            collectionView.uuid!!,
                            collectionView.getServerTable(),
                            arrayListOf<String>("pageSort"),
                            if (isAfter) Command.LISTAFTER else Command.LISTBEFORE,
                            SubNodes(
                                blockUuid,
                                if (isAfter) locationId else null,
                                if (isAfter) null else locationId
                            )
                        )
                    )
                }
            }
        }

        // 从原始表格的视图中移除块
        if (fromParentBlock.type.isTable() && fromParentBlock.uuid != originalTableBlock.uuid) {
            addOperations(
                boxBlock.store.boxFor(CollectionViewDTO::class.java).query()
                    .`in`(
                        CollectionViewDTO_.uuid,
                        fromParentBlock.views?.toTypedArray() ?: emptyArray<String>(),
                        QueryBuilder.StringOrder.CASE_SENSITIVE
                    ).build().find().map { collectionViewDTO ->
                        OperationDTO(
                            collectionViewDTO.uuid ?: "",
                            collectionViewDTO.getServerTable(),
                            arrayListOf<String>("pageSort"),
                            Command.LISTREMOVE,
                            SubNodes(blockUuid)
                        )
                    }
            )
        }

        // The operation groups are flattened and gathered into one list in the order they were
        // added. The deferred sort-dialog group may finish later than the others.
        return Observable.fromIterable(operationSingles)
            .flatMap(BlockSubmitMoveOpsSingleToObservable)
            .reduce(ArrayList<OperationDTO>(), BlockSubmitMoveOpsReducer)
            .toObservable()

    }
}
