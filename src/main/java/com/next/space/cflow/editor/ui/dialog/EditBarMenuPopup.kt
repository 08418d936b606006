/*
 * Popup window of the given width and height whose content is an inflated layout holding a
 * RecyclerView driven by showAdapter.
 */
package com.next.space.cflow.editor.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.PopupWindow
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.next.space.cflow.editor.databinding.EditbarMenuPopupBinding

class EditBarMenuPopup(
    context: Context,
    private val mHasFocusEditText: EditText,
    val blockId: String,
    width: Int,
    height: Int,
    val blockAdapter: RecyclerView.Adapter<*>?,
    val showAdapter: RecyclerView.Adapter<*>?,
) : PopupWindow(width, height) {

    var update = true

    private val binding by lazy {
        EditbarMenuPopupBinding.inflate(LayoutInflater.from(context))
    }

    init {
        // Reading binding here forces its lazy inflation during construction, using the context
        // passed to the constructor.
        contentView = binding.root
        binding.recyclerView.adapter = showAdapter
    }

    /**
     * Null means no child views are attached, while -1 means children exist but none has focus.
     * The index counts attached children only, so after scrolling it is not an adapter position.
     */
    private fun getFocusIndex(): Int? {
        // 获取RecyclerView中子view的数量
        val count = binding.recyclerView.childCount
        if (count == 0) return null
        // 遍历RecyclerView的子view，返回第一个获得焦点的子view的下标，没有则为-1
        return binding.recyclerView.children.indexOfFirst { it.hasFocus() }
    }

}
