/*
 * Keeps, per collection view, the group values collapsed on a block, stored in the block's local
 * extensions under one key. Reads go through getCollectionViewLocalStateMap, which turns the
 * stored value into a typed map keyed by view id. setGroupCollapsed edits the entry for
 * currentTableView, stores the whole map back and then submits the block's local extension.
 */
@file:JvmName("CollectionViewLocalStateKt")

package com.next.space.cflow.table.bean

import android.project.com.editor_provider.model.currentTableView
import com.google.gson.reflect.TypeToken
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.utils.checkMap
import com.next.space.cflow.arch.utils.setLocalExtension
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.zenrorel.arch.json.JsonUtils

@Suppress("UNCHECKED_CAST")
fun BlockDTO.getCollectionViewLocalStateMap(): MutableMap<String, CollectionViewLocalState> {
    checkMap(this)
    var value: Any? = _localExtensions!!["collection_view_local_state"]
    // the stored value is converted to the typed map via JSON and the converted form is stored back
    if (value != null && !(value is MutableMap<*, *> && Map::class.java.typeParameters.isEmpty())) {
        value = try {
            val converted: Any? = JsonUtils.toType(
                JsonUtils.toJsonElement(value),
                object : TypeToken<Map<String, CollectionViewLocalState>>() {}.type
            )
            setLocalExtension("collection_view_local_state", converted)
            converted
        } catch (e: Exception) {
            // A failed conversion yields an empty map that is not stored, so a following
            // setGroupCollapsed writes back a map holding only the current view.
            null
        }
    }
    return (value as MutableMap<String, CollectionViewLocalState>?) ?: mutableMapOf()
}

fun BlockDTO.isGroupCollapsed(groupValue: String): Boolean {
    val collectionViewLocalState = getCollectionViewLocalStateMap()[currentTableView]
    return collectionViewLocalState?.collectionViewGroupCollapsedList?.contains(groupValue) == true
}

fun BlockDTO.setGroupCollapsed(groupValue: String, collapsed: Boolean) {
    val collectionViewId = currentTableView
    val map = getCollectionViewLocalStateMap()
    var collectionViewLocalState = map[collectionViewId]
    if (collectionViewLocalState == null) {
        collectionViewLocalState = CollectionViewLocalState()
        map[collectionViewId] = collectionViewLocalState
    }
    if (collapsed) {
        // The value is added only when absent, so collapsing twice keeps one entry; expanding a
        // value that is absent leaves the list unchanged.
        if (collectionViewLocalState.collectionViewGroupCollapsedList?.contains(groupValue) != true) {
            if (collectionViewLocalState.collectionViewGroupCollapsedList == null) {
                collectionViewLocalState.collectionViewGroupCollapsedList = mutableListOf()
            }
            collectionViewLocalState.collectionViewGroupCollapsedList!!.add(groupValue)
        }
    } else {
        collectionViewLocalState.collectionViewGroupCollapsedList?.remove(groupValue)
    }
    // The edited map is stored explicitly, so the change stands even when the map was freshly
    // created rather than read from storage.
    setCollectionViewLocalStateMap(map)

    // Submits right away; the result is not observed, and spaceId must be
    // non-null.
    BlockRepository.submitAsTrans(BlockSubmit.updateLocalExtension(this), spaceId!!)
        .subscribe()
}

fun BlockDTO.setCollectionViewLocalStateMap(map: MutableMap<String, CollectionViewLocalState>) {
    setLocalExtension("collection_view_local_state", map)
}
