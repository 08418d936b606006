/*
 * Base for mind-map node view holders that render a NodeModel of BlockDTO through a subclass's
 * view binding. Subclasses expose their views through the nullable getters. bindData drives the
 * shared steps in a fixed order: text color, text size, comment badge, then caption, and each step
 * skips its work when the view it needs is absent. Listeners and the editor mode are stored by the
 * setters and read during binding or on later clicks, so they take effect only if set before
 * bindData runs. Paddings are converted to pixels once per instance with getDp.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.node

import android.project.com.editor_provider.model.notResolvedCount
import android.project.com.editor_provider.model.notResolvedDiscussionsBlock
import android.project.com.editor_provider.span.SpanClickListener
import android.project.com.editor_provider.span.UnderlineSpaceSpan
import android.project.com.editor_provider.tree.NodeModel
import android.text.Spannable
import android.text.SpannableString
import android.util.TypedValue
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding

import com.next.space.block.common.color.BaseColorList
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.commons.AppConstants
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.editor.bean.EditorMode
import com.next.space.cflow.editor.bean.isComment
import com.next.space.cflow.editor.bean.isGlobalRead
import com.next.space.cflow.editor.ui.common.blockTypeSupportCaptionMap
import com.next.space.cflow.editor.ui.dialog.CommentsSendDialog
import com.next.space.cflow.editor.ui.widget.BlockMenuMoreLayout
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import com.next.space.cflow.editor.ui.widget.setCommentCount
import com.next.space.cflow.resources.R
import com.zenrorel.utils.getDp

abstract class NodeViewHolder(
    open var binding: ViewBinding,
    open var node: NodeModel<BlockDTO>
) {
    /**
     * Click callbacks kept for subclasses. A null callback means the event is ignored.
     */
    protected var mItemClickListener: (() -> Unit)? = null
    protected var mItemMoreClickListener: ((NodeModel<BlockDTO>) -> Unit)? = null
    protected var mSpanClickListener: SpanClickListener? = null
    protected var mCommentClickListener: ((String) -> Unit)? = null
    /**
     * Starts as an editable mode until setEditable replaces it. setCommentData reads it to decide
     * whether to hide the comment view and whether a click may open the send dialog.
     */
    protected var mEditable: EditorMode = EditorMode.newEditable()

    /**
     * Pixel paddings and heights sized per floor, and subclasses pick the set that matches a
     * node's depth.
     */
    protected val rootPadding=  getDp(16)
    protected val rootTopPadding=  getDp(12)
    protected val noePadding= getDp(8)
    protected val noeTopPadding= getDp(6)
    protected val noeMinHeight= getDp(38)
    protected val twoMinHeight= getDp(110)
    protected val twoPadding= getDp(8)
    protected val twoTopPadding=  getDp(6)

    
    /**
     * 点击整个 Node 后的回调
     */
    open fun onNodeClickListener(){

    }

    open fun getCustomRichEditText(): CustomRichEditText? {
        return null
    }

    open fun getLineView(): View? {
        return null
    }

    open fun getCommentView(): View? {
        return null
    }

    open fun getContentView(): View? {
        return null
    }


    open fun getAddNodeView(): View? {
        return null
    }

    open fun getNestedScrollView(): View? {
        return null
    }

    open fun getNodeCountView(): TextView? {
        return null
    }

    /**
     * Subclasses call this first and then override its results for their own layout.
     */
    open fun bindData() {
        setTextColor()
        setTextSize()
        setCommentData()
        bindCaption()
    }

    fun setEditable(editable: EditorMode) {
        mEditable = editable
    }

    private fun setCommentData() {

        // The count is captured at bind time, and the click handler below uses this value rather
        // than a fresh one.
        val notResolvedDiscussionsBlock = node.value!!.notResolvedCount
        val commentView = getCommentView()

        // A BlockMenuMoreLayout only shows the count and gets no click handling here.
        if (commentView is BlockMenuMoreLayout) {
            commentView.setCommentCount(notResolvedDiscussionsBlock)
        } else if (commentView is TextView) {

            // In global read mode the comment view is hidden, and it gets neither a listener nor a
            // count.
            if (mEditable.isGlobalRead()) {
                commentView.makeGone()
                return
            }

            commentView.setOnClickListener {
                // With open discussions, or on a table row, the caller's comment listener receives
                // the block uuid. Otherwise the send dialog opens only in comment mode, and in any
                // other mode the click does nothing.
                if (notResolvedDiscussionsBlock > 0 || node.value!!.type == BlockType.TABLE_ROW) {
                    mCommentClickListener?.invoke(node.value!!.uuid ?: "")
                } else {
                    if (mEditable.isComment()) {
                        CommentsSendDialog.showCommentsWindow(node.value!!.uuid ?: "")
                    }
                }
            }

            commentView.setCommentCount(notResolvedDiscussionsBlock)
        }

    }


    /**
     * Returns pixels from dimension resources, which is why setTextSize passes COMPLEX_UNIT_PX.
     * Floors 0 and 1 get heading sizes and any other floor gets the body size.
     */
    fun getTextSize(floor: Int): Float {
        return binding.root.context.run {
            when (floor) {
                0 -> resources.getDimension(R.dimen.H2_20px_medium)
                1 -> resources.getDimension(R.dimen.H3_18px_medium)
                else -> resources.getDimension(R.dimen.C1_15px_regular)
            }
        }
    }

    /**
     * Precedence: a root node (floor 0) always uses text_color_2, then the block's own textColor,
     * then a non-zero node themeColor, then defaultColor. For example, a floor 2 node with no
     * textColor and themeColor 0 falls through to text_color_1.
     */
    fun getTextColor(defaultColor: Int = R.color.text_color_1): Int {
        return when {
            node.floor == 0 -> {
                ContextCompat.getColor(binding.root.context, R.color.text_color_2)
            }

            node.value!!.textColor != null -> {
                BaseColorList.getTextColor(node.value!!.textColor!!)
            }

            node.themeColor != 0 -> {
                BaseColorList.getTextColor(node.themeColor)
            }

            else -> {
                ContextCompat.getColor(binding.root.context, defaultColor)
            }
        }
    }


    fun setSpanClickListener(spanClickListener: SpanClickListener?) {
        mSpanClickListener = spanClickListener
    }

    fun setOnItemClickListener(listener: (() -> Unit)? = null) {
        mItemClickListener = listener
    }

    fun setOnItemMoreClickListener(listener: ((NodeModel<BlockDTO>) -> Unit)? = null) {
        mItemMoreClickListener = listener
    }

    fun setCommentClickListener(listener: ((String) -> Unit)? = null) {
        mCommentClickListener = listener
    }

    /**
     * A null title becomes an empty string. The span covers the whole text and is inclusive at
     * both ends, so characters inserted at either edge are underlined too.
     */
    open fun getUnderLineText(title: String?): SpannableString {
        val string = title ?: ""
        val underLine = SpannableString(string)
        underLine.setSpan(
            UnderlineSpaceSpan(),
            0,
            string.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        return underLine
    }

    fun getDefaultTextColor(): Int {
        return AppConstants.BLOCK_DEFAULT_TEXT_COLOR
    }

    open fun setTextColor() {
        getCustomRichEditText()?.setTextColor(getTextColor())
    }

    open fun setTextSize() {
        getCustomRichEditText()?.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize(node.floor))
    }

    /**
     * Returns early when the node has no value. Only block types listed in
     * blockTypeSupportCaptionMap have their caption bound into the rich edit text.
     */
    open fun bindCaption() {
        val value = node.value ?: return
        if (isCaptionText()) {
            getCustomRichEditText()?.apply {
                setSpanText(
                    value.uuid,
                    value.data?.caption,
                    mSpanClickListener,
                    value.notResolvedDiscussionsBlock
                )
                // 有内容时显示；无内容且未获取焦点时隐藏
                if (!this.text.isNullOrEmpty()) {
                    visibility = View.VISIBLE
                } else if (!hasFocus()) {
                    visibility = View.GONE
                }
            }
        } else {
            // Other block types never hide the view, so one found GONE is made visible.
            getCustomRichEditText()?.apply {
                if (visibility == View.GONE) {
                    visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * A block with no type is looked up under Long.MIN_VALUE instead. The call throws if the node
     * has no value.
     */
    private fun isCaptionText(): Boolean = blockTypeSupportCaptionMap
        .containsKey(
            node.value!!.type?.value ?: Long.MIN_VALUE
        )
}
