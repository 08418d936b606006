package com.next.space.cflow.editor.ui.fragment

import com.next.space.cflow.editor.bean.NoteGroupVo
import com.next.space.cflow.editor.bean.equalsInView

import io.reactivex.rxjava3.functions.BiPredicate

/**
 * Comparer that treats two note groups as unchanged when they are equal in view, so repeats are
 * suppressed.
 */
internal object DrawerSideFragmentNoteGroupViewComparer : BiPredicate<NoteGroupVo, NoteGroupVo> {
    override fun test(previous: NoteGroupVo, current: NoteGroupVo): Boolean {
        return previous.equalsInView(current)
    }
}
