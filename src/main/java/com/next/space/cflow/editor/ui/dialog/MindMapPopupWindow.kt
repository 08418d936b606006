/*
 * A popup menu for a mind map node with collapse/expand, delete and edit actions. Callers set the
 * content with setWindowContentView, register callbacks with the two setters, then call
 * setChildEmpty. setChildEmpty shows or hides the entries and sets the toggle's label for the
 * node's state. The collapse and delete clicks only invoke the stored callbacks and do not close
 * the popup; only the edit entry dismisses it.
 */
package com.next.space.cflow.editor.ui.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.editor.R
import com.next.space.cflow.resources.R.string as String_resources
import com.zenrorel.application.applicationContext
import razerdp.basepopup.BasePopupWindow

class MindMapPopupWindow(context: Context) : BasePopupWindow(context) {

    /**
     * The callback is invoked by a click on the shrink entry. While it is null, that click does
     * nothing.
     */
    private var mOnExpandCollapseListener: (() -> Unit)? = null

    private var mOnDeleteNodeListener: (() -> Unit)? = null

    var popupContext: Context = context

    override fun onViewCreated(contentView: View) {
        val shrink = contentView.findViewById<TextView>(R.id.shrink)
        val deleteNode = contentView.findViewById<TextView>(R.id.deleteNode)
        val editNode = contentView.findViewById<TextView>(R.id.editNode)

        shrink.setOnClickListener {
            mOnExpandCollapseListener?.invoke()
        }

        deleteNode.setOnClickListener {
            mOnDeleteNodeListener?.invoke()
        }

        // The edit entry runs no callback; it only closes the popup.
        editNode.setOnClickListener {

            dismiss()
        }
    }

    /**
     * Calling with no argument clears the stored listener.
     */
    fun setExpandCollapseListener(listen: (() -> Unit)? = null) {
        mOnExpandCollapseListener = listen
    }

    fun setDeleteNodeListener(listen: (() -> Unit)? = null) {
        mOnDeleteNodeListener = listen
    }

    /**
     * This must run before setChildEmpty, which looks up its views in contentView.
     */
    fun setWindowContentView() {
        contentView = createPopupById(com.alvotix.treeview.R.layout.mind_map_popup)
    }

    fun setChildEmpty(childEmpty: Boolean, isRootNode: Boolean, expand: Boolean) {
        val shrink = contentView.findViewById<TextView>(R.id.shrink)
        val shrinkLine = contentView.findViewById<View>(R.id.shrinkLine)
        // A node without children gets no collapse/expand entry, and its divider is hidden with
        // it.
        if (childEmpty) {
            shrink.visibility = View.GONE
            shrinkLine.visibility = View.GONE
        } else {
            shrink.visibility = View.VISIBLE
            shrinkLine.visibility = View.VISIBLE
            // The log tag is built as "file-method" from one frame of the current stack trace.
            val element = Thread.currentThread().stackTrace[2]
            val tag =  element.fileName + "-" + element.methodName
            // The message is queued only when saveLogForTag allows logging for this tag.
            if (saveLogForTag(tag)) {
                val msg = "setChildEmpty:是否展开=$expand"
                enqueueLog(LogLevel.D, tag, msg)
            }
            // The label depends on expand: true selects popup_mind_map_text_0, and false selects
            // mindmappopupwindow_kt_str_1.
            if (expand) {
                shrink.text = applicationContext.getString(String_resources.popup_mind_map_text_0)
            } else {
                shrink.text = applicationContext.getString(String_resources.mindmappopupwindow_kt_str_1)
            }
        }

        val deleteNode = contentView.findViewById<TextView>(R.id.deleteNode)
        val intoNodeLine = contentView.findViewById<View>(R.id.intoNodeLine)
        // The root node cannot be deleted, so its delete entry and the intoNodeLine divider are
        // hidden.
        if (isRootNode) {
            deleteNode.visibility = View.GONE
            intoNodeLine.visibility = View.GONE
        } else {
            deleteNode.visibility = View.VISIBLE
            intoNodeLine.visibility = View.VISIBLE
        }
        // The popup is refreshed after the visibility and text changes above.
        update()
    }

}
