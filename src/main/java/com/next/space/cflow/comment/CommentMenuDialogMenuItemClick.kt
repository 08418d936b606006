/*
 * Carries out the action picked in a comment's action sheet. Picked items are matched against the
 * menu items passed in, plus the sheet's shared delete constant. Reply adds a mention of the
 * comment's author to the thread's draft and then opens the comment input. Edit opens the input
 * directly. Reopen, resolve and delete submit a block transaction, log it through CommentLog and
 * close the sheet only once the submit succeeds. Errors are shown through UIErrorTransformer,
 * centered.
 */
package com.next.space.cflow.comment

import android.annotation.SuppressLint
import android.view.Gravity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.block.model.CommentDTO
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.TextType
import com.next.space.cflow.arch.dialog.TopButtonStyle
import com.next.space.cflow.arch.dialog.showDialog
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.comment.entity.CommentVo
import com.next.space.cflow.editor.ui.dialog.CommentsSendDialog
import com.next.space.cflow.editor.ui.fragment.ActionSheetDialogFragment
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.view.actiondialog.ItemMenuImpl
import com.zenrorel.view.model.ItemMenu
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer

@SuppressLint("CheckResult")
internal class CommentMenuDialogMenuItemClick(private val replyMenu: ItemMenuImpl<String>,
                                  private val comment: CommentVo,
                                  private val editMenu: ItemMenuImpl<String>,
                                  private val blockId: String,
                                  private val thisApply: ActionSheetDialogFragment<String>,
                                  private val openMenu: ItemMenuImpl<String>,
                                  private val resolveMenu: ItemMenuImpl<String>,
                                  private val download: ItemMenuImpl<String>,
                                  private val commentDto: CommentDTO) :
    Consumer<ItemMenu<String>> {
    /**
     * The `when` branches compare against these exact instances, so it only works with the
     * ItemMenuImpl objects the sheet was built with.
     */
    override fun accept(item: ItemMenu<String>) {
        when (item) {
            replyMenu -> {
                //回复
                val parentId = comment.commentDTO?.parentId ?: return
                val userId = comment.commentDTO?.createdBy ?: return
                val userDto = UserProvider.getInstance().getUser(userId)
                // The draft and the user are combined before editing, because the mention segment
                // needs the full user object.
                CommentManager.getCommentsDraft(parentId).zipWith(userDto, { draft, user -> draft to user })
                    .flatMap { (draft, userDto)->
                        val segmentList = mutableListOf<SegmentDTO>()
                        draft.segments?.let { segmentList.addAll(it) }
                        // Takes the draft's last segment. With 3 segments the index is 2. For an
                        // empty list the index is -1 and getOrNull gives null, and a null list
                        // also gives null.
                        var oldMemoryTag:SegmentDTO? = draft.segments?.getOrNull((draft.segments?.size ?: 1) - 1)
                        // A mention is added only if the last segment is not already this user.
                        // Replying twice to the same author therefore does not stack two mentions
                        // at the end.
                        if (oldMemoryTag?.uuid != userDto.uuid) {//新的mentionTag
                            SegmentDTO().apply {
                                text = "‣"
                                type = TextType.USER
                                uuid = userDto.uuid
                                memoryTag = userDto
                            }.let { segmentList.add(it) }
                        }
                        // The rebuilt list replaces the draft's segments, and the put's emission
                        // is what triggers opening the input.
                        draft.segments = segmentList
                        CommentManager.putCommentsDraft(draft)
                    }.observeOn(AndroidSchedulers.mainThread())
                    .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                    .subscribe {
                        //拉起键盘弹框
                        CommentsSendDialog.showCommentsWindow(blockId, comment.commentDTO?.parentId)
                        // The sheet is dismissed only after the draft is saved and the input
                        // window is requested.
                        thisApply.dismiss()
                    }
            }
            editMenu -> {
                //编辑
                CommentsSendDialog.showCommentsWindow(blockId, null, comment.commentDTO?.uuid)
                thisApply.dismiss()
            }
            openMenu -> {
                //重新打开
                BlockRepository
                    .submitAsCurrentSpaceTransArgs(BlockSubmit.resolvedComments(comment.commentDTO?.parentId ?: "", false))
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                    .subscribe {
                        // Uses the host block when the comment has one, and falls back to the
                        // block the menu was opened for.
                        CommentLog.save(comment.hostBlockId ?: blockId, null, it.t, "reopen_comment", "page")
                        thisApply.dismiss()
                    }
            }
            // Identical to reopen except that the resolved flag is true.
            resolveMenu -> {
                //解决
                BlockRepository
                    .submitAsCurrentSpaceTransArgs(BlockSubmit.resolvedComments(comment.commentDTO?.parentId ?: "", true))
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                    .subscribe {
                        CommentLog.save(comment.hostBlockId ?: blockId, null, it.t, "resolve_comment", "page")
                        thisApply.dismiss()
                    }
            }
            download -> {
            }
            // Delete closes the sheet first and shows a confirmation on the parent fragment
            // manager instead of deleting at once.
            ActionSheetDialogFragment.MENU_DELETE -> {
                thisApply.dismiss()
                thisApply.parentFragmentManager.showDialog(TopButtonStyle.DELETE_2) { _ ->
                    title = getApplicationContext().getString(R.string.commentmenudialog_kt_str_3)
                    content = getApplicationContext().getString(R.string.commentmenudialog_kt_str_4)
                    leftButtonText = getApplicationContext().getString(R.string.delete)
                    leftButtonListener = {
                        BlockRepository.submitAsCurrentSpaceTransArgs(BlockSubmit.deleteComments(commentDto.uuid ?: ""))
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                            .subscribe {
                                // The delete log passes the transaction result in the second
                                // argument position, whereas reopen and resolve pass it in the
                                // third.
                                CommentLog.save(comment.hostBlockId ?: blockId, it.t, null, "del_comment", "page")
                                // This dismiss closes the confirmation dialog, and only after the
                                // delete succeeds.
                                dismiss()
                            }

                    }
                    rightButtonText = getApplicationContext().getString(R.string.cancel)
                    // Cancelling just closes the confirmation. The sheet is already gone, so
                    // nothing reopens.
                    rightButtonListener = {
                        dismiss()
                    }
                }
            }
        }
    }

}
