/*
 * Turns blocks into simple tables, either by converting the current block or by creating a new
 * block next to it and converting that. Each path submits one transaction to an explicit space id
 * using !!, so a null id throws before anything is sent. On success, on the main thread, focus
 * moves to a cell of the resulting table, the adapter is repositioned and two guide tasks are
 * completed.
 */
package com.next.space.cflow.editor.ui.activity.helper

import android.view.Gravity
import com.next.space.block.model.user.activity.GuideTasksV1
import com.next.space.cflow.block.BlockRepository.submitAsTrans
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.concatOpResult
import com.next.space.cflow.block.sdk.CommonlyBlockBuilder
import com.next.space.cflow.block.sdk.createBlockCallable
import com.next.space.cflow.editor.ui.repo.SimpleTableRepository
import com.next.space.cflow.editor.ui.view.viewHolder.EditorItemViewHolderSimpleTableRowBase
import com.next.space.cflow.editor.utils.BlockFocusUtils
import com.next.space.cflow.editor.utils.GuideHelper
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer

class BlockCreateSimpleTable : BlockCreate() {
    override fun transitionItem() {
        val currentBlock = currentBlock ?: return
        // The conversion ops for the current block are submitted to the block's own space, with no
        // fallback when spaceId is null.
        SimpleTableRepository.convertToTable(currentBlock)
            .submitAsTrans(currentBlock.spaceId!!)
            .observeOn(AndroidSchedulers.mainThread(), false)
            .compose(
                UIErrorTransformer(
                    XXF.getErrorHandler(),
                    Gravity.CENTER,
                    ErrorNoFilter.INSTANCE
                )
            )
            .subscribe(Consumer {
                val t = it.t
                // Focus goes to the first child row's cell of the first column in the table's
                // column order (a cell id, as the row holder reads it); with no children an empty id is saved.
                BlockFocusUtils.saveFocus(t.subNodes?.first()?:"", containerId, EditorItemViewHolderSimpleTableRowBase.CellId.toIdString(t.subNodes?.first()?:"", t.data?.format?.tableBlockColumnOrder?.firstOrNull()?:""))
                adapter.locationIndex()
                guideComplete()
            })
    }

    override fun createNextItem() {
        val currentBlock = currentBlock ?: return
        val type = item.type
        val parentId = currentBlock.parentId
        val spaceId = currentBlock.spaceId
        // If the current block has no space, the space falls back to the selected workspace's
        // uuid. When both are null, dto.spaceId!! throws at submit.
        val dto = CommonlyBlockBuilder().apply {
            this.type = type
            this.parentId = parentId
            this.spaceId = spaceId ?: UserProvider.getInstance().selectedWorkspaceSync?.uuid
        }.build()
        // The timestamps and the user match for created and updated, so the block starts out as
        // never modified.
        dto.createdAt = System.currentTimeMillis()
        dto.updatedAt = dto.createdAt
        dto.createdBy = UserProvider.getInstance().loginUserIdBlock
        dto.updatedBy = dto.createdBy
        // The block that is submitted comes from this builder and takes currentBlock.spaceId with
        // no fallback. Of dto, only spaceId is read in this method, as the transaction's space.
        createBlockCallable {
            this.type = item.type
            this.parentId = currentBlock.parentId
            this.spaceId = currentBlock.spaceId
        }
            .flatMap {
                BlockSubmit.createBlockOp(it, null, currentBlock.uuid)
            }
            .concatOpResult {
                // The table conversion ops are appended to the create op, so the new block is
                // created and converted in the same transaction.
                SimpleTableRepository.convertToTable(it.t)
            }
            .submitAsTrans(dto.spaceId!!)
            .observeOn(AndroidSchedulers.mainThread(), false)
            .compose(
                UIErrorTransformer(
                    XXF.getErrorHandler(),
                    Gravity.CENTER,
                    ErrorNoFilter.INSTANCE
                )
            )
            .subscribe(Consumer {
                val t = it.t
                // This uses the same focus rule as transitionItem. Only a null subNodes list falls
                // back to an empty id, because first() needs a non-empty list.
                BlockFocusUtils.saveFocus(t.subNodes?.first()?:"", containerId, EditorItemViewHolderSimpleTableRowBase.CellId.toIdString(t.subNodes?.first()?:"", t.data?.format?.tableBlockColumnOrder?.firstOrNull()?:""))
                adapter.locationIndex()
                guideComplete()
            })

    }

    /**
     * 引导任务完成
     */
    private fun guideComplete() {
        // 创建表格时，将插入表格及相关任务标记为完成。
        GuideHelper.complete(GuideTasksV1.UUID_GUIDE_FIRST_TIME_CREATED_TABLE)
        // Both tasks are completed on every table creation, on either path, with no check of
        // item.type.
        GuideHelper.complete("61956fe0-7c03-41c8-be9c-636ebcb46a23")
    }
}
