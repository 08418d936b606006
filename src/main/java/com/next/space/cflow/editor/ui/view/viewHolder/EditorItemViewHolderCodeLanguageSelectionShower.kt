package com.next.space.cflow.editor.ui.view.viewHolder

import android.project.com.editor_provider.model.BlockResponse
import com.next.space.cflow.editor.bean.EditorMode
import com.next.space.cflow.editor.bean.isEditable
import io.reactivex.rxjava3.functions.Consumer

/**
 * Shows the language selector only when the resolved editor mode is editable.
 */
internal class EditorItemViewHolderCodeLanguageSelectionShower(
    private val holder: EditorItemViewHolderCode,
    private val blockResponse: BlockResponse
) : Consumer<EditorMode> {
    override fun accept(it: EditorMode) {
        if (it.isEditable()) {
            // The current language comes from the block response captured when this consumer was
            // created.
            holder.showLanguageSelection(holder.getCurrentLanguage(blockResponse))
        }
    }
}
