package com.next.space.cflow.editor.ui.fragment

import io.reactivex.rxjava3.functions.Consumer

class NoteFragmentAnchorLocator(
    private val fragment: NoteFragment,
    private val anchorId: String,
) : Consumer<Long> {

    /**
     * The timer value is ignored; the anchor is set before locating so the scroll targets it.
     */
    override fun accept(aLong: Long) {
        fragment.anchorId = anchorId
        fragment.locationAnchor()
    }
}
