/*
 * Binds a comment-draft row: it hides the input area when the editor mode is global-read or
 * locked, shows the author's avatar and draft text, and opens the comment send dialog when the
 * text is tapped in comment mode.
 */
package com.next.space.cflow.comment.holder

import android.view.View
import android.view.ViewGroup
import com.next.space.cflow.arch.drawable.MixedIconDrawable
import com.next.space.cflow.arch.drawable.fromUser
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.comment.CommentsAdapter
import com.next.space.cflow.comment.entity.CommentVo
import com.next.space.cflow.editor.bean.isComment
import com.next.space.cflow.editor.bean.isGlobalRead
import com.next.space.cflow.editor.bean.isLocked
import com.next.space.cflow.editor.databinding.AdapterCommentsDraftBinding
import com.next.space.cflow.editor.ui.dialog.CommentsSendDialog

class CommentDraftHolder(baseAdapter: CommentsAdapter, parent: ViewGroup) :
    BaseHolder<AdapterCommentsDraftBinding>(
        baseAdapter,
        AdapterCommentsDraftBinding.inflate(parent.layoutInflater, parent, false)
    ) {

    override fun bindData(item: CommentVo) {
        val binding = mBinding
        if (adapter.editorMode.isGlobalRead() || adapter.editorMode.isLocked()) {
            binding.content.makeGone()
        } else {
            binding.content.makeVisible()
        }
        item.userDTO?.let {
            val oldDrawable = binding.userIcon.drawable
            val newDrawable = MixedIconDrawable.fromUser(it)
            // Only replaces the avatar when it differs, so rebinding the same user keeps the
            // existing drawable.
            if (oldDrawable !is MixedIconDrawable || !oldDrawable.isEquals(newDrawable))
                binding.userIcon.setImageDrawable(newDrawable)
        }
        binding.commentText.setSpanText(null, item.commentDraft, null)
        // Registers the text view for clicks so taps reach onClick below.
        bindChildClick(binding.commentText)
    }

    override fun onClick(v: View?) {
        // The position may no longer map to an item; in that case the click is ignored, including
        // the base handling.
        val item = getItemData() ?: return
        if (v == mBinding.commentText && adapter.editorMode.isComment()) {
            // A missing host block id is passed as an empty string.
            CommentsSendDialog.showCommentsWindow(
                item.hostBlockId ?: "", item.discussionId
            )
        }
        super.onClick(v)
    }
}
