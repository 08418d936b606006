package com.next.space.cflow.editor.ui.fragment

import com.zenrorel.view.recyclerview.adapter.XXFUIAdapterObserver

/**
 * Observer that refreshes the template view and then the directory menu list each time the adapter
 * reports a UI change.
 */
class NoteFragmentAdapterUIObserver(private val noteFragment: NoteFragment) : XXFUIAdapterObserver() {
    override fun updateUI() {
        noteFragment.updateTemplateView()
        noteFragment.updateDirectoryMenuList()
    }

}
