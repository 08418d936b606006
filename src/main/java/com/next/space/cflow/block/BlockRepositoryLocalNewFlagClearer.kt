package com.next.space.cflow.block

import com.next.space.block.model.table.CollectionViewDTO
import com.next.space.block.request.OperationDTO
import com.next.space.block.request.ServerTable
import com.zenrorel.objectbox.getSafe
import com.zenrorel.objectbox.toObjectBoxId
import io.reactivex.rxjava3.functions.Consumer

/**
 * 清除已提交操作对应实体的本地新建标识
 */
object BlockRepositoryLocalNewFlagClearer : Consumer<Collection<OperationDTO>> {
    /**
     * Runs after a batch of operations has been committed, clearing the local-new flag so those
     * entities are no longer treated as locally created.
     */
    override fun accept(operationResults: Collection<OperationDTO>) {
        // An empty batch touches no box and needs no store.
        if (operationResults.isEmpty()) {
            return
        }

        val sync = BlockRepository.getBoxSync()

        // With no sync box available the flags stay set; nothing is retried here.
        if (sync != null) {

            //把同一个op中所有table对应的op分组
            val tableOpsMap: MutableMap<ServerTable, MutableList<OperationDTO>> = LinkedHashMap()
            for (operation in operationResults) {
                tableOpsMap.getOrPut(operation.table) { ArrayList() }.add(operation)
            }


            run {
                //保存block
                val ops = tableOpsMap[ServerTable.BLOCK]
                if (ops != null) {
                    //id
                    val ids: List<String> =
                        ops.map { it.id }

                    val databaseIds: List<Long> =
                        ids.map { it.toObjectBoxId() }

                    // getSafe is given every converted id, so an id with no stored row must be
                    // tolerated here.
                    val entities = sync.getSafe(databaseIds)

                    //将所有块的本地更新标识置为false
                    entities.forEach {
                        //将标识设为false
                        it.isLocalNewCreate = false
                    }

                    // Writing back is required; changing the flag in memory alone does not
                    // persist.
                    sync.put(entities)
                }
            }

            run {
                //保存collectionview
                val ops = tableOpsMap[ServerTable.COLLECTIONVIEW]
                if (ops != null) {
                    //id
                    val ids = ops.map { it.id }
                    // An empty id list skips opening the collection view box.
                    if (ids.isNotEmpty()) {
                        // Collection views live in the same store as the sync box but in their own
                        // box.
                        val collectionBox = sync.store.boxFor(CollectionViewDTO::class.java)

                        val databaseIds: MutableList<Long> = mutableListOf()
                        ids.forEach {
                            val databaseId: Long = it.toObjectBoxId()
                            databaseIds.add(databaseId)
                        }

                        val entities = collectionBox.getSafe(databaseIds)

                        //将所有块的本地更新标识置为false
                        entities.forEach {
                            //将标识设为false
                            it._localNewCreate = false
                        }

                        collectionBox.put(entities)
                    }
                }
            }
        }
    }
}
