/*
 * Click handler that flips the block's page-describe flag and redraws the header first, so the
 * screen changes before the update is stored.
 */
package com.next.space.cflow.editor.ui.widget

import android.view.View

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.utils.showPageDescribe
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit

import io.reactivex.rxjava3.functions.Consumer

internal class EditorHeaderViewPageDescribeToggleClick(
    private val block: BlockDTO,
    private val headerView: EditorHeaderView
) : Consumer<View> {
    override fun accept(it: View) {
        block.showPageDescribe = !block.showPageDescribe
        headerView.updateHeaderView(block)
        // Saved as a local-extension update for the block's space; spaceId must be non-null, and
        // the result is not observed.
        BlockRepository
            .submitAsTrans(BlockSubmit.updateLocalExtension(block), block.spaceId!!)
            .subscribe()
    }
}
