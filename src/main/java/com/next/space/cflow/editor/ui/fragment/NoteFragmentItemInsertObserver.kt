package com.next.space.cflow.editor.ui.fragment

import androidx.recyclerview.widget.RecyclerView
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * Emits Unit on the subject each time adapter items are inserted, so subscribers can react once
 * rows exist.
 */
class NoteFragmentItemInsertObserver(private val subject: PublishSubject<Unit>) : RecyclerView.AdapterDataObserver() {
    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        super.onItemRangeInserted(positionStart, itemCount)
        subject.onNext(Unit)
    }

}
