package com.next.space.cflow.editor.ui.fragment

import android.view.View

import com.next.space.cflow.editor.bean.isLocked

import io.reactivex.rxjava3.functions.Predicate

/**
 * Lets the click through only while the editor mode is not locked.
 */
internal class NoteFragmentCreateByTemplateUnlockedFilter(private val fragment: NoteFragment) : Predicate<View> {
    override fun test(it: View): Boolean = !fragment.editorMode.isLocked()
}
