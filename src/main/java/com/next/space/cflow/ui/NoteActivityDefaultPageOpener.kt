/*
 * Opens a workspace's default page when a block is emitted, but only while the activity's fragment
 * back stack is still empty.
 */
package com.next.space.cflow.ui

import android.project.com.editor_provider.model.OpenPageEvent
import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.Consumer

internal class NoteActivityDefaultPageOpener(private val activity: NoteActivity) : Consumer<BlockDTO> {
    override fun accept(it: BlockDTO) {
        // Skipping when the stack is non-empty keeps a page that is already open from being
        // replaced by the default one.
        if (activity.fragmentBackStack.isEmpty()) {
            activity.replacePageFragment(
                OpenPageEvent(
                    it,
                    forDefaultPage = true
                ), "onCreate"
            )
        }
    }
}
