package com.next.space.cflow.editor.ui.fragment

import android.view.View
import com.next.space.cflow.editor.bean.isLocked
import io.reactivex.rxjava3.functions.Predicate

internal class NoteFragmentNewBlockUnlockedFilter(private val fragment: NoteFragment) : Predicate<View> {
    /**
     * The view is ignored; the tap is passed on only when the editor mode is unlocked.
     */
    override fun test(it: View): Boolean {
        val editorMode = fragment.editorMode
        return !editorMode.isLocked()
    }
}
