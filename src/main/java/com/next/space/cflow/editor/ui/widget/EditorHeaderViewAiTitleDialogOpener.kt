/*
 * Consumer that ignores the pair it receives and opens the AI writing dialog in title mode for the
 * header's page. It does nothing when the lifecycle owner yields no fragment manager.
 */
package com.next.space.cflow.editor.ui.widget

import androidx.lifecycle.LifecycleOwner

import com.next.space.cflow.arch.activity.fragmentManager
import com.next.space.cflow.editor.ui.dialog.AIWritingDialog

import io.reactivex.rxjava3.functions.Consumer

internal class EditorHeaderViewAiTitleDialogOpener(
    private val lifecycleOwner: LifecycleOwner,
    private val headerView: EditorHeaderView
) : Consumer<Pair<Boolean, Int>> {

    override fun accept(it: Pair<Boolean, Int>) {
        lifecycleOwner.fragmentManager?.let { fragmentManager ->
            AIWritingDialog.newInstance(blockId = headerView.pageId, isTitle = true)
                .show(fragmentManager, null)
        }
    }
}
