package com.next.space.cflow.editor.ui.widget.spans

import android.project.com.editor_provider.span.CommentsSpan

/**
 * A comment being written on a text selection: the selected range and the highlight span put on
 * it, kept on the edit text (CustomRichEditText.commentEditTag) so a rebind can restore the
 * highlight until the comment is sent or dropped.
 */
class CommentTemp {
    var start: Int = 0
    var end: Int = 0
    var commentSpan: CommentsSpan? = null
}
