package com.next.space.cflow.editor.ui.fragment

import android.view.View

import io.reactivex.rxjava3.functions.Consumer

/**
 * Starts file import for the current page when the view is clicked.
 */
internal class NoteFragmentImportFileClick(private val fragment: NoteFragment) : Consumer<View> {
    override fun accept(it: View) {
        fragment.importFile()
    }
}
