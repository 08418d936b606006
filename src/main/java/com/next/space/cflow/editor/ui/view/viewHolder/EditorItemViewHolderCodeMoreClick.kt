package com.next.space.cflow.editor.ui.view.viewHolder

import android.view.View
import com.next.space.cflow.editor.ui.activity.CodeEditorActivity
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import io.reactivex.rxjava3.functions.Consumer

/**
 * Click handler that opens the code editor screen for the block bound to this holder.
 */
internal class EditorItemViewHolderCodeMoreClick(
    private val adapter: BlockAdapter,
    private val holder: EditorItemViewHolderCode
) : Consumer<View> {
    override fun accept(it: View) {
        // A null block uuid is passed on as an empty string; a null adapter context throws here.
        CodeEditorActivity.Companion.start(adapter.context!!, holder.itemData?.block?.uuid ?: "")
    }
}
