/*
 * Converts a block into a bookmark, or adds a new bookmark block next to the current one, then
 * asks the user for a web link and saves that link's details into the block. transitionItem and
 * createNextItem first submit a block transaction through BlockRepository. On the main thread they
 * then move focus to the block, call adapter.locationIndex() and open the link dialog.
 * showInputWebLinkDialog turns the dialog text into a URL, fetches link details and passes both to
 * updateBlock, which saves an edited copy of the block. Errors in either chain are shown centred
 * through UIErrorTransformer.
 */
package com.next.space.cflow.editor.ui.activity.helper

import android.project.com.editor_provider.model.toSegment
import android.view.Gravity
import androidx.fragment.app.FragmentActivity
import com.google.gson.reflect.TypeToken
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDataDTO
import com.next.space.block.model.IconDTO
import com.next.space.block.model.LinkInfoDTO
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.sdk.createBlockCallable
import com.next.space.cflow.editor.ui.dialog.BottomTextInputDialog
import com.next.space.cflow.editor.utils.EmbedLinkTransformer
import com.next.space.cflow.editor.utils.GuideHelper
import com.next.space.cflow.resources.R
import com.zenrorel.application.activity.getTopFragmentActivity
import com.zenrorel.arch.XXF
import com.zenrorel.arch.json.GsonFactory
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.rxjava.bindLifecycle
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

class BookmarkBlockCreate : BlockCreate() {

    companion object {

        fun showInputWebLinkDialog(activity: FragmentActivity, block: BlockDTO) {
            val dialog = BottomTextInputDialog(R.drawable.ic_upload_bookmark)
            dialog.show(activity.supportFragmentManager, "InputWebLinkDialog")
            val observable : Observable<Boolean> = dialog.componentObservable
                .flatMap {
                    // A URL found inside the typed text is used when there is one; otherwise the
                    // whole text is used as the link.
                    val url = EmbedLinkTransformer.findUrl(it.second ?: "") ?: it.second
                    dialog.dismissAllowingStateLoss()

                    val linkInfo: Observable<LinkInfoDTO> = BlockRepository.blockLinkInfo(url!!) // 解析web链接
                        .onErrorReturn { LinkInfoDTO() }
                    linkInfo.map {
                        Pair(url, it)
                    }
                }
                .flatMap {
                    // The pair keeps the link together with its fetched details so both reach
                    // updateBlock.
                    updateBlock(block, it.first, it.second)
                }
                .observeOn(AndroidSchedulers.mainThread(), false)
                .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            // The subscription is bound to the activity's lifecycle, and the guide step completes
            // on every emission, including the false returned for an empty link.
            observable.bindLifecycle(activity).subscribe {
                GuideHelper.complete("09428d57-ef33-4381-80da-a619a4d3c943")
            }
        }

        private fun updateBlock(block: BlockDTO, link: String, linkInfo: LinkInfoDTO): Observable<Boolean> {
            // An empty link returns false right away and nothing is written to the repository.
            if (link.isEmpty())
                return Observable.just(false)

            // Writing the block to JSON and reading it back gives a separate BlockDTO, so the
            // edits below do not change the block object passed in.
            val gson = GsonFactory.createGson(false, false)
            val dto = gson.fromJson<BlockDTO>(
                gson.toJson(block),
                object : TypeToken<BlockDTO>() {}.type
            )

            if (dto.data == null) {
                // Creating data when it is missing means the let block below always runs and the
                // link is never lost.
                dto.data = BlockDataDTO()
            }
            dto.data?.let { blockData ->
                // 保存link信息
                blockData.link = link
                // The page title is stored in linkInfo and the description in description, each
                // turned into segments.
                blockData.linkInfo = linkInfo.title.toSegment()
                blockData.description = linkInfo.description.toSegment()
                blockData.cover = linkInfo.cover
                blockData.icon = IconDTO().apply {
                    type = IconDTO.IconType.HTTP
                    value = linkInfo.icon
                }
                blockData.headers = linkInfo.headerMap
            }
            return BlockRepository.updateBlock(dto)
        }
    }

    override fun transitionItem() {
        // With no current block there is nothing to change, so the method returns without doing
        // anything.
        val currentBlock = currentBlock ?: return

        // The local type is set before the transaction, so the block given to the dialog already
        // carries the new type.
        currentBlock.type = item.type
        with(BlockRepository) {
            BlockSubmit.changeBlockType(currentBlock, item.type)
                .submitAsTrans(currentBlock.spaceId!!)
        }
            .observeOn(AndroidSchedulers.mainThread(), false)
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .subscribe {
                //刷新block
                saveFocus(currentBlock.uuid!!)
                adapter.locationIndex()
                // 输入链接弹窗
                val context: FragmentActivity = getTopFragmentActivity()!!
                showInputWebLinkDialog(context, currentBlock)
            }
    }

    override fun createNextItem() {
        // The new block shares the current block's parent, uses item.type, and is created with the
        // current block's uuid passed to createBlockOp.
        val currentBlock = currentBlock ?: return
        with(BlockRepository) {
            createBlockCallable {
                parentId = currentBlock.parentId
                type = item.type // 设置对应类型
            }.flatMap {
                BlockSubmit.createBlockOp(it, true, currentBlock.uuid)
            }
                .submitAsTrans(currentBlock.spaceId!!)
        }
            .observeOn(AndroidSchedulers.mainThread(), false)
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .subscribe {
                // The created block from the transaction result is the one that gets focus and
                // receives the link from the dialog.
                val createdBlock = it.t
                val latestTypeBlock =
                    createdBlock

                //刷新block
                saveFocus(latestTypeBlock.uuid ?: "")
                adapter.locationIndex()
                // 输入链接弹窗
                val context: FragmentActivity = getTopFragmentActivity()!!
                showInputWebLinkDialog(context, latestTypeBlock)
            }
    }
}
