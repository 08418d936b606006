package com.zenrorel.view.recyclerview.adapter

import com.zenrorel.view.model.SelectableEntity

object SelectableUtils {

    /**
     * Selects the item and unselects every other item of the list.
     */
    @JvmStatic
    fun <T : SelectableEntity> selectSignle(items: Iterable<T>?, item: T?) {
        items?.forEach { it.setItemSelect(it === item) }
    }

    @JvmStatic
    fun <T : SelectableEntity> unSelectAll(items: Iterable<T>?) {
        items?.forEach { it.setItemSelect(false) }
    }

    @JvmStatic
    fun <T : SelectableEntity> getSelected(items: Iterable<T>?): List<T> {
        return items?.filter { it.isItemSelected() } ?: emptyList()
    }
}
