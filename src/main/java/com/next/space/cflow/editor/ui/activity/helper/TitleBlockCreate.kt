/*
 * Turns the current block into a heading at item.level, or inserts a new heading after it.
 * transitionItem edits the local block and submits a type change and a data change together.
 * createNextItem creates a block and then sets its level in the same op list. Both paths restore
 * focus on the main thread, reposition the list and set the title guide flag.
 */
package com.next.space.cflow.editor.ui.activity.helper

import android.view.Gravity
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDataDTO
import com.next.space.cflow.block.BlockRepository.submitAsCurrentSpaceTransArgs
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.concatOpResult
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.block.sdk.createBlockCallable
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.utils.GuideTitleAndCatalog
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class TitleBlockCreate : BlockCreate() {

    override fun onBlockItemApply(blockDTO: BlockDTO) {
        super.onBlockItemApply(blockDTO)
        // If the applied block has no data object, no level is stored.
        blockDTO.data?.level = item.level
    }

    override fun transitionItem() {
        val currentBlock = getCurrentBlock() ?: return
        // The local block is changed first so the changeDataDTO below sends data that holds the
        // new level. Data is created when missing so the later !! cannot fail on it.
        currentBlock.type = item.type
        if (null == currentBlock.data) {
            currentBlock.data = BlockDataDTO()
        }
        currentBlock.data?.level = item.level
        BlockSubmit.changeBlockType(currentBlock, item.type)
            .concatOpResult(BlockSubmit.changeDataDTO(currentBlock.uuid!!,currentBlock.data!!).toOpListResult())
            .submitAsCurrentSpaceTransArgs()
            .observeOn(AndroidSchedulers.mainThread(), false)
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .delay(600L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .subscribe {
                saveFocus(currentBlock.uuid)
                locationIndexByLastSelect()
                guideComplete()
            }
    }

    override fun createNextItem() {
        val currentBlock = getCurrentBlock() ?: return
        createBlockCallable {
            this.parentId = currentBlock.parentId
            this.type = item.type
        }
            .flatMap {
                BlockSubmit.createBlockOp(it, true, currentBlock.uuid)
            }.concatOpResult { firstOp ->
                // Apply the heading level to the newly created block
                BlockSubmit.changeDataDTO(firstOp.t.uuid!!, BlockDataDTO().apply { level = item.level })
                    .map {
                        // Rewraps the result with the created block as t, so the subscriber gets
                        // the new heading's uuid rather than the data change's.
                        OpListResult(it, firstOp.t)
                    }
            }.submitAsCurrentSpaceTransArgs()
            .observeOn(AndroidSchedulers.mainThread(), false)
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .subscribe {
                saveFocus(it.t.uuid ?: "")
                adapter.locationIndex()
                guideComplete()
            }
    }


    private fun guideComplete(){
        // This only sets a shared flag; no server call is made here.
        GuideTitleAndCatalog.titleCreated = true
    }
}
