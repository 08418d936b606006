/*
 * A string menu item that passes its string to ItemMenuImpl as both the item and the title. It
 * adds a warning flag that counts in equality, hashing and copying.
 */
package com.next.space.cflow.arch.commons

import com.zenrorel.view.actiondialog.ItemMenuImpl

class ItemMenuString(
    item: String,
    itemIcon: Any,
    val isWarning: Boolean = false,
) : ItemMenuImpl<String>(item, itemIcon, item) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ItemMenuString) return false

        if (item != other.item) return false
        if (itemIcon != other.itemIcon) return false
        if (itemTitle != other.itemTitle) return false
        if (isWarning != other.isWarning) return false

        return true
    }

    override fun hashCode(): Int = super.hashCode() * 31 + isWarning.hashCode()

    fun copy(
        item: String = this.item,
        itemIcon: Any = this.itemIcon,
        isWarning: Boolean = this.isWarning,
    ): ItemMenuString {
        // The copy is rebuilt through the constructor, so its title again equals the given item.
        return ItemMenuString(item, itemIcon, isWarning)
    }

}
