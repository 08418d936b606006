package com.next.space.cflow.block

import android.project.com.editor_provider.db.BlockDbMergeBlock
import android.text.TextUtils
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockStatus
import com.next.space.block.model.CommentDTO
import com.next.space.block.model.DiscussionDTO
import com.next.space.block.model.MyObjectBox
import com.next.space.block.model.SpaceViewDTO
import com.next.space.block.model.UserPO
import com.next.space.block.model.table.CollectionViewDTO
import com.next.space.block.request.Command
import com.next.space.block.request.SaveDTO
import com.next.space.block.request.ServerTable
import com.next.space.cflow.arch.extra.orZero
import com.next.space.cflow.arch.utils.AnrDiagnostics
import com.next.space.cflow.block.common.OperationCommander
import com.next.space.cflow.resources.R
import com.next.space.cflow.undo.UndoRedoManager
import com.next.space.cflow.undo.entity.UndoRedoRecord
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.json.JsonUtils
import com.zenrorel.objectbox.buildSingle
import io.objectbox.Box
import io.reactivex.rxjava3.functions.Function
import java.util.concurrent.atomic.AtomicReference

/**
 * 在本地数据库中执行请求中的操作
 */
class BlockRepositoryAddTaskQueueLocalApplier(
    private val changeDb: Boolean,
    private val request: SaveDTO,
    private val isUndoRedo: Boolean,
    private val undoRedoRecord: AtomicReference<UndoRedoRecord?>,
    private val skipCheckPermission: Boolean
) : Function<Box<BlockDTO>, SaveDTO> {

    /**
     * Applies every operation of the request to the local database and returns the same request
     * for the next stage.
     */
    override fun apply(blockBox: Box<BlockDTO>): SaveDTO {
        // With changeDb false the request passes through untouched: no undo record, no permission
        // check, no version bump.
        if (!changeDb) {
            return request
        }

        //记录撤销恢复的操作
        if (!isUndoRedo) {
            // The undo record is taken before any operation is applied, so it captures the state
            // before the change; undo/redo replays are not recorded again.
            undoRedoRecord.set(UndoRedoManager.recordTransaction(request.transactions, blockBox))
        }

        val store = blockBox.store
        //本地版本+1 block 可能修改多个块的版本
        val pageId2Block: MutableMap<String, BlockDTO> = LinkedHashMap()

        if (!skipCheckPermission) {
            // Runs before the transaction; a thrown check stops the whole request before anything
            // is written. It also fills pageId2Block for the version bump at the end.
            BlockPermissionUtils.checkOpPermission(blockBox, request.transactions, pageId2Block)
        }

        //在事务中把对应的块改为 新修改状态
        store.callInTx {
            val loginUserIdBlock = UserProvider.getInstance().loginUserIdBlock ?: ""
            //遍历request 入库
            for (transaction in request.transactions) {
                //分批执行
                for (op in transaction.operations) {
                    //入库
                    when (op.table) {
                        // Blocks and spaces share the block box.
                        ServerTable.BLOCK, ServerTable.SPACE -> {
                            val blockDTO = blockBox
                            //先获取原来的
                            val result =
                                OperationCommander().executeInner(blockDTO, op)

                            val befor = result.first
                            val after = JsonUtils.toBean(result.second, BlockDTO::class.java)!!

                            // Metadata is only touched when the operation really changed the
                            // entity, so a no-op keeps its version; with no previous entity the
                            // version starts at 1.
                            if (befor != after) {
                                after.updatedAt = System.currentTimeMillis()
                                after.updatedBy = loginUserIdBlock
                                after.version = befor?.version.orZero() + 1
                                // An empty path with SET replaces the whole entity, which marks a
                                // locally created block until the commit clears the flag.
                                if (op.path.isEmpty() && op.command == Command.SET) {
                                    //如果是本地创建的block 需要 额外标识一个更新的标识便于后续处理
                                    after.isLocalNewCreate = true
                                }
                            }

                            // The op takes the entity's space id so the request can later be split
                            // per space.
                            op.spaceId = after.spaceId

                            // A block that is its own parent would form a cycle; throwing aborts
                            // the transaction.
                            if (op.table == ServerTable.BLOCK && TextUtils.equals(
                                    after.parentId,
                                    after.uuid
                                )
                            ) {
                                throw IllegalArgumentException("参数异常 循环指针了:${after.parentId}==${after.uuid}")
                            }

                            // REMOVE marks the block as permanently deleted rather than deleting
                            // the row.
                            if (op.command == Command.REMOVE) {
                                //删除的标识
                                after.deletedAt = System.currentTimeMillis()
                                after.status = BlockStatus.DELETED_THOROUGH
                                after._localCollectedOpen = null
                            }
                            // The block is merged with what is stored before the put, not written
                            // as is.
                            blockBox.put(BlockDbMergeBlock().invoke(listOf(after), blockBox))
                        }

                        ServerTable.COLLECTIONVIEW -> {

                            val table = store.boxFor(CollectionViewDTO::class.java)
                            val result =
                                OperationCommander().executeInner(
                                    store.boxFor(CollectionViewDTO::class.java),
                                    op
                                )

                            val befor = result.first
                            val after = JsonUtils.toBean(result.second, CollectionViewDTO::class.java)!!

                            op.spaceId = after.spaceId

                            // Same rule as blocks, but collection views set no updatedBy.
                            if (befor != after) {
                                after.updatedAt = System.currentTimeMillis()
                                after.version = befor?.version.orZero() + 1
                                if (op.path.isEmpty() && op.command == Command.SET) {
                                    after._localNewCreate = true
                                }
                            }
                            table.put(after)
                        }

                        // Space views are stored as returned with no version or timestamp changes.
                        ServerTable.SPACE_VIEW -> {
                            val table = store.boxFor(SpaceViewDTO::class.java)
                            val result =
                                OperationCommander().executeInner(store.boxFor(SpaceViewDTO::class.java), op)

                            val befor = result.first
                            val after = JsonUtils.toBean(result.second, SpaceViewDTO::class.java)!!

                            op.spaceId = after.spaceId

                            table.put(after)
                        }

                        ServerTable.DISCUSSION -> {
                            val table = store.boxFor(DiscussionDTO::class.java)
                            val result =
                                OperationCommander().executeInner(table, op)

                            val befor = result.first
                            val after = JsonUtils.toBean(result.second, DiscussionDTO::class.java)!!

                            op.spaceId = after.spaceId

                            if (befor != after) {
                                after.updatedAt = System.currentTimeMillis()
                                after.updatedBy = loginUserIdBlock
                                after.version = befor?.version.orZero() + 1
                            }
                            table.put(after)
                        }

                        ServerTable.COMMENT -> {
                            val table = store.boxFor(CommentDTO::class.java)
                            val result =
                                OperationCommander().executeInner(table, op)

                            val befor = result.first
                            val after = JsonUtils.toBean(result.second, CommentDTO::class.java)!!

                            op.spaceId = after.spaceId

                            if (befor != after) {
                                after.updatedAt = System.currentTimeMillis()
                                after.updatedBy = loginUserIdBlock
                                after.version = befor?.version.orZero() + 1
                            }
                            table.put(after)
                        }

                        // Users live in a separate store, so this write is not part of the
                        // surrounding transaction.
                        ServerTable.USER -> {
                            val userStore = MyObjectBox.builder()
                                .buildSingle("user_table", true)
                            AnrDiagnostics.watchStore(userStore, "user")
                            val userTable = userStore.boxFor(UserPO::class.java)
                            val result =
                                OperationCommander().executeInner(userTable, op)

                            val befor = result.first
                            val after: UserPO = JsonUtils.toBean(result.second, UserPO::class.java)!!

                            //刷内存
                            UserProvider.getInstance().putUsersMemory(listOf(after))
                                .subscribe()
                            userTable.put(after)
                        }

                        else -> throw RuntimeException(getApplicationContext().getString(R.string.blockrepository_kt_str_6))
                    }
                }
            }
        }

        //版本号+1
        OpUtils.addPageChangeVersion(blockBox, request.transactions, pageId2Block)

        return request
    }


}
