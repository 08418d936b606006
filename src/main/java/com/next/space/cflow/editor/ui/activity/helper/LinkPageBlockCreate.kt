/*
 * Converts a block into a link to a page the user picks in SelectPageDialog. transitionItem
 * converts the current block, while createNextItem first adds a new text block and then converts
 * that block. On selection, the stored block is reloaded, set to type Ref with LINK_PAGE display
 * and a reference to the chosen page's uuid, and submitted. After that, guide tasks are marked
 * complete.
 */
package com.next.space.cflow.editor.ui.activity.helper

import android.view.Gravity
import androidx.fragment.app.FragmentActivity
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.ReferenceObject
import com.next.space.block.model.ReferenceType
import com.next.space.block.model.user.activity.GuideTasksV1
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.sdk.createBlockCallable
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.ui.dialog.SelectPageDialog
import com.next.space.cflow.editor.utils.GuideHelper
import com.zenrorel.application.activity.getTopActivity
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class LinkPageBlockCreate: BlockCreate() {

    override fun transitionItem() {
        showSelectPageDialog(currentBlock?.uuid.orEmpty())
    }

    override fun createNextItem() {
        // With no current block nothing is created, because its parentId and spaceId are needed to
        // place the new block.
        val currentBlock = this.currentBlock ?: return

        with(BlockRepository) {
            // The new TEXT block shares the current block's parent and is placed relative to the
            // current block's uuid. The `!!` throws if spaceId is null.
            createBlockCallable {
                parentId = currentBlock.parentId
                type = BlockType.TEXT
            }.flatMap { newBlock ->
                BlockSubmit.createBlockOp(newBlock, null, currentBlock.uuid)
            }.submitAsTrans(currentBlock.spaceId!!)
        }
            .observeOn(AndroidSchedulers.mainThread())
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .subscribe { tran ->
                saveFocus(tran.t.uuid)
                // Focus moves to the new block first, and the dialog targets that new uuid rather
                // than the original block.
                adapter.locationIndex()
                showSelectPageDialog(tran.t.uuid.orEmpty())
            }
    }

    private fun showSelectPageDialog(fromBlockId: String) {
        // The cast throws if the top activity is not a FragmentActivity.
        val activity = getTopActivity() as FragmentActivity

        val dialog = SelectPageDialog(object : SelectPageDialog.Listener {
            override fun onSelect(noteDto: BlockDTO?, selectionStart: Int, selectionEnd: Int) {
                // A null pick leaves the block unchanged and completes no guide.
                if (noteDto == null) return
                with(BlockRepository) {
                    getNoteInDb(fromBlockId).flatMap { newBlock ->
                        newBlock.type = BlockType.Ref
                        // If the block has no data, only its type changes.
                        newBlock.data?.display = ReferenceType.LINK_PAGE
                        newBlock.data?.ref = ReferenceObject().apply {
                            uuid = noteDto.uuid.orEmpty()
                        }

                        BlockSubmit.updateBlock(newBlock).toOpListResult()
                    }.submitAsCurrentSpaceTransArgs()
                }
                    .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                    .subscribe {
                        // The guide completes only when the update emits a result.
                        guideComplete()
                    }
            }

            override fun onDismiss(selectionStart: Int, selectionEnd: Int) {

            }
        }, false, null, true)

        dialog.show(activity.supportFragmentManager)
    }

    internal fun guideComplete() {
        // 完成链接概念指引
        GuideHelper.complete(GuideTasksV1.UUID_GUIDE_FIRST_TIME_LINK_PAGE)
        // A second guide task, given by a literal id, completes with the link-page one.
        GuideHelper.complete("711ed60d-f524-4c57-a318-a4860acb5e42")
    }
}
