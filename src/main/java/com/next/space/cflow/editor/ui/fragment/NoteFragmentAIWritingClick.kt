package com.next.space.cflow.editor.ui.fragment

import android.view.View
import com.next.space.cflow.editor.ui.dialog.AIWritingDialog
import io.reactivex.rxjava3.functions.Consumer

// Open the AI-writing dialog for this page.
internal class NoteFragmentAIWritingClick(private val fragment: NoteFragment) : Consumer<View> {
    override fun accept(it: View) {
        // The dialog goes on the child fragment manager, so it is tied to this fragment's
        // lifecycle.
        AIWritingDialog.newInstance(fragment.pageId)
                .show(fragment.childFragmentManager, "aIWritingDialog")
    }
}
