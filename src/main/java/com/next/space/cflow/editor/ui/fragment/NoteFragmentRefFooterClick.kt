package com.next.space.cflow.editor.ui.fragment

import android.view.View
import io.reactivex.rxjava3.functions.Consumer

/**
 * Click on the footer view is forwarded to the fragment's footer handler.
 */
internal class NoteFragmentRefFooterClick(private val noteFragment: NoteFragment) : Consumer<View> {
    override fun accept(it: View) {
        noteFragment.handleClickFooter()
    }
}
