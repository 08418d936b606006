package com.next.space.cflow.editor.ui.dialog

import android.text.TextUtils
import android.view.View
import com.next.space.cflow.editor.databinding.DialogMovePageBinding
import io.reactivex.rxjava3.functions.Consumer

internal class BlockMoveDialogSearchTextWatcher(
    private val binding: DialogMovePageBinding,
    private val dialog: BlockMoveDialog,
) : Consumer<CharSequence> {
    /**
     * Called on every text change, including the empty text after clearing.
     */
    override fun accept(it: CharSequence) {
        // Clear button shows only while there is text; search still runs on empty input.
        if (TextUtils.isEmpty(it)) {
            binding.btnEditClear.visibility = View.GONE
        } else {
            binding.btnEditClear.visibility = View.VISIBLE
        }
        dialog.search(it)
    }
}
