package com.next.space.cflow.editor.ui.fragment

import android.view.View

import com.next.space.cflow.template.ui.activity.TemplateActivity

import io.reactivex.rxjava3.functions.Consumer

internal class NoteFragmentCreateByTemplateClick(private val fragment: NoteFragment) : Consumer<View> {
    override fun accept(it: View) {
        // Opens the template picker for this page, tagged with the "new_page" source.
        TemplateActivity.launch(fragment.requireActivity(), fragment.pageId, "new_page")
    }
}
