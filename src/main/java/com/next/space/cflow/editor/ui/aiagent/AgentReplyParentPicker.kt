/*
 * Shows a page picker limited to the given space and passes the chosen page to onSelected. A
 * lifecycle observer replaces the dialog title on start and calls onClosed on destroy. If the
 * fragment manager has already saved its state, no dialog opens and onClosed runs at once.
 */
package com.next.space.cflow.editor.ui.aiagent

import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.ui.dialog.SelectPageDialog

object AgentReplyParentPicker {
    fun show(
        manager: FragmentManager,
        spaceId: String,
        onSelected: (BlockDTO) -> Unit,
        onClosed: () -> Unit
    ) {
        // The caller still gets its closing callback even though no picker appears.
        if (manager.isStateSaved) {
            onClosed()
            return
        }
        val dialog = SelectPageDialog(object : SelectPageDialog.Listener {
            override fun onSelect(page: BlockDTO?, start: Int, end: Int) {
                // A null pick, a page from another space or a non-page block is ignored, so
                // onSelected may never run.
                if (page?.spaceId == spaceId && page.type == BlockType.Page) {
                    onSelected(page)
                }
            }

            // Closing is reported only through onDestroy below, so onClosed runs once per dialog.
            override fun onDismiss(start: Int, end: Int) = Unit
        }, blockTypes = listOf(BlockType.Page))
        dialog.lifecycle.addObserver(object : DefaultLifecycleObserver {
            // The dialog's view only exists once it has started, so the title is replaced here.
            override fun onStart(owner: LifecycleOwner) {
                dialog.view?.findViewById<TextView>(R.id.title)
                    ?.setText(com.next.space.cflow.resources.R.string.agent_save_select_parent)
            }

            override fun onDestroy(owner: LifecycleOwner) {
                onClosed()
            }
        })
        dialog.show(manager)
    }
}
