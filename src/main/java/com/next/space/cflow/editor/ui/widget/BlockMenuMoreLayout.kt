/*
 * A frame layout holding a comment-count label and a more-menu button that both forward taps to
 * one stored listener. The comment label and its divider are shown only for positive counts. A
 * TextView extension formats the count and caps the display at 9+.
 */
package com.next.space.cflow.editor.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.editor.databinding.LayoutBlockMenuMoreBinding

class BlockMenuMoreLayout : FrameLayout, View.OnClickListener {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)


    /**
     * Inflated and attached to this layout on first access, which happens in init.
     */
    val binding by lazy { LayoutBlockMenuMoreBinding.inflate(LayoutInflater.from(getContext()), this, true) }


    var clickListener: OnClickListener? = null


    init {
        binding.commentText.setOnClickListener(this)
        binding.menuMore.setOnClickListener(this)
    }


    /**
     * Stores the listener for the two children instead of making the frame itself clickable;
     * onClick passes the tapped child view through.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        clickListener = l
    }

    fun setCommentCount(count: Int?) {
        if (count != null && count > 0) {
            binding.commentDivider.makeVisible()
            binding.commentText.makeVisible()
            binding.commentText.setCommentCount(count)
        } else {
            // Text is cleared as well as hidden, so no stale count remains when the label is shown
            // again.
            binding.commentText.text = ""
            binding.commentText.makeGone()
            binding.commentDivider.makeGone()
        }
    }

    override fun onClick(v: View?) {
        clickListener?.onClick(v)
    }
}

/**
 * A count of 0 or less hides the view.
 */
fun TextView.setCommentCount(count: Int) {
    if (count <= 0) {
        makeGone()
    } else {
        makeVisible()
        // For example, 12 shows "9+" and 9 shows "9".
        text = if (count > 9) {
            "9+"
        } else {
            count.toString()
        }
    }
}
