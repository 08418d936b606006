package com.next.space.cflow.editor.ui.fragment

import android.view.View
import com.next.space.cflow.editor.bean.isLocked
import io.reactivex.rxjava3.functions.Predicate

// Gate on editor not locked.
internal class NoteFragmentCreatePageUnlockedFilter(private val fragment: NoteFragment) : Predicate<View> {
    /**
     * The view is ignored; taps pass only while the current editor mode is not locked.
     */
    override fun test(it: View): Boolean {
        val editorMode = fragment.editorMode
        return !editorMode.isLocked()
    }
}
