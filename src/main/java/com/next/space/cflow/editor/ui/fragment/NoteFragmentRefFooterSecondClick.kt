package com.next.space.cflow.editor.ui.fragment

import android.view.View
import io.reactivex.rxjava3.functions.Consumer

/**
 * Second footer view, routed to the same handler as the first.
 */
internal class NoteFragmentRefFooterSecondClick(private val noteFragment: NoteFragment) : Consumer<View> {
    override fun accept(it: View) {
        noteFragment.handleClickFooter()
    }
}
