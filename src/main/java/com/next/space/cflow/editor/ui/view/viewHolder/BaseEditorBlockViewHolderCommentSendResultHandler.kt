package com.next.space.cflow.editor.ui.view.viewHolder

import android.view.Gravity
import androidx.fragment.app.DialogFragment
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.editor.ui.dialog.CommentsSendDialog
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer

@Suppress("PrivatePropertyName")
internal class BaseEditorBlockViewHolderCommentSendResultHandler(private val dialog:CommentsSendDialog, private val holder: BaseEditorBlockViewHolder) :
    Consumer<Pair<DialogFragment?, Any?>> {
    /**
     * Only a CharSequence result means the user sent text; any other result, including null,
     * submits nothing.
     */
    override fun accept(it: Pair<DialogFragment?, Any?>) {
        if (it.second is CharSequence) {
            // 会创建一个评论信息, 返回评论blockId

            BlockRepository.submitAsCurrentSpaceTransArgs(
                BlockSubmit.createComments(
                    dialog.blockId,
                    null,
                    dialog.binding.editContent.text,
                    holder.editorTextView?.text,
                    true
                )
            )
                .compose(
                    UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter)
                )
                .observeOn(AndroidSchedulers.mainThread(), false)
                .subscribe(
                    ClickMoreOptionCommentResultConsumer(dialog)
                )
        }
    }

}
