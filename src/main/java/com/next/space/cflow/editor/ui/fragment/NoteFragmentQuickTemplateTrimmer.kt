package com.next.space.cflow.editor.ui.fragment

import com.next.space.cflow.template.model.TemplateItem
import io.reactivex.rxjava3.functions.Function

object NoteFragmentQuickTemplateTrimmer : Function<List<TemplateItem>, List<TemplateItem?>> {
    override fun apply(it: List<TemplateItem>): List<TemplateItem?> {
        // Keeps at most three templates and appends a null entry, e.g. five items become four.
        return it.take(3).plus(null)
    }
}
