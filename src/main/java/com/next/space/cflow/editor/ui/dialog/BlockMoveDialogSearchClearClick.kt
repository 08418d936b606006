package com.next.space.cflow.editor.ui.dialog

import android.view.View
import com.next.space.cflow.editor.databinding.DialogMovePageBinding
import io.reactivex.rxjava3.functions.Consumer

/**
 * Clear-button handler: emptying the text also triggers the text-change consumer, which refreshes
 * the search.
 */
internal class BlockMoveDialogSearchClearClick(private val binding: DialogMovePageBinding) : Consumer<View> {
    override fun accept(it: View) {
        binding.tvSearch.setText("")
    }
}
