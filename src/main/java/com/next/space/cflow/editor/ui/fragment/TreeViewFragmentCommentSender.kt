package com.next.space.cflow.editor.ui.fragment

import android.view.Gravity
import kotlin.Pair
import androidx.fragment.app.DialogFragment
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.concatOpResult
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.comment.CommentLog
import com.next.space.cflow.editor.ui.dialog.CommentsSendDialog
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import java.util.concurrent.atomic.AtomicReference

internal class TreeViewFragmentCommentSender(
    private val dialog: CommentsSendDialog,
    private val currentCharSequence: AtomicReference<CharSequence?>
) : Consumer<Pair<DialogFragment, Any>> {
    override fun accept(it: Pair<DialogFragment, Any>) {
        // Only text results create a comment; any other dialog result is ignored.
        if (it.second is CharSequence) {
            with(BlockRepository) {
                // The comment is created first, and the block's segment is changed only after that
                // succeeds, using the type read from the database.
                BlockSubmit.createComments(
                    dialog.blockId,
                    null,
                    it.second as CharSequence,
                    currentCharSequence.get()
                ).concatOpResult {
                    BlockRepository.getNoteInDb(dialog.blockId).flatMap { blockDTO ->
                        BlockSubmit.changeSegmentByType(
                            dialog.blockId,
                            currentCharSequence.get(),
                            blockDTO.type
                        ).toOpListResult(it.t)
                    }
                }.submitAsCurrentSpaceTransArgs()
            }.compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                .observeOn(AndroidSchedulers.mainThread(), false)
                .subscribe {
                    // On success the comment is logged, the input is cleared and the dialog
                    // closes; on failure the text stays for another try.
                    CommentLog.save(dialog.blockId, null, it.t, "add_comment", "page")
                    dialog.binding.editContent.setText("")
                    dialog.dismiss()
                }
        }
    }
}
