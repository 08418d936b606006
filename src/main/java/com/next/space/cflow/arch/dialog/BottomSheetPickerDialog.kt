/*
 * Shows a bottom sheet that lists options in a RecyclerView, marks the current value with a
 * selected icon, and returns the chosen value as the component result. The dialog and its adapter
 * share the mutable current value. Tapping a row updates it. With finishWhenPicked the dialog
 * closes at once. Otherwise the rows redraw and the action button finishes. With enableSearch,
 * text typed in the search field is debounced and passed to the adapter, which filters options
 * through onSearch.
 */
package com.next.space.cflow.arch.dialog

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import by.kirich1409.viewbindingdelegate.viewBinding

import com.jakewharton.rxbinding4.widget.textChanges
import com.next.space.cflow.arch.R
import com.next.space.cflow.arch.databinding.DialogBottomSheetPickerBinding
import com.next.space.cflow.arch.databinding.ItemBottomSheetPickerBinding
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.arch.widget.setDrawable

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

/**
 * The default onSearch does a case-sensitive substring match against itemToDisplayText, so for
 * display text "Blue" the keyword "blue" matches nothing.
 */
class BottomSheetPickerDialog<T>(
    val titleText: String,
    val options: List<T>,
    var current: T,
    val finishWhenPicked: Boolean = false,
    val itemToDisplayText: (T) -> String = { t: T -> t.toString() },
    val getItemIcon: ((T) -> Drawable?)? = null,
    val onBindItem: ((TextView, T, Boolean) -> Unit)? = null,

    val enableSearch: Boolean = false,
    val onSearch: (T, String) -> Boolean = { item, keywords ->
        itemToDisplayText(item).contains(keywords)
    },
    val searchHint: String = "",
    val subTitle: String = "",
) : BaseBottomDialogFragment<T>(R.layout.dialog_bottom_sheet_picker) {

    private val binding: DialogBottomSheetPickerBinding by viewBinding(DialogBottomSheetPickerBinding::bind)

    // Built when the dialog is constructed, and its init fills the list from options, so rows
    // exist before the view is created and searched.
    private val adapter: SimpleAdapter = SimpleAdapter()

    override fun onViewCreated(
        rootView: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(rootView, savedInstanceState)

        binding.btnCancel.clicksThrottle().subscribe {
            dismissAllowingStateLoss()
        }
        binding.btnAction.clicksThrottle().subscribe {
            handleFinish()
        }

        binding.title.text = titleText
        if (enableSearch) {
            binding.etSearch.makeVisible()
            binding.etSearch.hint = searchHint
            // Typing waits for 500 ms without changes on the main thread before filtering, so
            // typing "abc" quickly filters once, for "abc".
            binding.etSearch.textChanges()
                .debounce(500L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe {
                    adapter.update(it.toString())
                }
        }
        if (subTitle.isNotEmpty()) {
            binding.tvSubTitle.makeVisible()
            binding.tvSubTitle.text = subTitle
        }

        binding.recyclerView.adapter = adapter
    }

    // Reached both from the action button and from a row tap when finishWhenPicked is true, and it
    // reports whatever current holds at that moment.
    internal fun handleFinish() {
        dismissAllowingStateLoss()
        setComponentResult(current)
    }

    private inner class SimpleAdapter : RecyclerView.Adapter<SimpleHolder>() {
        private var currentList: List<T> = emptyList()

        init {
            update()
        }

        fun update(keywords: String? = null) {
            // Null or empty keywords restore the full options list. Otherwise only items for which
            // onSearch returns true are kept, in their original order.
            val newList = if (keywords.isNullOrEmpty()) {
                options
            } else {
                options.filter { item ->
                    onSearch(item, keywords)
                }
            }

            currentList = newList
            // Rebinds every row, which also redraws the selected icon for the new list.
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): SimpleHolder {
            return SimpleHolder(parent)
        }

        override fun onBindViewHolder(
            holder: SimpleHolder,
            position: Int
        ) {
            // The position indexes the filtered currentList, not options.
            val item = currentList[position]
            // Selection is decided by equality, so every item equal to current shows the selected
            // icon.
            holder.onBind(item, current == item)
            // The handler captures this row's item, so a tap picks the item that was bound to the
            // row.
            holder.itemView.clicksThrottle().subscribe {
                current = item
                if (finishWhenPicked) {
                    handleFinish()
                } else {
                    // Redrawing all rows moves the selected icon from the old value to the newly
                    // tapped one.
                    notifyDataSetChanged()
                }
            }
        }

        override fun getItemCount(): Int {
            return currentList.size
        }
    }

    open inner class SimpleHolder(
        parent: ViewGroup,
        val binding: ItemBottomSheetPickerBinding = ItemBottomSheetPickerBinding.inflate(
            parent.layoutInflater,
            parent,
            false
        )
    ) : RecyclerView.ViewHolder(binding.root) {

        fun onBind(item: T, isSelected: Boolean) {
            val tvContent = binding.tvContent
            val drawable = getItemIcon?.invoke(item)
            tvContent.text = itemToDisplayText(item)
            // The left icon comes from getItemIcon or is absent. The right icon is set only for
            // the selected row and is cleared otherwise.
            tvContent.setDrawable(
                left = drawable,
                right = if (isSelected) {
                    DrawableInSkin(
                        com.next.space.cflow.resources.R.drawable.ic_selected_space_24px,
                        tvContent.context
                    )
                } else null
            )
            // Runs after the default text and icons are applied, so it can change either one.
            onBindItem?.invoke(tvContent, item, isSelected)
        }
    }
}
