package com.next.space.cflow.editor.ui.fragment

import android.project.com.editor_provider.model.BlockItem
import android.view.View
import androidx.fragment.app.Fragment
import com.next.space.block.model.BlockType
import com.next.space.cflow.editor.ui.adapter.BaseBlockAdapter
import com.next.space.cflow.editor.ui.dialog.AIWritingDialog
import com.next.space.cflow.editor.ui.operation.MenuClickOperation
import io.reactivex.rxjava3.functions.Consumer
import kotlin.Pair

/**
 * Handles a pick from the add-block menu; the caller's callback always runs first, then the action
 * for the chosen item.
 */
internal class NoteFragmentAddBlockMenuPick(private val onItemClick: ((Pair<Fragment, BlockItem>)) -> Unit, private val noteFragment: NoteFragment, private val currentFocusId: String, private val currentSelectIndex: Int, private val currentFocus: View?) : Consumer<Pair<Fragment, BlockItem>> {
    override fun accept(it: Pair<Fragment, BlockItem>) {
        onItemClick.invoke(it.first to it.second)
        // The cast fails if the pair holds no BlockItem.
        val blockItem = it.second as BlockItem
        // AI assist opens a dialog at the current focus and selection instead of running the menu
        // operation.
        if (blockItem.type == BlockType.AIAssist) {
            AIWritingDialog.newInstance(
                noteFragment.pageId,
                currentFocusId, currentSelectIndex
            )
                .show(noteFragment.childFragmentManager, "aiProcessDialog")
        } else {
            // Subscribes without an error handler, so the result is not observed here.
            MenuClickOperation.clickMenu(
                blockItem,
                currentFocusId,
                currentSelectIndex,
                currentFocus,
                noteFragment.adapter as BaseBlockAdapter, noteFragment.childFragmentManager
            ).subscribe()
        }
    }
}
