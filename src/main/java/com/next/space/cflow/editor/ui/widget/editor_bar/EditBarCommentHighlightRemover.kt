/*
 * When its lifecycle owner stops, clears the edit text's comment edit tag and removes the given
 * comment span from its text, so the highlight does not outlive the screen.
 */
package com.next.space.cflow.editor.ui.widget.editor_bar

import android.project.com.editor_provider.span.CommentsSpan
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.next.space.cflow.editor.ui.widget.CustomRichEditText

class EditBarCommentHighlightRemover(
	private val editText: CustomRichEditText,
	private val commentsSpan: CommentsSpan
) : DefaultLifecycleObserver {
	override fun onStop(owner: LifecycleOwner) {
		editText.commentEditTag = null
		editText.text?.removeSpan(commentsSpan)
	}
}
