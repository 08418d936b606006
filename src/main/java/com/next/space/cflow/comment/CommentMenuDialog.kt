/*
 * Shows a comment's action menu. It first gathers the logged-in user id, the selected workspace
 * and the user's highest permission on the block, pairing their emissions with Observable.zip,
 * then hands each combined Triple to CommentMenuDialogActionSheetShower on the main thread.
 */
package com.next.space.cflow.comment

import android.annotation.SuppressLint
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.comment.entity.CommentVo
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.application.activity.getTopFragmentActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

object CommentMenuDialog {
    @SuppressLint("CheckResult")
    fun showDialog(blockId: String, comment: CommentVo) {
        // Without a comment DTO nothing is shown, and nothing is looked up either.
        val commentDto = comment.commentDTO ?: return
        // With no top fragment activity there is no fragment manager to show the sheet on, so the
        // lookups are skipped.
        getTopFragmentActivity()?.supportFragmentManager?.let { fm ->
            Observable.zip(
                UserProvider.getInstance().loginUserId,
                UserProvider.getInstance().selectWorkspace,
                BlockRepository.getSelfMaxPermission(blockId),
            ) { userId, workspace, permission -> Triple(userId, workspace, permission) }.observeOn(AndroidSchedulers.mainThread())
                .subscribe(CommentMenuDialogActionSheetShower(comment, fm, blockId, commentDto))
        }
    }
}
