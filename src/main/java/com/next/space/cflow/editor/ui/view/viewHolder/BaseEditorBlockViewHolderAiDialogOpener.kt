package com.next.space.cflow.editor.ui.view.viewHolder

import com.next.space.cflow.arch.activity.associateFragment
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.ui.dialog.AIWritingDialog
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers

internal class BaseEditorBlockViewHolderAiDialogOpener(
    private val pageId: String,
    private val holder: BaseEditorBlockViewHolder,
    private val uuid: String
) : Consumer<Pair<Boolean, Int>> {
    override fun accept(pair: Pair<Boolean, Int>) {
        // Nothing happens unless the first flag is true; the Int in the pair is never read.
        if (pair.first) {
            // The page is loaded on the io scheduler, and the dialog is built and shown on the
            // main thread.
            BlockRepository.getNoteInDb(pageId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), false)
                .subscribe { block ->
                    holder.recyclerView?.associateFragment?.let { fragment ->
                        // A page with a single child opens the page-level dialog, otherwise the block-level one
                        val dialog = block.takeIf { it.subNodes?.size == 1 }?.let {
                            AIWritingDialog.newInstance(pageId)
                        } ?: AIWritingDialog.newInstance(pageId, uuid, 0)
                        dialog.show(fragment.childFragmentManager, "aiProcessDialog")
                    }
                }
        }
    }
}
