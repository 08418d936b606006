package com.next.space.cflow.editor.ui.view.viewHolder

import com.next.space.cflow.block.model.MaxPermission
import com.next.space.cflow.editor.bean.EditorMode
import com.next.space.cflow.editor.bean.copyAndSetPermission
import io.reactivex.rxjava3.functions.Function

/**
 * Maps a permission result to the adapter's editor mode with the current role applied.
 */
internal class EditorItemViewHolderCodeEditorModeMapper(
    private val holder: EditorItemViewHolderCode,
) : Function<MaxPermission, EditorMode> {
    /**
     * Derives a new mode from the adapter's present mode each time it is called.
     */
    override fun apply(it: MaxPermission): EditorMode = holder.adapter.editorMode.copyAndSetPermission(it.currentRole)
}
