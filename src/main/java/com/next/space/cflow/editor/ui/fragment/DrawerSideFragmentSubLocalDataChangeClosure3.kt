package com.next.space.cflow.editor.ui.fragment

import com.next.space.cflow.editor.bean.NoteGroupVo
import com.next.space.cflow.editor.bean.equalsInView

import io.reactivex.rxjava3.functions.BiPredicate

/**
 * Comparer that treats two note groups as unchanged when they are equal in view, so repeats are
 * suppressed.
 */
internal object DrawerSideFragmentSubLocalDataChangeClosure3 : BiPredicate<NoteGroupVo, NoteGroupVo> {
    override fun test(p0: NoteGroupVo, p1: NoteGroupVo): Boolean {
        return p0.equalsInView(p1)
    }
}
