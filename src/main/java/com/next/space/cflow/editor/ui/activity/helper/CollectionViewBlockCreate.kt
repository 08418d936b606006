/*
 * Creates and converts collection-view blocks. createNextItem builds a plain text block after the
 * current one and converts it into a collection view through createTable. transitionItem(isCreate)
 * instead changes the current block's type and converts it in place. Each step is joined with
 * concatOpResult, so the block created or changed by one step feeds the next, and the combined
 * operations are submitted as one transaction. After a 500 ms delay, the main thread moves focus
 * or posts events and marks the table guide step done.
 */
package com.next.space.cflow.editor.ui.activity.helper

import android.project.com.editor_provider.model.pageCanEdit
import android.view.Gravity
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.table.ViewType
import com.next.space.block.request.OperationDTO
import com.next.space.cflow.arch.event.DialogShadowEvent
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.concatOpResult
import com.next.space.cflow.block.model.toOpListResult
import com.next.space.cflow.block.sdk.createBlockCallable
import com.next.space.cflow.editor.bean.PageCompleteEvent
import com.next.space.cflow.editor.utils.GuideHelper
import com.next.space.cflow.editor.utils.completeCreateTable
import com.next.space.cflow.editor.utils.toObservable
import com.next.space.cflow.table.repo.TableRepository
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.bus.RxBus
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

open class CollectionViewBlockCreate : BlockCreate() {

    override fun createNextItem() {
        val currentBlock = getCurrentBlock() ?: return

        val isPage = item.type == BlockType.COLLECTION_VIEW_PAGE

        // A current block without a parent id gives an empty parent id, and the new table goes
        // after the current block.
        createTable(
            currentBlock.parentId ?: "",
            currentBlock.uuid,
            isPage,
            item.tableViewType
        ).map { it.t }
            .delay(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .subscribe {
                saveFocus(it.uuid!!)
                adapter.locationIndex()
                GuideHelper.completeCreateTable(item.tableViewType ?: ViewType.TABLE)
            }
    }

    /**
     * Left empty, so conversion here runs only through the isCreate overload below.
     */
    override fun transitionItem() {
    }

    protected override fun transitionItem(isCreate: Boolean) {
        val currentBlock = getCurrentBlock() ?: return

        // Whether it is a page comes from the target type, item.type, not from the block's current type.
        val isPage = item.type == BlockType.COLLECTION_VIEW_PAGE

        with(BlockRepository) {
            BlockSubmit.changeBlockType(currentBlock, item.type)
                .concatOpResult {

                    TableRepository.conversionTable(
                        currentBlock.uuid!!,
                        item.tableViewType ?: ViewType.TABLE,
                        isPage
                    )
                }.concatOpResult {
                    // Only a page created here is marked editable and saved as a local extension.
                    // Every other case passes an empty operation list carrying the same block, so
                    // the chain keeps its result type.
                    if (isCreate && isPage) {
                        it.t.pageCanEdit = true
                        BlockSubmit.updateLocalExtension(it.t)
                    } else {
                        mutableListOf<OperationDTO>().toOpListResult(it.t).toObservable()
                    }
                }.submitAsTrans(currentBlock.spaceId!!)
        }
            .delay(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .subscribe {
                // A create moves focus to the converted block, while a plain conversion hides the
                // dialog shadow and reports the page as complete.
                if (isCreate) {
                    saveFocus(currentBlock.uuid!!)
                    adapter.locationIndex()
                } else {
                    RxBus.postEvent(DialogShadowEvent(show = false))
                    RxBus.postEvent(PageCompleteEvent(true))
                }

                GuideHelper.completeCreateTable(item.tableViewType ?: ViewType.TABLE)
            }
    }

    companion object {

        /**
         * Shared creation path: a TEXT block is created and inserted after afterId, then converted
         * into a view of viewType (TABLE when null). Pages are also flagged editable, and
         * everything is submitted in the current space.
         */
        fun createTable(parentId: String,
                        afterId: String?,
                        isPage: Boolean,
                        viewType: ViewType? = null
        ) =
            createBlockCallable {
                this.parentId = parentId
                this.type = BlockType.TEXT
            }.flatMap {
                BlockSubmit.createBlockOp(it, true, afterId)
            }.concatOpResult {
                TableRepository.conversionTable(it.t, viewType ?: ViewType.TABLE, isPage)
            }.concatOpResult {
                if (isPage) {
                    it.t.pageCanEdit = true
                    BlockSubmit.updateLocalExtension(it.t)
                } else {
                    mutableListOf<OperationDTO>().toOpListResult(it.t).toObservable()
                }
            }
                .let {
                    with(BlockRepository) { it.submitAsCurrentSpaceTransArgs() }
                }
    }
}
