package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.CollectionViewDTO
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.block.request.SaveDTO
import com.next.space.block.request.ServerTable
import com.next.space.block.request.args.SubNodes
import com.next.space.cflow.arch.utils.isRefTable
import com.next.space.cflow.arch.utils.isTable
import com.next.space.cflow.block.BlockRepository.toTransaction
import com.zenrorel.objectbox.getSafe
import com.zenrorel.objectbox.toObjectBoxId
import io.objectbox.Box
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * 将本地失败的 block，同步到服务器
 */
internal class BlockRepositoryFailedBlocksResender(private val pageId: String) :
    Function<Box<BlockDTO>, ObservableSource<out Boolean>> {

    /**
     * Collects every block of this page whose local commit failed and sends them to the server as
     * one transaction, emitting true right away when nothing needs resending.
     */
    override fun apply(boxBlock: Box<BlockDTO>): ObservableSource<out Boolean> {
        val blockList = BlockRepository.getSyncFailedBlocks(boxBlock, pageId)
        val tableviewList = mutableMapOf<String, CollectionViewDTO>()

        val saveDtoList = mutableListOf<OperationDTO>()

        blockList.forEach {
            val newDtoList = mutableListOf<OperationDTO>()
            // A block created locally is sent with SET because the server has no copy yet, while
            // an edited block is sent with UPDATE.
            newDtoList += OperationDTO(
                it.uuid ?: "",
                ServerTable.BLOCK,
                command = if (it.isLocalNewCreate == true) Command.SET else Command.UPDATE,
                args = it
            )

            if (it.isLocalNewCreate == true) {
                // A new block whose parent is the space itself must also be appended to the
                // space's subNodes, or it would exist on the server but not show in the space.
                if (it.parentId == it.spaceId) {
                    //放到space中
                    newDtoList += OperationDTO(
                        it.spaceId ?: "",
                        ServerTable.SPACE,
                        arrayListOf("subNodes"),
                        Command.LISTAFTER,
                        SubNodes(it.uuid ?: "")
                    )
                }
            }

            //如果是表格类型，修改
            if (it.type.isTable() || it.type.isRefTable()) {
                // Only views of table or ref-table blocks are checked, and only views whose own
                // commit failed are resent; they are kept by uuid so the success handler can
                // update them too.
                boxBlock.store.boxFor(CollectionViewDTO::class.java)
                    .getSafe(it.views.orEmpty().map { it.toObjectBoxId() }).forEach {
                        if (it._localCommitFailed == true) {
                            tableviewList[it.uuid ?: ""] = it
                            newDtoList += OperationDTO(
                                it.uuid ?: "",
                                ServerTable.COLLECTIONVIEW,
                                command = if (it._localNewCreate == true) Command.SET else Command.UPDATE,
                                args = it
                            )
                        }
                    }
            }
            // The block's operations are added together, so the block row always comes before its
            // subNodes or view operations.
            saveDtoList.addAll(newDtoList)
        }

        if (saveDtoList.isEmpty()) {
            return Observable.just(true)
        } else {
            // The whole batch is filed under the space of the first block, on the assumption that
            // every block of one page shares that space.
            val saveDTO = SaveDTO(saveDtoList.toTransaction(blockList.firstOrNull()?.spaceId ?: ""))
            return BlockRepository.addTaskQueue(saveDTO, false, false, true)
                .doOnNext(BlockRepositoryResyncedStateResetter(blockList, boxBlock, tableviewList))
        }
    }
}
