/*
 * Turns comment events from page activity edits into display change items, appending at most one
 * item per call to the caller's list. parse and parseComment build items the same way and differ
 * only in where the discussion comes from: parse looks it up by id in the record map, and
 * parseComment asks a callback. Each item gets the fixed itemType 50000, text built by
 * StringDiffUtils, the author's display name fetched with a blocking call, and mention spans
 * restyled by changeUserSpanStyle. Edit types other than the three comment events are ignored.
 */
package com.next.space.cflow.dynamic.common

import android.text.Spanned
import com.next.space.block.model.DiscussionDTO
import com.next.space.block.model.RecordInfoDTO
import com.next.space.block.model.page.PageActivityEditDTO
import com.next.space.block.model.page.PageActivityEditType
import com.next.space.cflow.dynamic.model.DynamicVO.ChangeItemVO
import com.next.space.cflow.editor.ui.widget.spans.UserSpan
import com.next.space.cflow.editor.utils.StringDiffUtils
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.displayName

object CommentParse: DynamicEditParse{
    override fun parse(
        editDTO: PageActivityEditDTO,
        changeList: MutableList<ChangeItemVO>,
        recordMap: RecordInfoDTO?
    ) {
        when(editDTO.type){
            PageActivityEditType.COMMENT_CREATED -> {
                // With no current comment the method returns and nothing is added to the list.
                val current = editDTO.commentData?.current?:return
                val change = ChangeItemVO().apply {
                    this.itemType = 50000
                    this.changedText = StringDiffUtils.segmentToString(current.text)
                    // getUserBlocking runs on the calling thread, so parse should not be called
                    // where blocking is not allowed; a null createdBy is passed as an empty id,
                    // and a failed lookup leaves commentUserName null.
                    commentUserName = UserProvider.getInstance().getUserBlocking(current.createdBy ?: "")?.displayName?.name
                    // The discussion is attached only when the list is still empty, so only the
                    // first item in a list carries it; with two items already present, a third
                    // comment item gets no discussionDTO.
                    if(changeList.size == 0 ){
                        discussionDTO = recordMap?.discussions?.get(editDTO.discussionId)
                    }
                    // This must run after changedText is assigned, because it restyles the spans
                    // inside that text.
                    changeUserSpanStyle(this.changedText)
                }
                changeList.add(change)
            }

            PageActivityEditType.COMMENT_CHANGED -> {
                val before = editDTO.commentData?.before?:return
                // Both the before and after versions are required; if either is missing, the
                // change is skipped.
                val after = editDTO.commentData?.after?:return
                val change = ChangeItemVO().apply {
                    this.itemType = 50000
                    // Unlike a creation, an edit is shown as a diff between the old and new
                    // segments.
                    this.changedText = StringDiffUtils.diffToString(before.text,after.text)
                    // The author name is taken from the before version of the comment.
                    commentUserName = UserProvider.getInstance().getUserBlocking(before.createdBy ?: "")?.displayName?.name
                    if(changeList.size == 0 ){
                        discussionDTO = recordMap?.discussions?.get(editDTO.discussionId)
                    }
                    changeUserSpanStyle(this.changedText)
                }
                changeList.add(change)
            }

            PageActivityEditType.COMMENT_DELETED -> {
                val current = editDTO.commentData?.current?:return
                val change = ChangeItemVO().apply {
                    this.itemType = 50000
                    // A deletion is rendered as a diff of the old text against an empty segment
                    // list.
                    this.changedText = StringDiffUtils.diffToString(current.text,emptyList())
                    commentUserName = UserProvider.getInstance().getUserBlocking(current.createdBy ?: "")?.displayName?.name
                    if(changeList.size == 0 ){
                        discussionDTO = recordMap?.discussions?.get(editDTO.discussionId)
                    }
                    changeUserSpanStyle(this.changedText)
                }
                changeList.add(change)
            }

            else -> {}
        }
    }

    // Same as parse, but the discussion is looked up through the given callback.
    fun parseComment(editDTO: PageActivityEditDTO,
                     changeList: MutableList<ChangeItemVO>,discussionGet: (String?) -> DiscussionDTO?){
        // parseComment follows the same three branches as parse, but the callback receives
        // editDTO.discussionId, which may be null, and is invoked only for the first item in the
        // list.
        when(editDTO.type){
            PageActivityEditType.COMMENT_CREATED -> {
                val current = editDTO.commentData?.current?:return
                val change = ChangeItemVO().apply {
                    this.itemType = 50000
                    this.changedText = StringDiffUtils.segmentToString(current.text)
                    commentUserName = UserProvider.getInstance().getUserBlocking(current.createdBy ?: "")?.displayName?.name
                    if(changeList.size == 0 ){
                        discussionDTO = discussionGet(editDTO.discussionId)
                    }
                    changeUserSpanStyle(this.changedText)
                }
                changeList.add(change)
            }

            PageActivityEditType.COMMENT_CHANGED -> {
                val before = editDTO.commentData?.before?:return
                val after = editDTO.commentData?.after?:return
                val change = ChangeItemVO().apply {
                    this.itemType = 50000
                    this.changedText = StringDiffUtils.diffToString(before.text,after.text)
                    commentUserName = UserProvider.getInstance().getUserBlocking(before.createdBy ?: "")?.displayName?.name
                    if(changeList.size == 0 ){
                        discussionDTO = discussionGet(editDTO.discussionId)
                    }
                    changeUserSpanStyle(this.changedText)
                }
                changeList.add(change)
            }

            PageActivityEditType.COMMENT_DELETED -> {
                val current = editDTO.commentData?.current?:return
                val change = ChangeItemVO().apply {
                    this.itemType = 50000
                    this.changedText = StringDiffUtils.diffToString(current.text,emptyList())
                    commentUserName = UserProvider.getInstance().getUserBlocking(current.createdBy ?: "")?.displayName?.name
                    if(changeList.size == 0 ){
                        discussionDTO = discussionGet(editDTO.discussionId)
                    }
                    changeUserSpanStyle(this.changedText)
                }
                changeList.add(change)
            }

            else -> {}
        }
    }

    // Mentioned users are shown by name only.
    fun changeUserSpanStyle(spanned: Spanned?){
        // A null spanned does nothing; otherwise spans across the whole text, from 0 to length,
        // are inspected.
        spanned?.run {
            // The spans are changed in place, so the existing changedText shows names only without
            // being rebuilt.
            getSpans(0,length,UserSpan::class.java)?.forEach { span ->
                span.style = UserSpan.Style.NAME_ONLY
            }
        }

    }
}
