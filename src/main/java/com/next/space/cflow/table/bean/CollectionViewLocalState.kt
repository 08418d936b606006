/*
 * Holds one view's collapsed group values; setGroupCollapsed creates the list on the first
 * collapse.
 */
package com.next.space.cflow.table.bean

data class CollectionViewLocalState(
    var collectionViewGroupCollapsedList: MutableList<String>? = null,
)
