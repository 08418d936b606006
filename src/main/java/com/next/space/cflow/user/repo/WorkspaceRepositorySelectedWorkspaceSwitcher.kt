package com.next.space.cflow.user.repo

import android.text.TextUtils
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDTO_
import com.next.space.block.model.BlockType
import com.next.space.cflow.user.common.WorkspaceReplaceAllDbMergeFunction
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Switches the selected workspace to id, then rewrites the whole workspace table.
 */
internal class WorkspaceRepositorySelectedWorkspaceSwitcher(private val id: String) :
    Function<List<BlockDTO>, ObservableSource<BlockDTO>> {
    override fun apply(all: List<BlockDTO>): ObservableSource<BlockDTO> {
        // Fails before any write when id is not among the workspaces passed in.
        all.firstOrNull { it.uuid == id }
            ?: throw RuntimeException("不能切换到空间: $id")
        // Exactly one entity ends up selected; every other one is cleared.
        all.forEach { entity -> entity._localSelected = TextUtils.equals(entity.uuid, id) }
        return WorkspaceRepository.getBox().map { box ->
            val deleteList = box.query()
                .equal(BlockDTO_.type, BlockType.WorkSpace.value)
                .build().find()
            // The merge runs outside the transaction, before the delete and put.
            val mergeResult = WorkspaceReplaceAllDbMergeFunction().invoke(all.toMutableList(), box)
            // 在同一事务中替换整张工作空间表
            box.store.runInTx {
                box.remove(deleteList)
                box.put(mergeResult)
            }
            all.first { TextUtils.equals(it.uuid, id) }
        }
    }
}
