/*
 * Loads the current page's note on the io scheduler, then on the main thread shows an AI writing
 * dialog as a child of the given fragment. A page with exactly one sub-node gets a dialog built
 * from the page id alone; any other page also passes the holder's block uuid and the cursor
 * position.
 */
package com.next.space.cflow.editor.ui.keymap

import android.view.View
import android.widget.EditText

import androidx.fragment.app.Fragment

import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.ui.dialog.AIWritingDialog
import com.next.space.cflow.editor.ui.view.viewHolder.BaseEditorBlockViewHolder

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers

internal class BlockEditKeymapAiWritingDialogOpener(
    private val holder: BaseEditorBlockViewHolder,
    private val focused: View,
    private val fragment: Fragment
) : Consumer<Pair<Boolean, Int>> {

    override fun accept(pair: Pair<Boolean, Int>) {
        // A false first value does nothing and triggers no load.
        if (pair.first) {
            BlockRepository.getNoteInDb(holder.adapter.pageId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), false)
                .subscribe { block ->
                    val subNodes = block.subNodes
                    val dialog = if (subNodes != null && subNodes.size == 1) {
                        AIWritingDialog.newInstance(holder.adapter.pageId)
                    } else {
                        // Uses an empty uuid when the holder has no item data or block; focused
                        // must be an EditText or the cast throws.
                        AIWritingDialog.newInstance(
                            holder.adapter.pageId,
                            holder.itemData?.block?.uuid ?: "",
                            (focused as EditText).selectionStart
                        )
                    }
                    dialog.show(fragment.childFragmentManager, "aiProcessDialog")
                }
        }
    }
}
