package com.next.space.cflow.arch.widget

import android.view.View
import android.widget.TextView

/**
 * Keeps exactly one view of a group selected, like radio buttons: tapping a view selects its tag.
 * Every change is reported to [listener] for each view of the group, with whether that view is now
 * the selected one.
 */
class SelectionGroupHelper<V : View, T>(
    private val items: Array<Pair<V, T>>,
    private val listener: OnChangeListener<V, T>,
) {
    fun interface OnChangeListener<V : View, T> {
        /**
         * [init] is true when the selection was set by the program with setSelection(tag, true)
         * (showing a stored value), false when the user tapped.
         */
        fun onChange(view: V, tag: T, selected: Boolean, init: Boolean)
    }

    /**
     * The tag of the selected view; null before anything is selected.
     */
    var selectedTag: T? = null
        private set

    init {
        items.forEach { (view, tag) ->
            view.setOnClickListener {
                if (selectedTag != tag) select(tag, init = false)
            }
        }
    }

    /**
     * Selects the view of [tag] (a tag of no view clears the selection) and reports it.
     */
    fun setSelection(tag: T?, init: Boolean = false) {
        select(tag, init)
    }

    private fun select(tag: T?, init: Boolean) {
        selectedTag = tag?.takeIf { t -> items.any { it.second == t } }
        items.forEach { (view, itemTag) ->
            val selected = itemTag == selectedTag && selectedTag != null
            view.isSelected = selected
            listener.onChange(view, itemTag, selected, init)
        }
    }
}

/**
 * A selection group of text views, given as (view to tag) pairs.
 */
fun <T> SelectionGroupHelper(
    vararg items: Pair<TextView, T>,
    listener: SelectionGroupHelper.OnChangeListener<TextView, T>,
): SelectionGroupHelper<TextView, T> = SelectionGroupHelper(arrayOf(*items), listener)
