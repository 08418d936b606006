/*
 * Shows a transparent popup with a title row and a list of icon-and-text rows, each tied to an
 * action; tapping the title or a row closes the popup first and then runs that row's action. The
 * popup also closes when its background is tapped, or when the watched EditText's text differs
 * from what it held at construction. Callers build it, then fill it with setTitle and setItemList.
 * The text watch set up in init is released in dismiss.
 */
package com.next.space.cflow.editor.ui.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.annotation.DrawableRes
import androidx.appcompat.view.ContextThemeWrapper
import com.jakewharton.rxbinding4.widget.textChanges
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.skin.setValueInSkin
import com.next.space.cflow.editor.databinding.LayoutInsertLinkItemBinding
import com.next.space.cflow.editor.databinding.PopupWindowInsertLinkBinding
import com.next.space.cflow.resources.R
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder
import io.reactivex.rxjava3.disposables.Disposable

class InsertLinkPopupWindow(
    ctx: Context, mHasFocusEditText: EditText, width: Int, height: Int,
) : PopupWindow(width, height) {

    /**
     * One popup row: the drawable used as its icon, its label, and the callback run after the
     * popup has been dismissed.
     */
    data class Item(
        @DrawableRes val icon: Int,
        val text: String,
        val action: () -> Unit
    )

    private val context = ContextThemeWrapper(ctx, R.style.PopupWindow_cflow)

    private val binding by lazy {
        PopupWindowInsertLinkBinding.inflate(LayoutInflater.from(context))
    }

    private val adapter = object : XXFRecyclerAdapter<LayoutInsertLinkItemBinding, Item>() {
        override fun onCreateBinding(
            inflater: LayoutInflater,
            viewGroup: ViewGroup?,
            viewType: Int
        ): LayoutInsertLinkItemBinding {
            return LayoutInsertLinkItemBinding.inflate(inflater, viewGroup, false)
        }

        // A null holder or item leaves the row unbound; the icon is applied through setValueInSkin
        // instead of being set on the view directly.
        override fun onBindHolder(holder: XXFViewHolder<LayoutInsertLinkItemBinding, Item>?, item: Item?, index: Int) {
            if (item == null || holder == null) return
            holder.binding?.let { itemBinding->
                itemBinding.icon.setValueInSkin(ImageView::setImageResource, item.icon)
                itemBinding.text.setText(item.text)
            }
        }
    }

    fun setTitle(title: Item) {
        binding.title.setText(title.text)
        binding.title.clicksThrottle()
            .subscribe {
                dismiss()
                title.action()
            }
    }

    fun setItemList(items: List<Item>) {
        adapter.bindData(true, items)
    }

    /**
     * Declared above init so its null initializer runs first; placed below init, it would
     * overwrite the subscription made there, and dismiss could no longer dispose it.
     */
    var subscribe: Disposable? = null

    init {
        contentView = binding.root
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        binding.root.setOnClickListener {
            dismiss()
        }

        // Snapshot of the text; the Editable itself is mutated in place while typing
        val content = mHasFocusEditText.text.toString()
        // textChanges delivers the current text on subscribe, which equals the snapshot, so only a
        // later edit that changes the text closes the popup.
        subscribe = mHasFocusEditText.textChanges().subscribe {
            if (content != it.toString()) {
                dismiss()
            }
        }

        adapter.setOnItemClickListener { _, _, _, _, item ->
            dismiss()
            item.action()
        }
        binding.recyclerView.adapter = adapter
    }

    override fun dismiss() {
        subscribe?.dispose()
        super.dismiss()
    }
}
