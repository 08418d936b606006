package com.next.space.cflow.editor.ui.fragment

import android.project.com.editor_provider.model.BlockItem
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.editor.ui.activity.helper.BlockCreate
import com.next.space.cflow.editor.ui.adapter.BaseBlockAdapter
import com.next.space.cflow.user.provider.model.isFree
import io.reactivex.rxjava3.functions.Consumer

/**
 * Called with the workspace block; free plans get the upgrade dialog and no block is created.
 */
internal class NoteFragmentPlanGatedBlockTransition(private val noteFragment: NoteFragment, private val item: BlockItem, private val currentId: String) : Consumer<BlockDTO> {
    override fun accept(workspace: BlockDTO) {
        if (workspace.planType.isFree()) {
            noteFragment.apply {
                showUpdateSpaceDialog()
            }
        } else {
            // Assumes the fragment adapter is a BaseBlockAdapter; any other adapter type throws a
            // ClassCastException here.
            BlockCreate.getInstance(noteFragment.adapter as BaseBlockAdapter, item).transition(currentId)

        }
    }
}
