package com.next.space.cflow.arch.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.next.space.cflow.resources.R
import com.zenrorel.utils.getDp
import skin.support.content.res.SkinCompatResources

/**
 * Segmented text switch: a row of equal-width text items of which one is selected. Tapping an item
 * selects it and runs its listener; [setSelected] with a value selects the item holding that value
 * without running the listener.
 */
class TextSwitchViewGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    private class Item(val value: Any?, val view: TextView, val onSelected: () -> Unit)

    private val items = mutableListOf<Item>()
    private val padding = getDp(2)

    init {
        orientation = HORIZONTAL
        setPadding(padding, padding, padding, padding)
        background = GradientDrawable().apply {
            cornerRadius = getDp(6f)
            setColor(SkinCompatResources.getColor(context, R.color.bg_color_2))
        }
    }

    fun clearItems() {
        items.clear()
        removeAllViews()
    }

    /**
     * Adds an item showing [text] for [value]; [onSelected] runs when the user taps it.
     */
    fun <T> addItem(text: String, value: T, onSelected: () -> Unit) {
        val view = TextView(context).apply {
            this.text = text
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setPadding(0, getDp(6), 0, getDp(6))
        }
        val item = Item(value, view, onSelected)
        view.setOnClickListener {
            select(item)
            item.onSelected()
        }
        items.add(item)
        addView(view, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        updateItemStyle(item, false)
    }

    /**
     * Selects the item whose value equals [value]; no item is selected when none does.
     */
    fun setSelected(value: Any?) {
        val target = items.firstOrNull { it.value == value }
        items.forEach { updateItemStyle(it, it === target) }
    }

    private fun select(item: Item) {
        items.forEach { updateItemStyle(it, it === item) }
    }

    private fun updateItemStyle(item: Item, selected: Boolean) {
        item.view.isSelected = selected
        item.view.setTextColor(
            SkinCompatResources.getColor(context, if (selected) R.color.text_color_1 else R.color.text_color_4)
        )
        item.view.background = if (selected) {
            GradientDrawable().apply {
                cornerRadius = getDp(5f)
                setColor(SkinCompatResources.getColor(context, R.color.main_color_w1))
            }
        } else {
            null
        }
    }
}
