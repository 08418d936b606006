package com.zenrorel.view.actiondialog

import com.zenrorel.view.model.ItemMenu

/**
 * A menu entry with a value, an icon (drawable resource id or drawable), a title, and selection and
 * disabled states.
 */
open class ItemMenuImpl<T>(
    private val item: T,
    private val drawable: Any?,
    private val name: String?,
) : ItemMenu<T> {

    private var selected: Boolean = false
    private var disable: Boolean = false

    constructor(item: T, name: String?) : this(item, null, name)

    constructor(item: T, name: String?, isItemSelected: Boolean) : this(item, null, name) {
        selected = isItemSelected
    }

    constructor(item: T, drawable: Any?, title: String?, isItemSelected: Boolean = false) : this(item, drawable, title) {
        selected = isItemSelected
    }

    override fun getItem(): T = item

    override fun getItemTitle(): CharSequence? = name

    /**
     * The icon; 0 (no drawable resource) when the entry has none.
     */
    override fun getItemIcon(): Any = drawable ?: 0

    override fun isItemDisable(): Boolean = disable

    override fun setItemDisable(disable: Boolean) {
        this.disable = disable
    }

    override fun isItemSelected(): Boolean = selected

    override fun setItemSelect(selected: Boolean) {
        this.selected = selected
    }

    override fun toggleItemSelect() {
        selected = !selected
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ItemMenuImpl<*>) return false
        return item == other.item && drawable == other.drawable && name == other.name &&
            selected == other.selected && disable == other.disable
    }

    override fun hashCode(): Int {
        var result = item?.hashCode() ?: 0
        result = 31 * result + (drawable?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + selected.hashCode()
        result = 31 * result + disable.hashCode()
        return result
    }

    override fun toString(): String {
        return "ItemMenuImpl(item=$item, title=$name, selected=$selected, disable=$disable)"
    }
}
